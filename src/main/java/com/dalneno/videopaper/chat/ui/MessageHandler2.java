package com.dalneno.videopaper.chat.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * The test chat's main-thread handler: loads and send results are posted through it.
 */
class MessageHandler2 extends Handler {
    private final TestChat chat;

    MessageHandler2(TestChat chat) {
        super(Looper.getMainLooper());
        this.chat = chat;
    }
}
