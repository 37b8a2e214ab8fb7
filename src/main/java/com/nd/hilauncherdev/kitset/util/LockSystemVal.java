/*
 * Gives a numeric network type code and a SHA-1 hex digest; the network test goes through
 * LockTelephoneTool.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;

import java.security.MessageDigest;

public class LockSystemVal {

    /** Network type code: 1 wifi, 2 mobile, 0 none. */
    public static int getNT(Context context) {
        // Wi-Fi is tested first because a connected Wi-Fi network also passes isNetworkAvailable,
        // and would otherwise be reported as 2.
        if (LockTelephoneTool.isWifiEnable(context)) {
            return 1;
        }
        return LockTelephoneTool.isNetworkAvailable(context) ? 2 : 0;
    }

    /** SHA-1 of the text, as lower-case hex; empty for null. */
    public static String encryptToSHA(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte as two hex digits, so -1 prints "ff";
                // the 20 digest bytes give 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A failure of the digest or of the UTF-8 encoding gives the same empty string as null
            // input.
            return "";
        }
    }
}
