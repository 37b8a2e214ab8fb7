// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat), which is not served. There is
// no IM server here: a sent message is kept in the local conversation and reported as sent; no
// message ever arrives from another user.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    public void sendMessage(EMMessage message) {
        EMConversation conversation;
        synchronized (this) {
            conversation = conversations.get(message.getTo());
            if (conversation == null) {
                conversation = new EMConversation();
                conversations.put(message.getTo(), conversation);
            }
        }
        conversation.add(message);
        // reported after the caller has set its status callback, as the real SDK sends later
        final EMMessage sent = message;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = sent.getMessageStatusCallback();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
