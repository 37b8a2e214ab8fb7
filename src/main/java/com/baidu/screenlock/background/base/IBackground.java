package com.baidu.screenlock.background.base;

/**
 * A lock screen background: lifecycle, screen and lock events, and stepping through its images.
 */
public interface IBackground {

    void onCreate();

    void onDestroy();

    void onScreenOn();

    void onScreenOff();

    void onLock(boolean locked);

    void onUnLock();

    void previous();

    void next();
}
