/*
 * Supplies the editor's temporary directories, with images under a "videoEdit" subfolder, and a
 * minimum cut length of 3000 ms.
 */
package com.dalneno.videopaper.maker.filmedit;

import com.dalneno.corelib.common.AppPaths;

public class DefaultEditConfig implements EditConfig {

    @Override
    public String getVideoTempDir() {
        return AppPaths.SOURCE_TEMP_VIDEO_DIR;
    }

    @Override
    public String getImageTempDir() {
        return AppPaths.SOURCE_TEMP_IMG_DIR + "videoEdit";
    }

    @Override
    public long getMinDuration() {
        return 3000;
    }
}
