package nordaria.pluginlaunch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity or service of a plugin apk through the host's loader components: the intent
 * goes to the loader with the apk path, the plugin package and the plugin class as extras.
 */
public class PluginLauncher {

    private static final String DEX_DIR = "plugin_dex";
    private static final String LIB_DIR = "plugin_lib";
    private static final String LOADER_ACTIVITY = "com.nd.hilauncherdev.dynamic.other.PluginLoaderActivityForShopProcess";

    public static void startActivity(Context context, String apkfile, String pkgname, Intent intent, int requestCode, boolean explicit) {
        Intent loader = buildLoaderIntent(context, apkfile, pkgname, intent);
        loader.setClassName(context, LOADER_ACTIVITY);
        loader.putExtra("is_explicit_intent", explicit);
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(loader, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                loader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(loader);
        }
    }

    public static ComponentName startService(Class<?> loaderService, Context context, String apkfile, String pkgname, Intent intent) {
        Intent loader = buildLoaderIntent(context, apkfile, pkgname, intent);
        loader.setClass(context, loaderService);
        return context.startService(loader);
    }

    /**
     * The loader service hands out no binder; binding means having the plugin service running in
     * it, so this starts it and tells whether that worked.
     */
    public static boolean bindService(Class<?> loaderService, Context context, String apkfile, String pkgname, Intent intent) {
        return startService(loaderService, context, apkfile, pkgname, intent) != null;
    }

    private static Intent buildLoaderIntent(Context context, String apkfile, String pkgname, Intent intent) {
        Intent loader = intent == null ? new Intent() : new Intent(intent);
        loader.putExtra("dexpath", apkfile);
        loader.putExtra("dexoptpath", context.getDir(DEX_DIR, Context.MODE_PRIVATE).getAbsolutePath());
        loader.putExtra("libPath", context.getDir(LIB_DIR, Context.MODE_PRIVATE).getAbsolutePath());
        loader.putExtra("pkgname", pkgname);
        if (intent != null && intent.getComponent() != null) {
            loader.putExtra("classname", intent.getComponent().getClassName());
        }
        return loader;
    }
}
