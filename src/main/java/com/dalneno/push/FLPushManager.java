/*
 * Keeps the push setup that the rest of the app shares. Companion.getInstance returns one lazily
 * created FLPushManager. init starts the push SDK once and stores the PushCallBack that
 * FLIntentService reads. The send and bind methods pass work to PushHelper and the SDK's
 * PushManager. init has to come first, because getCallBack throws until a callback is stored.
 */
package com.dalneno.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;

/**
 * A single shared manager, reached through Companion.getInstance, which returns the value from
 * lazyInstance built by InstanceFactory.
 */
public final class FLPushManager {

    /**
     * Static accessor for the shared instance; its constructor argument is ignored.
     */
    public static final Companion Companion = new Companion(null);
    private static FLPushManager lazyInstance;
    private final String tag;
    private boolean initialized;
    public PushCallBack callBack;

    private FLPushManager() {
        tag = "FLPushManager";
    }

    /**
     * Throws instead of returning null, so any caller that reaches this before init fails with
     * IllegalStateException.
     */
    public final PushCallBack getCallBack() {
        PushCallBack callBack = this.callBack;
        if (callBack == null) {
            throw new IllegalStateException("lateinit property pushCallBack has not been initialized");
        }

        return callBack;
    }

    /**
     * InstanceFactory builds a new object on every call, so the synchronized null check is the
     * only thing that keeps a single shared instance.
     */
    public static final synchronized FLPushManager getLazyInstance() {
        if (lazyInstance == null) {
            lazyInstance = (FLPushManager) InstanceFactory.INSTANCE.invoke();
        }
        return lazyInstance;
    }

    public final void init(Context context, PushCallBack callBack) {
        java.util.Objects.requireNonNull(context, "context");
        java.util.Objects.requireNonNull(callBack, "callBack");
        // Only the first call takes effect. A later call, even with a different callback, is
        // ignored, and the first callback stays.
        if (!this.initialized) {
            this.initialized = true;
            this.callBack = callBack;
            PushManager.getInstance().initialize(context.getApplicationContext(), FLPushService.class);
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), FLIntentService.class);
        }
    }

    public final String getClientId(Context context) {
        String s = PushHelper.Companion.getClientId();
        CharSequence sequence = s;
        // The cached id from PushHelper wins. Only when it is null or empty, and a context is
        // given, is the SDK asked. The SDK's answer is returned but not cached.
        if ((sequence == null || sequence.length() == 0 ? 1 : 0) != 0 && context != null) {
            s = PushManager.getInstance().getClientid(context.getApplicationContext());
        }
        return s;
    }

    public final void sendMessage(Context context, long uid, String data) {
        java.util.Objects.requireNonNull(context, "context");
        // A plain message is sent with tag -1.
        this.sendTaggedMessage(context, uid, data, -1);
    }

    public final void sendTaggedMessage(Context context, long uid, String data, int tag) {
        java.util.Objects.requireNonNull(context, "context");
        // When alias binding is enabled, the uid is rebound as the alias on every send, even if
        // data is empty and nothing is then sent.
        if (PushHelper.Companion.isBindAliasEnabled()) {
            this.bindAlias(context, String.valueOf(uid));
        }

        CharSequence sequence = data;
        // Null or empty data sends nothing.
        if ((sequence == null || sequence.length() == 0 ? 1 : 0) == 0) {
            PushHelper.Companion.sendMessage(context, uid, data, tag);
        }
    }

    public final void bindAlias(Context context, String alias) {
        java.util.Objects.requireNonNull(context, "context");
        CharSequence sequence = alias;
        // A null or empty alias is skipped. The debug log records only the alias that was passed
        // to the SDK.
        if ((sequence == null || sequence.length() == 0 ? 1 : 0) == 0) {
            PushManager.getInstance().bindAlias(context.getApplicationContext(), alias, "bindAlias");
            if (PushHelper.Companion.isDebug()) {
                Log.e(this.tag, "bindAlias : " + alias);
            }
        }
    }

    /**
     * Used by InstanceFactory; the argument is ignored.
     */
    public FLPushManager(Object marker) {
        this();
    }

    public static final class Companion {

        private Companion() {
        }

        public final FLPushManager getInstance() {
            return FLPushManager.getLazyInstance();
        }

        public Companion(Object marker) {
            this();
        }
    }
}
