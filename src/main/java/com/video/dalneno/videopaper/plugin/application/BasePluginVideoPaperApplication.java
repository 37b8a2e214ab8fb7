/*
 * Bootstraps a plugin process as its Application: onCreate resolves the plugin context and hands
 * both contexts to initApplication, which wires the image loader, startup tasks, analytics back
 * ends, event bus, ad web launcher, WebView, package-install receiver, startup flag and native
 * resource directory. A static initialized flag makes the image loader, AppBootstrap.init and
 * startTask run once per process, while the other steps run on every call. The flag and the
 * receiver are static, so repeated calls share them and register only one receiver.
 */
package com.video.dalneno.videopaper.plugin.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.android.dynamic.plugin.PluginApplication;
import com.dalneno.corelib.ad.AdvertJumper;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.webview.WebViewHelper;
import com.dalneno.videopaper.loader.NativeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import nordaria.adweb.AdWebLauncher;
import nordaria.analytics3.BussinessAnalyticsBridge;
import nordaria.analytics3.CvAnalyticsBridge;
import nordaria.analytics3.PluginAnalytics;
import nordaria.analytics3.ReflectCommonAnalytics;
import nordaria.analytics3.TmAnalyticsBridge;
import nordaria.startup3.AppBootstrap;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.PackageChecks;
import nordaria.app.AppConfig;
import nordaria.app.SettingsStore;
import nordaria.event.EventBus;
import nordaria.event3.EventPublisher;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;

public class BasePluginVideoPaperApplication extends PluginApplication {

    /**
     * Set after the first full initialization; being static, it holds for every Application
     * instance in the process.
     */
    private static boolean initialized = false;

    /**
     * The builder's context field is overwritten by reflection with the given context before
     * build, so the configuration uses that context; any exception in setup or init is reported
     * rather than thrown.
     */
    public static void initImageLoader(Context context) {
        try {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(ImageOptions.DEFAULT_OPTIONS);
            ReflectHelper.on(config).set("context", context);
            ImageLoaderConfiguration imageLoaderConfiguration = config.build();
            ImageLoader.getInstance().init(imageLoaderConfiguration);
        }catch (Exception e){
            ErrorLogger.report(e);
        }
    }

    /**
     * The Analytics delegate is set unconditionally, while the CvAnalysis interface follows the
     * first matching package check; a known package whose version code is 3072 or above gets no
     * CvAnalysis interface from this call, so any earlier one stays in place.
     */
    public static void initAnalytics(Context context) {
        Analytics.setDelegate(new PluginAnalytics());

        // 根据当前渠道选择统计实现
        if (PackageChecks.isPrimaryPackage(context)) {
            CvAnalysis.setAnInterface(new BussinessAnalyticsBridge());
        } else if (PackageChecks.isOverseasOrVideoPaper(context)) {
            CvAnalysis.setAnInterface(new TmAnalyticsBridge());
        } else if (PackageChecks.isKnownPackage(context)) {
            if (NetworkUtils.getVersionCode(context, context.getPackageName()) < 3072) {
                CvAnalysis.setAnInterface(new CvAnalyticsBridge());
            }
        } else {
            CvAnalysis.setAnInterface(new ReflectCommonAnalytics());
        }

    }

    public static void initAdSdk() {
        AdvertJumper.setWebLauncher(new AdWebLauncher());
    }

    /**
     * AppBootstrap.initContext runs on every call, ahead of the once-only block, so the context is
     * set again even when initialization was already done.
     */
    public static void initApplication(Context applicationContext, Context pluginContext) {
        Log.i("plugin_app", "BasePluginVideoPaperApplication:init:" + initialized);
        AppBootstrap.initContext(applicationContext);
        if (!initialized)  {
            initImageLoader(applicationContext);
            AppBootstrap.init(pluginContext);
            AppBootstrap.startTask(applicationContext);
            initialized = true;
        }
        initAnalytics(pluginContext);
        initDefaultProvider();
        initAdSdk();
        initWebView(pluginContext);
        registerPackageReceiver(pluginContext);
        disableStartupFlag(pluginContext);
        initNativeResources();
    }

    private static void initNativeResources() {
        FileUtil.createDir(NativeHelper.getResourceDir(false));
    }

    private static void initWebView(Context pluginContext) {
        try{
            WebViewHelper.init(pluginContext);
        }catch (Exception e){
            ErrorLogger.report(e);
        }
    }

    public static void initDefaultProvider() {
        EventBus.instance = new EventPublisher();
    }

    /**
     * The receiver is created and registered only while the static field is null, so repeated
     * calls register it once.
     */
    public static void registerPackageReceiver(Context context) {
        if (packageAddedReceiver == null) {
            packageAddedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    String action = intent.getAction();
                    if (packageName != null && action != null) {
                        //接收安装广播
                        if (action.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) {
                            //视频壁纸被安装
                            if (AppConfig.VIDEO_PAPER_PACKAGE.equals(packageName) || AppConfig.VIDEO_PAPER_PACKAGE_ALT.equals(packageName)) {
                                // The record must read timestamp|posId|resId with the time in
                                // milliseconds; a click at T counts when the install arrives by T
                                // + 3,600,000, e.g. an install 30 minutes after the click submits
                                // the event and one after 90 minutes does not. The record is
                                // cleared either way, so only the first install after a click is
                                // considered.
                                String pacakgeInfo = SettingsStore.getInstance(context).getCpcClickRecord();
                                if (!TextUtils.isEmpty(pacakgeInfo)) {
                                    String[] infos = pacakgeInfo.split("\\|");
                                    long timeStamp = Long.valueOf(infos[0]);
                                    int posId = Integer.valueOf(infos[1]);
                                    int resId = Integer.valueOf(infos[2]);

                                    if (System.currentTimeMillis() - timeStamp <= 60 * 60 * 1000) {
                                        // 安装时间在点击之后的一小时内，上报cpc安装数
                                        CvAnalysis.submitCpcClickEvent(context, posId, resId, 21, 0);
                                        Log.e("xxxxx", "submit install videopaper app Cpc. posId:" + posId + "  resId:" + resId);
                                    }
                                    SettingsStore.getInstance(context).setCpcClickRecord("");
                                }
                            }

                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");// 包添加
            filter.addDataScheme("package");
            context.registerReceiver(packageAddedReceiver, filter);
        }
    }

    /**
     * Only packages failing isKnownPackage get the startup setting turned off; known packages keep
     * the stored value.
     */
    private static void disableStartupFlag(Context context) {
        if (!PackageChecks.isKnownPackage(context)) {
            SettingsStore.getInstance(context).setStartupEnabled(false);
        }

    }

    private static BroadcastReceiver packageAddedReceiver;

    /**
     * Reads the field mPluginContext from this object by reflection and falls back to the
     * application context when it is null.
     */
    private Context getPluginContext() {
        Context pluginContext = (Context) ReflectHelper.on(this).field("mPluginContext").get();
        if (pluginContext == null) {
            pluginContext = getApplicationContext();
        }
        return pluginContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The plugin context goes in as the first argument, used for initContext, the image loader
        // and startTask, and the application context as the second, used for AppBootstrap.init,
        // analytics, WebView, the receiver and the startup flag.
        initApplication(getPluginContext(), getApplicationContext());
    }
}
