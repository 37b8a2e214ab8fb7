/*
 * The test chat's send callback; both outcomes are posted to the chat's handler. On success the
 * text becomes a sent ChatItem stamped with the current time and is appended to the chat's
 * messages. On failure a toast is shown.
 */
package com.dalneno.videopaper.chat.ui;

import android.widget.Toast;

import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.model.ChatItem;
import com.hyphenate.EMCallBack;

import java.util.Date;

/**
 * A message sent from the test chat joins its list once the IM service accepted it; a failure is
 * told with a toast.
 */
class SendStatusCallback implements EMCallBack {
    private final TestChat chat;
    private final String content;

    SendStatusCallback(TestChat chat, String content) {
        this.chat = chat;
        this.content = content;
    }

    @Override
    public void onSuccess() {
        chat.handler.post(new Runnable() {
            @Override
            public void run() {
                ChatItem item = new ChatItem();
                item.setType(ChatItem.TYPE_SENT);
                item.setSentContent(content);
                item.setTime(chat.dateFormat.format(new Date()));
                chat.messages.add(item);
                // The display step of the load path is reused here, so a send that finishes before
                // the first load still creates the adapter before refreshing and scrolling.
                LoadTask.showMessages(chat);
            }
        });
    }

    @Override
    public void onError(int code, String error) {
        chat.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(chat, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
