package com.dalneno.corelib.net;

import android.content.Context;

import com.dalneno.corelib.R;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;

/**
 * The message shown to the user for a request's result code: the codes the client sets itself (no
 * network, timeout, bad data) and the common server codes; any other code is shown with its number.
 */
public class ErrorMessages {

    public static final int CODE_NO_NETWORK = -1;
    public static final int CODE_TIMEOUT = -2;
    public static final int CODE_BAD_RESPONSE = -3;
    public static final int CODE_SERVER_BUSY = 8;

    public static final ErrorMessages instance = new ErrorMessages();

    public static String getMessage(int code) {
        Context context = AppGlobals.getAppContext();
        if (context == null) {
            return String.valueOf(code);
        }
        switch (code) {
            case CODE_NO_NETWORK:
                return context.getString(R.string.corelib_error_no_network);
            case CODE_TIMEOUT:
                return context.getString(R.string.corelib_error_timeout);
            case CODE_BAD_RESPONSE:
                return context.getString(R.string.corelib_error_bad_response);
            case CODE_SERVER_BUSY:
                return context.getString(R.string.corelib_error_server_busy);
            case EnhanceRecyclerAdapter.RESULT_EMPTY:
                return context.getString(R.string.corelib_load_state_empty);
            default:
                return context.getString(R.string.corelib_error_code, code);
        }
    }

    public static String get(int code) {
        return getMessage(code);
    }
}
