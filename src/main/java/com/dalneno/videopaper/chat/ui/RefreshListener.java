/*
 * Handles pull-to-refresh on the chat list. It stops at once when there is no more history or the
 * list is empty. Otherwise it takes the oldest shown item as the anchor, loads the page before it
 * on a TaskExecutor thread, then posts back to the handler to stop the spinner, refresh the list
 * and restore the position.
 */
package com.dalneno.videopaper.chat.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import nordaria.common.TaskExecutor;
import com.dalneno.videopaper.chat.model.ChatItem;

/**
 * Pulling the list down loads the page of history before the oldest message shown, and keeps the
 * message that was on top in place.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final HxChatActivity activity;

    RefreshListener(HxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.noMoreHistory || activity.chatItems.isEmpty()) {
            activity.refreshLayout.setRefreshing(false);
            return;
        }
        // The anchor is read on the calling thread, before the background load changes the list.
        final ChatItem oldest = (ChatItem) activity.chatItems.get(0);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The size before loading; the growth after loading is the number of older items
                // placed at the front.
                final int before = activity.chatItems.size();
                HxChatActivity.loadMessages(activity, oldest, activity.pageSize, null);
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.refreshLayout.setRefreshing(false);
                        if (activity.messageAdapter != null) {
                            activity.messageAdapter.notifyDataSetChanged();
                            // Selecting the number of new items puts the former top message back
                            // on top: with 20 items before and 35 after, row 15 is the old first
                            // message.
                            activity.messageList.setSelection(activity.chatItems.size() - before);
                        }
                    }
                });
            }
        });
    }
}
