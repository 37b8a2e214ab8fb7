package com.dalneno.videopaper.chat.ui;

import android.view.ViewTreeObserver;

/**
 * When the keyboard opens (the screen's content gets shorter), the newest message is scrolled into
 * view.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final HxChatActivity activity;
    private int lastHeight = 0;

    KeyboardLayoutListener(HxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.rootLayout.getHeight();
        if (lastHeight != 0 && height < lastHeight) {
            activity.handler.post(new ScrollToBottomTask(activity));
        }
        lastHeight = height;
    }
}
