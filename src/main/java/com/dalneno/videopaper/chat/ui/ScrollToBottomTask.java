/*
 * Scrolls the activity's message list to its last row; it is run directly or posted to the
 * handler.
 */
package com.dalneno.videopaper.chat.ui;

class ScrollToBottomTask implements Runnable {
    private final HxChatActivity activity;

    ScrollToBottomTask(HxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing when no adapter exists yet or the adapter is empty, since the last index
        // would then be -1.
        if (activity.messageAdapter != null && activity.messageAdapter.getCount() > 0) {
            activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
        }
    }
}
