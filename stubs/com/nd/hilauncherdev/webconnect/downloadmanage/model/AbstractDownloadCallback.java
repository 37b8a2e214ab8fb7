/*
 * Stand-in for the 91 launcher framework's download UI callback base
 * (downloadmanage.model.AbstractDownloadCallback), which is not served: the type the plugin
 * download service creates by class name; task states reach the screens as DownloadManager's
 * broadcasts.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

public abstract class AbstractDownloadCallback {
}
