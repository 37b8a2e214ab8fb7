/*
 * An account callback that only passes its context to the parent and ignores the login result.
 */
package com.dalneno.videopaper.reflect;

import android.content.Context;

import com.dalneno.corelib.util.AccountUtils;

final class LoginCallback extends AccountUtils.AccountCallback {

    LoginCallback(Context context) {
        super(context);
    }

    @Override
    public void onResult(int success, int fail) {
    }
}
