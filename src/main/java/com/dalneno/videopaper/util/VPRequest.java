/*
 * Declares two native methods that take a Context and string arguments and return a String; the
 * "Blur" library behind them is loaded once, when the class is first initialized.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.util.Log;

import nordaria.log.ErrorLogger;

public class VPRequest {

    static {
        try {
            System.loadLibrary("Blur");
            Log.e("devlog", "load succeed");
        } catch (Exception e){
            ErrorLogger.log(e);
        }
    }

    public static native String native_request(Context context,String str_channel_id, String str_pid
            , String str_id, String str_for, String payType);



    public static native String native_request_coin(Context context,String str_price, String str_pid
            , String str_number, String str_priceId);
}
