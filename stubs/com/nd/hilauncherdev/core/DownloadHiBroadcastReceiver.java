/*
 * Stand-in for the 91 launcher core's download broadcast receiver base
 * (core.DownloadHiBroadcastReceiver), which is not served: a plain BroadcastReceiver the plugin
 * download service's receivers extend.
 */
package com.nd.hilauncherdev.core;

import android.content.BroadcastReceiver;

public abstract class DownloadHiBroadcastReceiver extends BroadcastReceiver {
}
