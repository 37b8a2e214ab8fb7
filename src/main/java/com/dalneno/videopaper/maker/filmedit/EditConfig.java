package com.dalneno.videopaper.maker.filmedit;

/** Where the editor keeps its temporary files, and the shortest clip it accepts (ms). */
public interface EditConfig {
    String getVideoTempDir();

    String getImageTempDir();

    long getMinDuration();
}
