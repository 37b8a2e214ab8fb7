/*
 * IM send callback for one outgoing text. Both outcomes are posted to the activity's handler, so
 * list and toast updates run on that handler's thread. On success the text becomes a sent ChatItem
 * stamped with the current time, which is appended before the list is refreshed and scrolled to
 * the end. On failure only a generic toast appears; the error code and text are unused.
 */
package com.dalneno.videopaper.chat.ui;

import android.widget.Toast;

import com.dalneno.videopaper.chat.R;
import com.dalneno.videopaper.chat.model.ChatItem;
import com.hyphenate.EMCallBack;

import java.util.Date;

/**
 * A sent message joins the list once the IM service accepted it; a failure is told with a toast.
 */
class SendCallback implements EMCallBack {
    private final HxChatActivity activity;
    private final String content;

    SendCallback(HxChatActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess() {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                ChatItem item = new ChatItem();
                item.setType(ChatItem.TYPE_SENT);
                item.setSentContent(content);
                // The stamp is the moment success is reported, not the moment the message was
                // typed.
                item.setTime(activity.timeFormat.format(new Date()));
                activity.chatItems.add(item);
                // messageAdapter is dereferenced next, so initAdapter has to run first.
                HxChatActivity.initAdapter(activity);
                activity.messageAdapter.notifyDataSetChanged();
                new ScrollToBottomTask(activity).run();
            }
        });
    }

    @Override
    public void onError(int code, final String error) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Progress reports are ignored.
     */
    @Override
    public void onProgress(int progress, String status) {
    }
}
