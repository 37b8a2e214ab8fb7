package com.baidu.screenlock.core.common.model;

import java.io.Serializable;

/**
 * One lock screen style: its type (LockType values), skin id and name, the theme folder or apk it
 * comes from, where it was got (source) and whether it brings its own wallpaper.
 */
public class LockItem implements Serializable {
    public int lockType;
    public String skinId;
    public String skinName;
    public String filePath;
    public String apkFilePath;
    public String themeId;
    public int source;
    public boolean hasWallpaper;
}
