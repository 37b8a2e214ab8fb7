package com.dalneno.videopaper.maker.videolib;

/**
 * A recording asked for before the recorder was open (for example from a topic): the recorder
 * takes it up once it is created.
 */
public class RecordTask {

    public static class Request {
        /** The music, prop, template and beauty to record with. */
        public RecordParam recordParam;
        /** The camera to open: 0 back, 1 front. */
        public int cameraId;
    }
}
