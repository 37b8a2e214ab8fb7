/*
 * Stand-in for the 91 launcher framework's download service settings
 * (downloadmanage.model.DownloadServerService), which is not served: the broadcast action, UI
 * callback and database class a download server is set up with.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

public class DownloadServerService {
    public static String sBroadcastAction;
    public static AbstractDownloadCallback sDownloadCallback;
    public static String sDbClass;
}
