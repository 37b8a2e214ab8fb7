// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat), which is not served: the
// messages exchanged with one user, kept in memory in sending order.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Up to pageSize messages older than the one with startMsgId, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) {
                end = i;
                break;
            }
        }
        int start = Math.max(0, end - pageSize);
        return new ArrayList<EMMessage>(messages.subList(start, end));
    }
}
