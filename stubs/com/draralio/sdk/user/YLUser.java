// Stand-in for the Yilan-style video feed SDK (com.draralio.sdk), which is not served: the feed has no content.
package com.draralio.sdk.user;

/** The feed SDK's user: the app signs it in and out to follow its own account. */
public class YLUser {
    private static final YLUser INSTANCE = new YLUser();
    private String name;

    public static YLUser getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLogin() {
        return name != null;
    }

    public synchronized void login(String name, String version, String avatar, String createTime) {
        this.name = name;
    }

    public synchronized void logout() {
        name = null;
    }
}
