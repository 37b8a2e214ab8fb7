/*
 * Defers applying a wallpaper theme: when run, it calls setWallpaper with the service itself as
 * the first argument and the captured theme name.
 */
package com.dalneno.videopaper.activity;

class ThemeSetRunnable implements Runnable {
    final ThemeSetService themeSetService;
    final String themeName;
    ThemeSetRunnable(ThemeSetService themeSetService, String themeName) {
        this.themeSetService = themeSetService;
        this.themeName = themeName;
    }

    @Override
    public void run() {
        themeSetService.setWallpaper(themeSetService, themeName);
    }
}
