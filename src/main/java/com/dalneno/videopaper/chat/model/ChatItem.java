/*
 * Mutable holder for one chat row. type decides which content field is used: sentContent for
 * TYPE_SENT and receivedContent for TYPE_RECEIVED. time holds text that is already formatted, and
 * callers set msgId only on received items.
 */
package com.dalneno.videopaper.chat.model;

/**
 * One row of the private chat: a message sent by the user (type 1) or received (type 2).
 */
public class ChatItem {
    public static final int TYPE_SENT = 1;
    public static final int TYPE_RECEIVED = 2;

    /**
     * Defaults to 0, which matches neither constant until setType is called.
     */
    private int type;
    private String sentContent;
    private String receivedContent;
    private String msgId;
    private String time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSentContent() {
        return sentContent;
    }

    public void setSentContent(String sentContent) {
        this.sentContent = sentContent;
    }

    public String getReceivedContent() {
        return receivedContent;
    }

    public void setReceivedContent(String receivedContent) {
        this.receivedContent = receivedContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
