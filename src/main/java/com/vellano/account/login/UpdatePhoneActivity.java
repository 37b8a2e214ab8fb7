package com.vellano.account.login;

import android.os.Bundle;

/**
 * Binds another phone number to the account, with a "TYPE" extra: 4 changes it when the user asks,
 * 5 when the account must update it (leaving then signs out). The work is RegisterOrBindActivity's.
 */
public class UpdatePhoneActivity extends RegisterOrBindActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra("TYPE", 4);
        getIntent().putExtra("type", type == 5 ? 5 : TYPE_BIND_PHONE_NECESSARY);
        super.onCreate(savedInstanceState);
    }
}
