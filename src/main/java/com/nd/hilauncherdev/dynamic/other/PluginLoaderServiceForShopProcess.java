/*
 * Runs plugin service classes from a dex file inside one Android service. Each non-null start
 * intent first rebuilds the class loader from its extras, then either stops a plugin service or
 * starts one. Running plugin services live in pluginMap under the key dexPath + pkgname +
 * classname. On the first start of a key, the class is loaded and constructed, and initContext,
 * setParentContext and onCreate are called by reflection before it is stored. Every start, new or
 * cached, then calls the plugin's onStartCommand with the flags and startId saved from this call.
 */
package com.nd.hilauncherdev.dynamic.other;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import dalvik.system.DexClassLoader;

import nordaria.log.ErrorLogger;
import nordaria.pluginmodel.ObjectClassPair;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PluginLoaderServiceForShopProcess extends Service {

    /**
     * Keys join the three extras with no separator, so dexpath "/a.apk", pkgname "p" and classname
     * "C" give "/a.apkpC".
     */
    private Map<String, ObjectClassPair> pluginMap = new HashMap<String, ObjectClassPair>();
    /**
     * Replaced on each non-null start intent, stop requests included.
     */
    private DexClassLoader classLoader;
    private String dexPath;
    private String dexOptPath;
    private String libPath;
    /**
     * Saved in onStartCommand just before startPlugin, which reads them to pass the same flags and
     * startId on to the plugin.
     */
    private int pluginStartFlags;
    private int pluginStartId;

    /**
     * Binding to this host yields no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Begins each service lifetime with an empty map; the field is non-null from its initializer.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (pluginMap != null)
            pluginMap.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky restart can deliver, does nothing.
        if (intent != null) {
            // This also sets the dexPath field, which the stop branch and the plugin's context
            // rely on.
            initClassLoader(intent);
            if (intent.getBooleanExtra("stopservice", false)) {
                // Builds the stop key the same way startPlugin builds its key, from the field just
                // set and the intent's extras.
                stopPlugin(dexPath + intent.getStringExtra("pkgname") + intent.getStringExtra("classname"));
            } else {
                pluginStartFlags = flags;
                pluginStartId = startId;
                startPlugin(intent);
            }
        }
        // Asks the system to recreate this service after it is killed.
        return Service.START_STICKY;
    }

    /**
     * Stops by the dexpath extra alone and returns false in every case.
     */
    @Override
    public boolean stopService(Intent intent) {
        if (intent != null) {
            String dexPath = intent.getStringExtra("dexpath");
            stopPlugin(dexPath);
        }
        return false;
    }

    /**
     * Does nothing when the key is absent. Otherwise it calls the plugin's onDestroy directly,
     * then drops the entry.
     */
    private void stopPlugin(String dexPath) {
        if (pluginMap != null && pluginMap.containsKey(dexPath)) {
            Service service = (Service) pluginMap.get(dexPath).getValue();
            service.onDestroy();
            pluginMap.remove(dexPath);
        }
    }

    private void initClassLoader(Intent intent) {
        dexPath = intent.getStringExtra("dexpath");
        dexOptPath = intent.getStringExtra("dexoptpath");
        libPath = intent.getStringExtra("libPath");
        // The class loader comes from ShopPluginContext's static cache for this dexPath, with a
        // null parent.
        classLoader = ShopPluginContext.createClassLoader(dexPath, dexOptPath, libPath, null);
    }

    /**
     * A null or empty classname returns without running anything.
     */
    private void startPlugin(Intent intent) {
        if (intent != null) {
            String dexPath = intent.getStringExtra("dexpath");
            String packageName = intent.getStringExtra("pkgname");
            String className = intent.getStringExtra("classname");
            try {
                if (className == null || "".equals(className)) {
                    return;
                } else {
                    Class<?> serviceClass = null;
                    Object serviceInstance = null;
                    String key = dexPath + packageName + className;
                    // A cached instance skips construction and the three setup calls, and only
                    // receives onStartCommand.
                    if (pluginMap != null && pluginMap.containsKey(key)) {
                        ObjectClassPair value = pluginMap.get(key);
                        serviceInstance = value.getValue();
                        serviceClass = value.getType();
                    } else {
                        // Requires a public no-argument constructor on the plugin service class.
                        serviceClass = classLoader.loadClass(className);
                        serviceInstance = serviceClass.getConstructor().newInstance();
                        ObjectClassPair objectClassPair = new ObjectClassPair();
                        objectClassPair.setType(serviceClass);
                        objectClassPair.setValue(serviceInstance);
                        // The plugin class must expose public initContext(Context),
                        // setParentContext(Context) and onCreate(). A missing one throws before
                        // the put below, so nothing is stored and the next start tries again.
                        Method initContext = serviceClass.getMethod("initContext", Context.class);
                        initContext.setAccessible(true);
                        ShopPluginContext contextPlugin = new ShopPluginContext(getApplicationContext(),
                                0, this.dexPath, packageName, classLoader);
                        // Building the ShopPluginContext registers classLoader under this.dexPath,
                        // the same path read from this intent.
                        initContext.invoke(serviceInstance, contextPlugin);

                        Method setParentContext = serviceClass.getMethod("setParentContext", Context.class);
                        setParentContext.setAccessible(true);
                        // The parent context is this host service.
                        setParentContext.invoke(serviceInstance, this);

                        Method methodCreated = serviceClass.getMethod("onCreate");
                        methodCreated.setAccessible(true);
                        methodCreated.invoke(serviceInstance);
                        // Stored only after all three setup calls succeed.
                        pluginMap.put(key, objectClassPair);
                    }
                    try {
                        Method onStartCommandMethod = serviceClass.getMethod("onStartCommand",
                                Intent.class, int.class, int.class);
                        onStartCommandMethod.setAccessible(true);
                        onStartCommandMethod.invoke(serviceInstance, intent, pluginStartFlags, pluginStartId);
                    } catch (NoSuchMethodException e) {
                        // A missing onStartCommand is logged; the instance stays cached.
                        ErrorLogger.logError(e);
                        return;
                    }
                }
            } catch (Exception ex) {
                // Any other failure, including exceptions from the plugin's own methods wrapped by
                // invoke, is logged and swallowed.
                ErrorLogger.logError(ex);
            }
        }
    }

}
