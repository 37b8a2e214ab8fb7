package com.vellano.account.login;

import android.os.Bundle;

/**
 * The phone screen as the SDK opens it, with a "TYPE" extra: 1 finishes a third-party
 * registration with EXTRA_REGISTER_TOKEN, 2 binds a phone to the account, 3 registers a phone for
 * a visitor. The work is RegisterOrBindActivity's, in its matching mode.
 */
public class RegisterPhoneActivity extends RegisterOrBindActivity {
    public static final String EXTRA_REGISTER_TOKEN = "RegisterToken";
    /** set once a phone has been bound through this screen */
    public static boolean phoneBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra("TYPE", 3);
        int mode;
        if (type == 1) {
            mode = 1;
        } else if (type == 2) {
            mode = TYPE_BIND_PHONE_NECESSARY;
        } else {
            mode = TYPE_VISITOR_BIND_PHONE;
        }
        getIntent().putExtra("type", mode);
        super.onCreate(savedInstanceState);
    }
}
