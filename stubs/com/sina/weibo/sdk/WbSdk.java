// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served. install keeps the app's
// AuthInfo, so later Weibo calls can read the app key it was set up with.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isInstalled() {
        return authInfo != null;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
