package com.dalneno.videopaper.chat.ui;

/**
 * Reads the newest page of the conversation off the main thread, then shows it scrolled to the
 * end.
 */
class LoadHistoryTask implements Runnable {
    private final HxChatActivity activity;

    LoadHistoryTask(HxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HxChatActivity.loadMessages(activity, null, activity.pageSize, new LoadCallback() {
            @Override
            public void onLoaded() {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        HxChatActivity.initAdapter(activity);
                        activity.messageAdapter.notifyDataSetChanged();
                        new ScrollToBottomTask(activity).run();
                    }
                });
            }
        });
        if (activity.loadedMessages == null) {
            // nothing stored yet: still show the (empty) list
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    HxChatActivity.initAdapter(activity);
                }
            });
        }
    }
}
