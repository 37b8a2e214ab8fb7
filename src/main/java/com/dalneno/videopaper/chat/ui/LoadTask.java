package com.dalneno.videopaper.chat.ui;

import com.dalneno.videopaper.chat.adapter.ChatMessageAdapter;

/**
 * Reads the newest page of the test chat's conversation off the main thread, then shows the list
 * scrolled to its end.
 */
class LoadTask implements Runnable {
    private final TestChat chat;

    LoadTask(TestChat chat) {
        this.chat = chat;
    }

    @Override
    public void run() {
        TestChat.loadMessages(chat, null, chat.pageSize, null);
        chat.handler.post(new Runnable() {
            @Override
            public void run() {
                showMessages(chat);
            }
        });
    }

    /** Sets the list's adapter on first use, shows the items and scrolls to the last one. */
    static void showMessages(TestChat chat) {
        if (chat.adapter == null) {
            chat.adapter = new ChatMessageAdapter(chat, chat.messages);
            chat.messageListView.setAdapter(chat.adapter);
        }
        chat.adapter.notifyDataSetChanged();
        if (chat.adapter.getCount() > 0) {
            chat.messageListView.setSelection(chat.adapter.getCount() - 1);
        }
    }
}
