package com.dalneno.videopaper.chat.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The test chat's send button is enabled only while there is text to send.
 */
class InputTextWatcher implements TextWatcher {
    private final TestChat chat;

    InputTextWatcher(TestChat chat) {
        this.chat = chat;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        chat.sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
