package com.baidu.screenlock.core.lock.lockview;

/**
 * Set when the call log or messages changed, so the lock screen recounts missed calls and unread
 * messages the next time it shows them.
 */
public class MissCallState {
    public static volatile boolean pending = false;
}
