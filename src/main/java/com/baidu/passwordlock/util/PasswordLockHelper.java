package com.baidu.passwordlock.util;

/**
 * Process-wide helper of the password lock. The app releases it when it exits, so the next start
 * builds a fresh one.
 */
public class PasswordLockHelper {

    private static PasswordLockHelper instance;

    private PasswordLockHelper() {
    }

    public static synchronized PasswordLockHelper getInstance() {
        if (instance == null) {
            instance = new PasswordLockHelper();
        }
        return instance;
    }

    public void release() {
        synchronized (PasswordLockHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
