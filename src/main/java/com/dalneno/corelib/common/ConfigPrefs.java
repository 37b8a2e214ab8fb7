/*
 * Keeps the app's settings and one-time markers in a single SharedPreferences file, reached
 * through one shared instance. Each getter reads a key with a fixed default, and each setter
 * writes that key back. Most setters use commit, which blocks until the value is written and
 * returns success. A few use apply, which writes in the background. Playback order, the looped
 * playlist id, volume switches, guide markers and user status flags all live in this file.
 */
package com.dalneno.corelib.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息存储类
 *
 */
public class ConfigPrefs {
	/**
	 * File name given to getSharedPreferences; renaming it would leave saved values behind in the
	 * old file.
	 */
	public static final String NAME = "configsp";

    public final static String KEY_PLAYLIST_LOOP_ID_AND_TYPE = "key_playlist_id_and_type"; // 循环播放的组id或播主id

    public final static String KEY_PLAYLIST_PLAY_SEQUENCE_TYPE = "key_playlist_play_sequence_type"; // 播放顺序

	public static final String VIDEO_CIRCLE_PLAY = "video_circle_play";

    /**
     * Values stored under KEY_PLAYLIST_PLAY_SEQUENCE_TYPE; isLoopPlay treats only 3 and 4 as loop
     * modes.
     */
    public static final int PLAY_SEQUENCE_TYPE_NEWEST = 1; // 顺序播放，按最新排序
    public static final int PLAY_SEQUENCE_TYPE_RAMDOM = 2; // 随机播放
    public static final int PLAY_SEQUENCE_TYPE_LOOP_VIDEO = 3; // 单视频循环
    public static final int PLAY_SEQUENCE_TYPE_LOOP_USER = 4; // 播主内循环

    public static final String IS_SYSTEM_VOLUME_CHANGE = "is_system_volume_change";// 是否是用户调节了系统音量
    public static final String IS_SETTINGS_VOLUMN_ENABLE = "is_settings_volumn_enable"; // 设置中的壁纸音量开关
    public static final String IS_VIDEO_PREVIEW_VOLUMN_ENABLE= "is_video_preview_volumn_enable"; // 视频预览（大图预览）有声无声
    public static final String IS_VIDEO_WALLPAPER_VOLUMN_ENABLE = "is_video_wallpaper_volumn_enable"; // 是否支持视频壁纸带声音
    public static final String IS_DOUBLE_CLICK_TO_DESKTOP_ENABLE = "is_double_click_to_desktop_enable";// 双击回到桌面开关

    public static final String KEY_MAX_VIDEO_WALLPAPER_SET_COUNT = "key_max_video_wallpaper_set_count"; // 视频壁纸设置次数统计
    public static final String IS_FIRST_VIDEO_CLIP = "is_first_video_clip";// 是否第一次点击视频编辑


    public static final String IS_HAVE_SHOW_BEAUTIFY_GUIDE = "is_have_show_beautify_guide";// 第一次进入美化是否展示过新手引导
	/**
	 * Static, so every caller shares the file opened by the last construction.
	 */
	private static SharedPreferences prefs;
	private static ConfigPrefs instance;

	protected ConfigPrefs(Context context) {
		// MODE_MULTI_PROCESS asks the platform to reread the file when another process has written
		// it.
		prefs = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
	}

	public static ConfigPrefs getInstance(Context context) {
		// Only the first call's context is used; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new ConfigPrefs(context);
		}
		return instance;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * 获取第一次启动时间，如果未设置将时间设置为当前time
	 */
	public long getFirstLaunchTime() {
		long time = System.currentTimeMillis();
		// The current time is the default, so an absent key returns that same value, which is how
		// a first launch is detected. Example: at time T with nothing stored, firstTime equals T,
		// so T is written and returned; a later call at T2 still returns T.
		long firstTime = prefs.getLong("first_launch_time", time);
		if (time == firstTime) { // 即第一次启动（忽略此时刚好存在key值的情况）
			setFirstLaunchTime(time);
		}
		return firstTime;
	}

	/**
	 * 设置第一次启动时间
	 */
	public void setFirstLaunchTime(long time) {
		prefs.edit().putLong("first_launch_time", time).commit();
	}

	/**
	 * 设置标志
	 */
	public void setFlag(int key, boolean value) {
		// Each int key becomes a boolean key prefixed with "#"; for example, 5 is stored as "#5".
		// No named key in this file starts with "#", so flags cannot clash with them.
		prefs.edit().putBoolean("#" + String.valueOf(key), value).commit();
	}

	/**
	 * 获取标志
	 */
	public boolean getFlag(int key) {
		return prefs.getBoolean("#" + String.valueOf(key), false);
	}

