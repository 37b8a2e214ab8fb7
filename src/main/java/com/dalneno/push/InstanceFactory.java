package com.dalneno.push;

import nordaria.vf.i;
import nordaria.vk.g;

@i
final class InstanceFactory extends g implements nordaria.vj.a {

    /**
     * Each call builds a new FLPushManager; callers that need the shared one use
     * Companion.getInstance2.
     */
    @Override
    public Object a() {
        return createInstance();
    }

    public final FLPushManager createInstance() {
        return new FLPushManager((nordaria.vk.d) null);
    }

    public static final InstanceFactory INSTANCE;

    InstanceFactory() {
        super(0);
    }

    static {
        INSTANCE = new InstanceFactory();
    }
}
