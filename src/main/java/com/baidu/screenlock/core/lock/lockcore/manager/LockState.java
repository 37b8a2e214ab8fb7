package com.baidu.screenlock.core.lock.lockcore.manager;

/**
 * Process-wide flags of the lock service: whether the lock screen has been brought up since the
 * service started, and whether bringing it up (with its sound) has begun for this screen-off.
 */
public class LockState {
    public static volatile boolean hasLaunched = false;
    public static volatile boolean launchStarted = false;
}
