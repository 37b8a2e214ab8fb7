package com.dalneno.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

import java.nio.charset.Charset;

/**
 * Push settings and the client id the push service assigned: whether the user's id is bound as the
 * push alias, debug logging, and sending an uplink message (the user's id and data) through the
 * push service.
 */
public final class PushHelper {

    public static final Companion Companion = new Companion();

    private static volatile String clientId;
    private static volatile boolean bindAliasEnabled = true;
    private static volatile boolean debug;

    private PushHelper() {
    }

    public static final class Companion {

        private Companion() {
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String id) {
            clientId = id;
        }

        public boolean isBindAliasEnabled() {
            return bindAliasEnabled;
        }

        public void setBindAliasEnabled(boolean enabled) {
            bindAliasEnabled = enabled;
        }

        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean enabled) {
            debug = enabled;
        }

        /**
         * Sends the user's data up through the push service; the task id names the user and the
         * tag (-1 for none), the data goes as UTF-8 bytes.
         */
        public boolean sendMessage(Context context, long uid, String data, int tag) {
            String taskId = tag < 0 ? "uid_" + uid : "uid_" + uid + "_" + tag;
            return PushManager.getInstance().sendMessage(context.getApplicationContext(), taskId,
                    data.getBytes(Charset.forName("UTF-8")));
        }
    }
}
