package com.vellano.account.login.process;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the rest of the app, in every process, how a login ended: a broadcast inside the app's
 * package with the result (0 success, 1 failure) and the error code.
 */
public class LoginResultNotifier {
    public static final String ACTION_LOGIN_RESULT = "com.vellano.account.login.ACTION_LOGIN_RESULT";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_CODE = "code";

    public static void notifyResult(Context context, int result, int code) {
        Intent intent = new Intent(ACTION_LOGIN_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_CODE, code);
        context.sendBroadcast(intent);
    }
}
