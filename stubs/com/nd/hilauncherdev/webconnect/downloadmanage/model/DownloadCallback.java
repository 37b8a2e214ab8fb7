/*
 * Stand-in for the 91 launcher framework's default download UI callback
 * (downloadmanage.model.DownloadCallback), which is not served.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

public class DownloadCallback extends AbstractDownloadCallback {
}
