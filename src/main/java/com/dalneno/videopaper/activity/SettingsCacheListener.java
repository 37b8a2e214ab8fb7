package com.dalneno.videopaper.activity;

import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;

import nordaria.presenter3.ProgressView2;

/**
 * Told by CachePresenter when the settings' clear-cache has cleared the image, data and video
 * caches.
 */
class SettingsCacheListener implements ProgressView2 {

    final SettingsActivity activity;

    SettingsCacheListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onState(boolean cancelable, boolean visible) {
    }

    @Override
    public void onProgress(int progress, boolean scene) {
    }

    @Override
    public void onBytes(long bytes) {
    }

    @Override
    public void onDone() {
        ToastUtils.show(activity, activity.getString(R.string.setting_cache_cleared));
    }
}
