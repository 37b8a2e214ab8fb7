/*
 * Lists the activity lifecycle and result callbacks that a recorder receives, and sets which
 * camera ID opens by default.
 */
package com.dalneno.videopaper.maker.recorder;

import android.content.Intent;

public interface RecorderLifecycle {

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    /**
     * 设置打开相机的ID
     * @param propID 相机ID
     */
    void setDefaultOpenCameraID(int propID);

}
