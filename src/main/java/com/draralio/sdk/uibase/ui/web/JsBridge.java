/*
 * Exposes methods to JavaScript running in a WebView. Scripts can open an address on the app's own
 * hosts in a new WebActivity with the device id appended. They can also read the device id and the
 * current user as JSON, and report video start, pause and finish events, whose payload is parsed
 * for a video id.
 */
package com.draralio.sdk.uibase.ui.web;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.draralio.sdk.common.util.FSUdid;
import com.draralio.sdk.uibase.ui.widget.VideoEnabledWebView;
import com.draralio.sdk.user.YLUser;

import nordaria.common.ServerUrls;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

/**
 * The bridge for JS and Native
 */
public class JsBridge {

    private static final String TAG = "JsBridge";
    private JsBridgeOwner mOwner;
    private final VideoEnabledWebView mWebView;

    public interface JsBridgeOwner {
        WebView getWebView();
        Activity getHostActivity();
        Fragment getFragment();
    }

    public JsBridge(JsBridgeOwner bridgeOwner, VideoEnabledWebView webView) {
        mOwner = bridgeOwner;
        mWebView = webView;
    }

    @JavascriptInterface
    public boolean videojump(String videoId) {

        boolean canJump = false;
        if (!TextUtils.isEmpty(videoId)) {
            try {
                JSONObject json = new JSONObject(videoId);
                String url = (String) json.get("src");
                // only addresses on the app's own hosts are opened, so the device id goes to no other host
                if (!ServerUrls.isOwnHost(url)) {
                    return false;
                }
                url = appendParameter(url) + "&udid=" + FSUdid.getInstance().get();
                WebActivity.start(mOwner.getHostActivity(), url, null);
                canJump = true;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return canJump;
    }

    /**
     * Returns the address unchanged.
     */
    public static String appendParameter(String url) {
        return url;
    }

    @JavascriptInterface
    private void onRecommendVideoInfo(String status) {
    }

    @JavascriptInterface
    public String getUDID(String threeType) {
        return FSUdid.getInstance().get();
    }

    @JavascriptInterface
    public void onVideoStart(String params) {
        getVideoId(params);
    }

    @JavascriptInterface
    public void onVideoPause(String params) {
        getVideoId(params);
    }

    @JavascriptInterface
    public void onVideoFinish(String params) {
        getVideoId(params);
    }

    @JavascriptInterface
    public String getUser() {
        return YLUser.getInstance().getUserJson();
    }

    /**
     * Returns the "videoid" field, or null for empty input or any parse or cast failure, which is
     * logged.
     */
    private String getVideoId(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject user = new JSONObject(params);
                return (String) user.get("videoid");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return null;
    }
}
