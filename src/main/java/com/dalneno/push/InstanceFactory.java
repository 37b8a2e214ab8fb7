package com.dalneno.push;

final class InstanceFactory {

    /**
     * Each call builds a new FLPushManager; callers that need the shared one use
     * Companion.getInstance.
     */
    public Object invoke() {
        return createInstance();
    }

    public final FLPushManager createInstance() {
        return new FLPushManager(null);
    }

    public static final InstanceFactory INSTANCE;

    InstanceFactory() {
    }

    static {
        INSTANCE = new InstanceFactory();
    }
}
