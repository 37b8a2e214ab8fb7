/*
 * Turns an IM message delivered with what 0 into a received ChatItem on this handler's thread. It
 * appends the item to the activity's list, prepares the adapter, refreshes it and scrolls to the
 * end. Any other what value or object type is dropped without effect.
 */
package com.dalneno.videopaper.chat.ui;

import android.os.Handler;
import android.os.Message;

import com.dalneno.videopaper.chat.model.ChatItem;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Date;

/**
 * Main-thread side of the chat: what 0 carries a message received from the other user, which is
 * added at the end of the list.
 */
class MessageHandler extends Handler {
    private final HxChatActivity activity;

    MessageHandler(HxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj instanceof EMMessage) {
            EMMessage message = (EMMessage) msg.obj;
            // Message bodies of any class other than a text body are dropped here, so only text
            // reaches the list.
            if (!(message.getBody() instanceof EMTextMessageBody)) {
                return;
            }
            ChatItem item = new ChatItem();
            item.setType(ChatItem.TYPE_RECEIVED);
            item.setReceivedContent(((EMTextMessageBody) message.getBody()).getMessage());
            item.setMsgId(message.getMsgId());
            // The time comes from the message's own timestamp in epoch milliseconds, not from its
            // arrival, formatted with the activity's time format.
            item.setTime(activity.timeFormat.format(new Date(message.getMsgTime())));
            activity.chatItems.add(item);
            // messageAdapter is dereferenced on the next line, so initAdapter has to run first.
            HxChatActivity.initAdapter(activity);
            activity.messageAdapter.notifyDataSetChanged();
            new ScrollToBottomTask(activity).run();
        }
    }
}
