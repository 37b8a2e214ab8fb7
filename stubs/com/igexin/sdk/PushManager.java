// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (Getui is not served): it keeps what
// the app registers but connects to no push server, so no client id is ever assigned and no
// message goes out.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> intentService;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.pushService = userPushService;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        this.intentService = userIntentService;
    }

    /** The client id the push server assigned: none without a server. */
    public String getClientid(Context context) {
        return null;
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        this.alias = alias;
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return false;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    public boolean sendMessage(Context context, String taskId, byte[] extraData) {
        return false;
    }

    public boolean isPushTurnedOn(Context context) {
        return false;
    }
}