	/**
	 * 获取驻留状态
	 * -1常规模式,其它值表示驻留
	 */
	public int getResident() {
		// An absent value reads as -1, the regular mode.
		return prefs.getInt("is_resident", -1);
	}

	/**
	 * 设置驻留状态
	 */
	public void setResident(int resident) {
		// Here an absent value reads as 0. The write happens only while the stored value is 0 or
		// below, so a positive value sticks. Example: with 2 stored, setResident(5) changes
		// nothing; with -1 stored, setResident(3) stores 3.
		int curResident = prefs.getInt("is_resident", 0);
		if (curResident <= 0) {
			prefs.edit().putInt("is_resident", resident).commit();
		}
	}

	public boolean isGuideShown() {
		return prefs.getBoolean("key_have_show_guide", false);
	}

	public void setGuideShown(boolean isShow) {
		prefs.edit().putBoolean("key_have_show_guide", isShow).commit();
	}

	/**************************************** 壁纸音量 start ****************************************/
    /**
     * 是否是用户调节了系统音量
     */
    public boolean isSystemVolumeChange() {
        return prefs.getBoolean(IS_SYSTEM_VOLUME_CHANGE, false);
    }

    public void setSystemVolumeChange(boolean b) {
        prefs.edit().putBoolean(IS_SYSTEM_VOLUME_CHANGE, b).commit();
    }

    /**
     * 获取壁纸音量开关
     */
    public boolean isWallpaperVolumeEnabled() {
        // This pair and the video wallpaper volume pair below read and write the same entry, so
        // changing one changes the other.
        return prefs.getBoolean(IS_VIDEO_WALLPAPER_VOLUMN_ENABLE, false);
    }

    /**
     * 设置壁纸音量开关
     */
    public void setWallpaperVolumeEnabled(boolean enabled) {
        prefs.edit().putBoolean(IS_VIDEO_WALLPAPER_VOLUMN_ENABLE, enabled).commit();
    }

    /**
     *  获取设置桌面音量开关
     */
    public boolean isSettingsVolumeEnabled() {
        return prefs.getBoolean(IS_SETTINGS_VOLUMN_ENABLE, false);
    }

    /**
     *  设置桌面音量开关
     */
    public void setSettingsVolumeEnabled(boolean enabled) {
        // Uses apply, so the value is written in the background rather than before returning.
        prefs.edit().putBoolean(IS_SETTINGS_VOLUMN_ENABLE, enabled).apply();
    }

    /**
     * 获取视频壁纸音量开关
     */
    public boolean isVideoWallpaperVolumeEnabled() {
        return prefs.getBoolean(IS_VIDEO_WALLPAPER_VOLUMN_ENABLE, false);
    }

    /**
     * 设置视频壁纸音量开关
     *
     */
    public void setVideoWallpaperVolumeEnabled(boolean enabled) {
        prefs.edit().putBoolean(IS_VIDEO_WALLPAPER_VOLUMN_ENABLE, enabled).commit();
    }
    /**************************************** 壁纸音量 end ****************************************/

    /**
     * 是否首次进入编辑模式
     */
    public boolean isFirstVideoClip() {
        // Defaults to true, so a fresh install counts as a first time until
        // setFirstVideoClip(false) is called.
        return prefs.getBoolean(IS_FIRST_VIDEO_CLIP, true);
    }

    /**
     * 是否首次进入编辑模式
     */
    public void setFirstVideoClip(boolean firstVideoClip) {
         prefs.edit().putBoolean(IS_FIRST_VIDEO_CLIP, firstVideoClip).commit();
    }

    /**
     * 插件版本管理
     */
	private static final String KEY_PLUGIN_UPGRADE_VERSION = "key_plugin_upgrade_version_2318";

	/**
	 * 获取插件升级版本号，默认为1
	 */
	public int getPluginUpgradeVersion() {
		// Changing the key string would make every install read the default 1 again.
		return prefs.getInt(KEY_PLUGIN_UPGRADE_VERSION, 1);
	}

	/**
	 * 设置插件升级版本号
	 */
	public void setPluginUpgradeVersion(int value) {
		prefs.edit().putInt(KEY_PLUGIN_UPGRADE_VERSION, value).commit();
	}
    
    /**
     * 是否开启循环播放
     */
    public boolean isVideoCirclePlay() {
        // Defaults to on when nothing is stored.
        return prefs.getBoolean(VIDEO_CIRCLE_PLAY, true);
    }
    
    /**
     * 设置循环播放
     */
    public void setVideoCirclePlay(boolean isCircle) {
        prefs.edit().putBoolean(VIDEO_CIRCLE_PLAY, isCircle).commit();
    }
    
