package com.baidu.screenlock.core.lock.lockcore.manager;

/**
 * Settings keys of the lock screen's background picture.
 */
public class LockKeys {
    /** Folder of the background picture. */
    public static final String BG_PATH_KEY = "lock_bg_path";
    /** Storage the picture lies on ("sdcard" or "data"). */
    public static final String BG_STORAGE_KEY = "lock_bg_storage";
}
