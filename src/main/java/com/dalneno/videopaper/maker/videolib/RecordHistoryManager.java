package com.dalneno.videopaper.maker.videolib;

import java.util.ArrayList;

/**
 * The recording kept while the user goes from the recorder to the player and back: its
 * parameters and the recorded segments, so that the recorder can take up where it stopped.
 */
public class RecordHistoryManager {

    public static class HistoryData {
        public RecordParam recordParam;
        public final ArrayList<String> segmentPaths = new ArrayList<>();
        public String outputPath;
    }
}
