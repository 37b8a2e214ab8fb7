package com.baidu.screenlock.core.lock.lockcore.manager;

/**
 * Settings keys of the lock screen's chosen style.
 */
public class LockPrefKeys {
    /** Folder of the dynamic (asset) lock in use. */
    public static final String KEY_ASSET_PATH = "lock_asset_path";
    /** Where that lock came from. */
    public static final String KEY_ASSET_SOURCE = "lock_asset_source";
    /** Package the asset lock belongs to. */
    public static final String KEY_ASSET_PACKAGE = "lock_asset_package";
    /** Folder of the lock's own wallpapers. */
    public static final String KEY_WALLPAPER_PATH = "lock_wallpaper_path";
}
