/*
 * Empty type; three wallpaper beans reference it through their tagInfo field.
 */
package com.dalneno.corelib.bean;

public class WallpaperTag {
}
