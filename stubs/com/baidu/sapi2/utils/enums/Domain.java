// Stand-in for Baidu's account SDK (SAPI, com.baidu.sapi2), which is not served: the server
// environment a SapiConfiguration points at.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA;

    private boolean https = true;

    public Domain forceHttps(boolean https) {
        this.https = https;
        return this;
    }

    public boolean isHttps() {
        return https;
    }
}
