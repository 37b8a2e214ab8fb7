/*
 * Calls static methods of the plugin's helper class by name: releasing the plugin, reading and
 * writing its config as a SubscribedVideo, sending events and opening a share dialog. Except
 * publishEvent, each first runs PluginLoader.initPlugin so the jar is installed or upgraded before
 * its classes are loaded. publishEvent only checks that the plugin is installed and never installs
 * it. All exceptions are printed and swallowed.
 */
package com.dalneno.videopaper.service.plugin;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.corelib.reflect.ReflectUtil;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.detail.VideopaperPluginActivity;
import com.dalneno.videopaper.service.VideoLauncher;

/**
 * Invokes static methods of the plugin's reflect tool (nordaria.helper.PluginHelper) by name,
 * through a new class loader built for each call.
 */
public class PluginReflector {

    public static final String VIDEOPAPER_REFLECT_TOOL =
            "nordaria.helper.PluginHelper";

    public static final String VIDEOPAPER_VIEW_REFLECT_TOOL =
            "com.video.dalneno.videopaper.plugin.reflect.ViewReflectTool";
    /**
     * Class that PluginLoader.initApplication builds from the jar as the plugin's Application.
     */
    public static final String VIDEOPAPER_APPLICATION_CLASS =
            "com.video.dalneno.videopaper.plugin.application.PluginVideoPaperApplication";

    public static void initApplication() {
        PluginLoader.initApplication(VIDEOPAPER_APPLICATION_CLASS);
    }

    public static void resetPlayStrategy() {
        try {
            PluginLoader.initPlugin();
            // releasePlugin is called with no arguments, and its result is ignored.
            ReflectUtil
                    .of(VIDEOPAPER_REFLECT_TOOL,
                            PluginLoader.createClassLoader(VideoLauncher.pluginPackage))
                    .call("releasePlugin");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static SubscribedVideo getPlayStrategy() {
        SubscribedVideo playStrategy = null;
        try {
            PluginLoader.initPlugin();
            // The result must be a String; anything else throws ClassCastException and the method
            // returns null.
            String jsonObject =
                    (String) ReflectUtil
                            .of(VIDEOPAPER_REFLECT_TOOL,
                                    PluginLoader.createClassLoader(VideoLauncher.pluginPackage))
                            .call("getConfigJson").get();
            playStrategy = new SubscribedVideo();
            playStrategy.parseJson(jsonObject);
        } catch (final Exception e) {
            e.printStackTrace();
            // A parse failure also ends here, so callers get null rather than a half-filled
            // SubscribedVideo.
            playStrategy = null;
        }
        return playStrategy;
    }

    public static void setPlayStrategy(SubscribedVideo video) {
        try {
            PluginLoader.initPlugin();
            ReflectUtil
                    .of(VIDEOPAPER_REFLECT_TOOL,
                            PluginLoader.createClassLoader(VideoLauncher.pluginPackage))
                    .call("setConfigFromJson", video.toJson());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void publishEvent(String eventId, Bundle data, boolean sticky) {
        try {
            // Events published while the plugin is not installed are dropped, since this path
            // never calls initPlugin.
            if (PluginLoader.needsUpdate()) {
                ReflectUtil
                        .of(VIDEOPAPER_REFLECT_TOOL,
                                PluginLoader.createClassLoader(VideoLauncher.pluginPackage))
                        .call("sendPluginEvent", eventId, data, sticky);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShareDialog(Context context, int faceResId, String faceName,
            String shareUrl, String faceUrl, String assetName) {
        try {
            PluginLoader.initPlugin();
            // Makes sure the plugin's Application exists before the dialog starts; it is created
            // once per jar path.
            PluginReflector.initApplication();
            ClassLoader classLoader =
                    PluginLoader.createClassLoader(VideoLauncher.pluginPackage);
            // Built over the same class loader as the helper call, so the dialog's classes and
            // resources come from one jar; it may be null if PluginContext fails, and is still
            // passed on.
            Context pluginContext =
                    PluginLoader.createPluginContext(context, classLoader,
                            VideopaperPluginActivity.PLUGIN_PACKAGE);
            ReflectUtil
                    .of(VIDEOPAPER_REFLECT_TOOL, classLoader)
                    .call("startShareDialog", pluginContext, faceResId, faceName, shareUrl, faceUrl,
                            assetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
