package com.dalneno.corelib.webview;

/**
 * A config text as the web pages and parsers take it: never null, without surrounding blanks.
 */
public class WebViewUtil {

    public static String convert(String text) {
        return text == null ? "" : text.trim();
    }
}
