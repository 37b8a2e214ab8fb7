/*
 * Operations a host activity supplies so plugin code can start activities, start or stop services,
 * pick its theme and initialise itself through the host.
 */
package com.nd.hilauncherdev.dynamic;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public interface PluginHostCallbacks {

    ComponentName startPluginService(Intent intent);

    boolean stopPluginService(Intent intent);

    void startPluginActivity(Intent intent, int requestCode, boolean needResult);

    int getThemeId();

    void initPlugin(final String appClassName, final String pluginClassName, Bundle savedInstanceState, Intent intent);
}
