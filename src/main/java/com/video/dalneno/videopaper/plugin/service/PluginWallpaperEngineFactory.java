/*
 * Wallpaper controller whose createDisplayer returns a PluginWallpaperEngine bound to this
 * controller, so the given service and engine get the plugin's display behaviour.
 */
package com.video.dalneno.videopaper.plugin.service;

import android.app.Service;
import android.content.Context;
import android.service.wallpaper.WallpaperService;

import com.dalneno.videopaper.service.WallpaperController;
import com.dalneno.videopaper.widget.WallpaperDisplayer;

public class PluginWallpaperEngineFactory extends WallpaperController {

    public PluginWallpaperEngineFactory(Context context, Service service, WallpaperService.Engine engine) {
        super(context, service, engine);
    }

    @Override
    public WallpaperDisplayer createDisplayer() {
        return new PluginWallpaperEngine(context, this);
    }
}
