package com.baidu.screenlock.core.lock.lockcore.manager;

/**
 * Clears the per-showing flags of the lock once its view has left the window, so the next
 * screen-off starts a fresh showing.
 */
public class LockStateHelper {

    public static void reset() {
        LockState.launchStarted = false;
        LockManager.setLockShowing(false);
    }
}
