package com.dalneno.corelib.webview;

/**
 * Values handed between scripts and the app: a string value is never null.
 */
public class ScriptInterface {

    public static String readString(String value) {
        return value == null ? "" : value;
    }
}
