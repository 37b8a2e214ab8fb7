/*
 * Builds the media recorder settings for the recorder screen. createRecorderConfig gets a preview
 * size from computePreviewSize and a maximum recording time from the remote VideoPaperMaker
 * config, which is raised to 30 seconds for superuser, authenticated or good users. It then fills
 * a MediaRecorderConfig builder with that size and time, 24 fps, a fixed bitrate, a thumbnail
 * capture time of 1 and a minimum time of 0. Preview sizing briefly opens the default camera only
 * to read its supported preview sizes and releases it at once. If the camera cannot be opened or
 * reports no sizes, it falls back to 480x800.
 */
package com.dalneno.videopaper.maker.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.common.ConfigPrefs;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.service.ServiceManager;
import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderConfigProvider implements RecorderConfigSource {

    @Override
    public MediaRecorderConfig createRecorderConfig(Context hostContext) {
        // Index 0 holds the chosen camera preview height and index 1 a width, and they are passed
        // on as previewWidth and previewHeight respectively.
        int[] previewSize = computePreviewSize(hostContext);
        int previewHeight = previewSize[1];
        int previewWidth = previewSize[0];
        //最长拍摄时长,毫秒
        int level = readMaxRecordTime();
        boolean isSuperUser = ConfigPrefs.getInstance(hostContext).isSuperUser();
        boolean isAuthenUser = ConfigPrefs.getInstance(hostContext).isAuthenUser();
        boolean isGoodUser = ConfigPrefs.getInstance(hostContext).isGoodUser();
        // Any of the three user flags replaces the configured limit with 30000 ms, even when the
        // configured limit is longer.
        if (isSuperUser || isAuthenUser || isGoodUser) {
            level = 30000;
        }
        int bitrate = computeBitrate(previewWidth, previewHeight);
        return new MediaRecorderConfig.Builder()
                .previewHeight(previewHeight)
                .previewWidth(previewWidth)
                .maxRecordTime(level)
                .frameRate(24)
                .videoBitrate(bitrate)
                .captureThumbnailsTime(1)
                .minRecordTime(0)
                .build();
    }

    @Override
    public String getTempVideoDir() {
        return AppPaths.SOURCE_TEMP_VIDEO_DIR;
    }

    /**
     * 根据给出的值，判断适合的视频尺寸
     *
     * @return 设置的预览视频尺寸
     */
    private int[] computePreviewSize(Context context) {

        int[] size = new int[2];
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        // Caps the preview height at 720, or at the screen height on smaller screens; a 1920
        // screen height gives 720, while a 640 one gives 640.
        int maxPreviewHeight = screenHeight >= 720 ? 720 : screenHeight;

        List<Camera.Size> listSizes = null;
        // When this branch is skipped, listSizes stays null and size[0] stays 0, so the 480x800
        // default below applies.
        if (Build.VERSION.SDK_INT < 99) {
            Camera camera = null;
            try {
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If opening failed, the exception has already been printed and the fixed 480x800 size
            // is returned.
            if (camera == null) {
                size[0] = 480;
                size[1] = 800;
                return size;
            }
            Camera.Parameters parameters = camera.getParameters();
            listSizes = parameters.getSupportedPreviewSizes();
            // The camera is needed only for its size list, so it is released before any sizing
            // work.
            camera.release();

            if (listSizes.size() == 0) {
                size[0] = 480;
                size[1] = 800;
                return size;
            }

            size[0] = 0;
            // Keeps the largest supported height not above the cap; heights 480, 720 and 1080 with
            // a 720 cap give 720.
            for (int i = 1; i < listSizes.size(); i++) {
                Camera.Size currentSize = listSizes.get(i);
                if (currentSize.height <= maxPreviewHeight) {
                    if (currentSize.height > size[0]) {
                        size[0] = currentSize.height;
                    }
                }
            }
        }


        if (size[0] == 0) {
            size[0] = 480;
            size[1] = 800;
        } else {
            size[1] = 0;
            // Among sizes with exactly the chosen height, keeps the widest one that
            // isUnsupportedWidth does not reject.
            for (int i = 0; i < listSizes.size(); i++) {
                Camera.Size currentSize = listSizes.get(i);
                if (currentSize.height == size[0] && currentSize.width > size[1] && !isUnsupportedWidth(currentSize.width)) {
                    size[1] = currentSize.width;
                }
            }
            if (size[1] == 0) {
                // With no usable width, the height is scaled by the screen ratio; 720 * 1080 /
                // 1920 gives 405.
                size[1] = (int) ((float) (size[0] * screenWidth) / screenHeight);
            }
        }

        // Both sides are rounded up to even numbers, so 405 becomes 406.
        if (size[0] % 2 != 0) size[0]++;
        if (size[1] % 2 != 0) size[1]++;

        return size;

    }

    /**
     * 机型 PACM00 不支持1520的宽度
     */
    public static boolean isUnsupportedWidth(int width) {
        // True only when the device model is PACM00 and the width is exactly 1520.
        if (NetworkUtils.getPhoneModel().equalsIgnoreCase("PACM00") && width == 1520) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a fixed 1,500,000 no matter which preview size is passed in.
     */
    private int computeBitrate(int previewWidth, int previewHeight) {
        return 1500000;
    }

    /**
     * Starts at 15000 ms. A parsed config replaces this with record.record_max_time, and a missing
     * key yields 0 through optInt. A missing record object or invalid JSON keeps 15000.
     */
    private int readMaxRecordTime() {
        int level = 15 * 1000;
        ServiceManager.ConfigItem result = ServiceManager.getInstance().getConfig("VideoPaperMaker");
        if (null != result && !TextUtils.isEmpty(result.content)) {
            try {
                JSONObject json = new JSONObject(result.content);
                JSONObject rcobj = json.getJSONObject("record");
                level = rcobj.optInt("record_max_time");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return level;
    }

}
