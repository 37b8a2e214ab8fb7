package com.nd.hilauncherdev.dynamic;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Activity（也可以作为Service）代理转发
 */
public interface PluginIntentRouter {

    /**
     * 代理转发Activity
     */
    public void startPluginActivity(Intent intent, int requestCode, boolean parcelable);

    /**
     * 代理转发Service
     */
    public ComponentName startPluginService(Intent intent);

    /**
     * 停止Service
     */
    public boolean stopPluginService(Intent intent);
}
