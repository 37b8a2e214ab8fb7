// Stand-in for Baidu's account SDK (SAPI, com.baidu.sapi2), which is not served. No Baidu login
// can happen here, so there is never a session.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private SapiConfiguration configuration;
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    public SapiConfiguration getConfiguration() {
        return configuration;
    }

    public SapiAccount getSession() {
        return session;
    }
}
