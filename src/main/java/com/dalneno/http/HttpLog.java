/*
 * Writes error messages to the Android log under the tag "http".
 */
package com.dalneno.http;

import android.util.Log;

public class HttpLog {
  public static final String TAG = "http";

  public static void logError(String msg) {
    Log.e(TAG, msg);
  }
}
