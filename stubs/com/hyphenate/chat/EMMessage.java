// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat), which is not served: a chat
// message as the local store keeps it.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.UUID;

/**
 * Keeps only the id, time, sender, recipient, body and callback; the Hyphenate SDK's message also
 * tracks status, direction and chat type.
 */
public class EMMessage {
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private EMMessageBody body;
    private EMCallBack statusCallback;

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }
}
