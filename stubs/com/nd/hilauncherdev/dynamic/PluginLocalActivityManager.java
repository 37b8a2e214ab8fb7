/*
 * Stand-in for the 91 plugin framework's local activity manager (called in obfuscated form,
 * android.app.a), which is not served: the LocalActivityManager a plugin activity group or tab
 * activity runs its children in. Plugin children are host classes here, so it is the platform's
 * manager (the plugin's path and package are not needed).
 */
package com.nd.hilauncherdev.dynamic;

import android.app.Activity;
import android.app.LocalActivityManager;

public class PluginLocalActivityManager extends LocalActivityManager {

    public PluginLocalActivityManager(Activity parent, boolean singleMode, String dexPath, String packageName) {
        super(parent, singleMode);
    }
}
