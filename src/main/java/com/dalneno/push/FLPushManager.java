package com.dalneno.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;

import nordaria.vf.d;
import nordaria.vf.h;
import nordaria.vf.i;
import nordaria.vk.f;
import nordaria.vk.j;
import nordaria.vk.k;

/**
 * A single shared manager, reached through Companion.getInstance2, which returns the value from
 * lazyInstance built by InstanceFactory.
 */
@i
public final class FLPushManager {

    public static final Companion Companion = new Companion(null);
    private static final nordaria.vf.c lazyInstance = d.a(
            h.SYNCHRONIZED, (nordaria.vj.a) InstanceFactory.INSTANCE
    );
    private final String tag;
    private boolean initialized;
    public PushCallBack callBack;

    private FLPushManager() {
        tag = "FLPushManager";
    }

    public final PushCallBack getCallBack() {
        PushCallBack callBack = this.callBack;
        if (callBack == null) {
            f.b("pushCallBack");
        }

        return callBack;
    }

    public static final nordaria.vf.c getLazyInstance() {
        return lazyInstance;
    }

    public final void init(Context context, PushCallBack callBack) {
        f.b(context, "context");
        f.b(callBack, "callBack");
        // Only the first call registers. Later calls are ignored, even with a different callback,
        // so the first callback stays.
        if (!this.initialized) {
            this.initialized = true;
            this.callBack = callBack;
            // Both SDK calls get the application context rather than the caller's context.
            PushManager.getInstance().initialize(context.getApplicationContext(), FLPushService.class);
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), FLIntentService.class);
        }
    }

    public final String getClientId(Context context) {
        String s = PushHelper.Companion.getClientId();
        CharSequence sequence = (CharSequence) s;
        // The client id cached by PushHelper comes first. The SDK is asked only when the cache is
        // null or empty and a context is given, so a null context can return null or empty.
        if ((sequence == null || sequence.length() == 0 ? 1 : 0) != 0 && context != null) {
            s = PushManager.getInstance().getClientid(context.getApplicationContext());
        }
        return s;
    }

    public final void sendMessage(Context context, long uid, String data) {
        f.b(context, "context");
        // A tag of -1 marks a message sent without a tag.
        this.sendTaggedMessage(context, uid, data, -1);
    }

    public final void sendTaggedMessage(Context context, long uid, String data, int tag) {
        f.b(context, "context");
        // When alias binding is enabled, the uid is bound before sending, even if data turns out
        // to be empty. Null or empty data sends nothing.
        if (PushHelper.Companion.isBindAliasEnabled()) {
            this.bindAlias2(context, String.valueOf(uid));
        }

        CharSequence sequence = (CharSequence) data;
        if ((sequence == null || sequence.length() == 0 ? 1 : 0) == 0) {
            PushHelper.Companion.sendMessage(context, uid, data, tag);
        }
    }

    public final void bindAlias2(Context context, String alias) {
        f.b(context, "context");
        CharSequence sequence = (CharSequence) alias;
        // A null or empty alias is ignored. Otherwise the fixed sn "bindAlias" is passed with it.
        if ((sequence == null || sequence.length() == 0 ? 1 : 0) == 0) {
            PushManager.getInstance().bindAlias(context.getApplicationContext(), alias, "bindAlias");
            if (PushHelper.Companion.isDebug()) {
                Log.e(this.tag, "bindAlias : " + alias);
            }
        }
    }

    /**
     * The marker argument is ignored; this constructor exists so InstanceFactory can create the
     * manager.
     */
    public FLPushManager(nordaria.vk.d marker) {
        this();
    }

    @i
    public static final class Companion {

        static final nordaria.vm.f[] delegates = new nordaria.vm.f[]{
                (nordaria.vm.f) k.a(
                        new j(k.a(Companion.class), "instance",
                                "getInstance()Lcom/dalneno/push/FLPushManager;"))};

        private Companion() {
        }

        public final FLPushManager getInstance2() {
            nordaria.vf.c lazy = FLPushManager.getLazyInstance();
            FLPushManager.Companion companion = FLPushManager.Companion;
            nordaria.vm.f property = delegates[0];
            return (FLPushManager) lazy.a();
        }

        public Companion(nordaria.vk.d marker) {
            this();
        }
    }
}