    /**
     * 设置播放顺序
     */
    public void setPlaylistSequenceType(int sequenceType) {
        prefs.edit().putInt(KEY_PLAYLIST_PLAY_SEQUENCE_TYPE, sequenceType).commit();
    }
    
    /**
     * 获取播放顺序
     */
    public int getPlaylistSequenceType() {
        // An absent value reads as PLAY_SEQUENCE_TYPE_NEWEST (1).
        return prefs.getInt(KEY_PLAYLIST_PLAY_SEQUENCE_TYPE, PLAY_SEQUENCE_TYPE_NEWEST);
    }
    
    public boolean isLoopPlay() {
        // True only for PLAY_SEQUENCE_TYPE_LOOP_USER or PLAY_SEQUENCE_TYPE_LOOP_VIDEO; 1, 2 and
        // any unknown value give false.
        return getPlaylistSequenceType() == PLAY_SEQUENCE_TYPE_LOOP_USER
                || getPlaylistSequenceType() == PLAY_SEQUENCE_TYPE_LOOP_VIDEO;
    }

    /**
     * 设置循环播放的播放列表ID
     *
     * @param playlistId 播放列表ID
     */
    public void setPlaylistId(String playlistId) {
        prefs.edit().putString(KEY_PLAYLIST_LOOP_ID_AND_TYPE, playlistId).commit();
    }

    /**
     * 获取播放列表ID
     */
    public String getPlaylistId() {
        // The empty string means no looped playlist, and clearPlaylist writes the same value.
        return prefs.getString(KEY_PLAYLIST_LOOP_ID_AND_TYPE, "");
    }

    public void clearPlaylist() {
        setPlaylistId("");
    }

    /**
     * 获取双击回到桌面开关
     */
    public boolean isDoubleClickToDesktopEnabled() {
        // Defaults to enabled when nothing is stored.
        return prefs.getBoolean(IS_DOUBLE_CLICK_TO_DESKTOP_ENABLE, true);
    }

    /**
     * 设置双击回到桌面开关
     */
    public void setDoubleClickToDesktopEnabled(boolean enabled) {
        prefs.edit().putBoolean(IS_DOUBLE_CLICK_TO_DESKTOP_ENABLE, enabled).commit();
    }

    /**
     * 设置视频壁纸设置次数
     */
    public void setMaxVideoWallpaperSetCount(int count) {
        // No getter exists here; the value can be read through getPrefs() with
        // KEY_MAX_VIDEO_WALLPAPER_SET_COUNT.
        prefs.edit().putInt(KEY_MAX_VIDEO_WALLPAPER_SET_COUNT, count).commit();
    }

    /**
     * 是否是超级用户
     */
    private static final String KEY_IS_SUPER_USER = "key_is_super_user";
    public boolean isSuperUser() {
        return prefs.getBoolean(KEY_IS_SUPER_USER, false);
    }

    public void setSuperUser(boolean bool) {
        // This flag and the two status flags below default to false and are saved with apply.
        prefs.edit().putBoolean(KEY_IS_SUPER_USER, bool).apply();
    }

    /**
     * 是否是认证用户
     */
    private static final String K_IS_AUTHEN_USER = "key_is_authen_user";

    public boolean isAuthenUser() {
        return prefs.getBoolean(K_IS_AUTHEN_USER, false);
    }

    public void setAuthenUser(boolean bool) {
        prefs.edit().putBoolean(K_IS_AUTHEN_USER, bool).apply();
    }


    /**
     * 是否是优质用户
     */
    private static final String KEY_IS_GOOD_USER = "key_is_good_user";

    public boolean isGoodUser() {
        return prefs.getBoolean(KEY_IS_GOOD_USER, false);
    }

    public void setGoodUser(boolean bool) {
        prefs.edit().putBoolean(KEY_IS_GOOD_USER, bool).apply();
    }

	/**************************************** 美化 start ****************************************/

	/**
	 * 标记是否是第一次进入美化，如果不是第一次进入，不需要弹出引导动画
	 */
	public void setBeautifyGuideShown(boolean first) {
		// The argument is stored as is, so pass true once the guide has been shown;
		// isBeautifyGuideShown then returns true.
		prefs.edit().putBoolean(IS_HAVE_SHOW_BEAUTIFY_GUIDE, first).commit();
	}

	public boolean isBeautifyGuideShown() {
		// Defaults to false, so on a fresh install the guide counts as not yet shown.
		return prefs.getBoolean(IS_HAVE_SHOW_BEAUTIFY_GUIDE, false);

	}

    /**************************************** 美化 end ****************************************/

}
