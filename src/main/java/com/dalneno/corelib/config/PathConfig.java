package com.dalneno.corelib.config;

import com.dalneno.corelib.common.AppPaths;

/**
 * The folders of the downloaded video wallpapers: sources, made wallpapers, unit configs.
 */
public class PathConfig {
    public static final String VIDEO_SOURCE_DIR = AppPaths.BASE_DIR + "video/source/";
    public static final String VIDEO_WALLPAPER_DIR = AppPaths.BASE_DIR + "video/wallpaper/";
    public static final String UNIT_CONFIG_DIR = AppPaths.BASE_DIR + "video/config/";
}
