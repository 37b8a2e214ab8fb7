/*
 * Watches the chat input and acts only after each edit, trimming the whole text and setting the
 * activity's send button from the result.
 */
package com.dalneno.videopaper.chat.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The send button is enabled only while there is text to send.
 */
class InputWatcher implements TextWatcher {
    private final HxChatActivity activity;

    InputWatcher(HxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, input made only of spaces or line breaks leaves the button
        // disabled.
        activity.sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
