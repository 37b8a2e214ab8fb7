/*
 * Sets up the app's libraries and globals when the process starts. onCreate calls its init steps
 * in a fixed order on the main thread. About half of the steps sit in their own try/catch, which
 * prints the stack trace and lets the rest run; the others let an exception leave onCreate. The
 * corelib AppGlobals gets the application context and a main-thread Handler early. Account set-up
 * is split between a direct init and a load task given to TaskExecutor. A lifecycle callback
 * registered last keeps nordaria's AppGlobals pointing at the resumed activity.
 */
package com.dalneno.videopaper.base;

import android.os.Bundle;
import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dian91.ad.AdvertSDKManager;
import nordaria.common.TaskExecutor;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.analytics.AnalyticsSettings;
import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.common.AppGlobals;
import nordaria.event.EventBus;
import com.dalneno.corelib.init.CoreInitializer;
import nordaria.channel.ChannelUtils;
import com.dalneno.corelib.util.AccountUtils;
import com.dalneno.corelib.util.FileHelper;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.util.service.ServiceConfig;
import com.dalneno.corelib.util.service.ServiceManager;
import com.dalneno.corelib.util.proxy.ProxyManager;
import com.dalneno.corelib.util.proxy.ProxyConfigFactory;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.webview.WebViewInitializer;
import com.dalneno.http.HttpConfig;
import com.dalneno.http.HttpManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.exception.CrashHandler;
import com.dalneno.videopaper.maker.videolib.FaceBeautyProcessor;
import com.dalneno.videopaper.util.PushNotifier;
import com.dalneno.videopaper.service.plugin.EventBusTransfer;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.File;

import nordaria.app.AppConfig;
import nordaria.common.ServerUrls;
import nordaria.startup3.AppBootstrap;

/**
 * 应用主类
 */
public class VideopaperApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initExceptionHandler();
        createDirectories();
        initStatsModule();
        initAnalyticsSdk();
        // Sets the corelib AppGlobals context and main Handler; VideopaperPrefs.getInstance reads
        // AppGlobals.getAppContext, so anything that reaches it must run after this step.
        initCoreHolder();
        initHttp();
        initImageLoader();
        initDownloadService();
        initProxy();
        initDeferred();
        initAds();
        initWebView();
        initWeibo();
        initEventBus();
        // Push registration, receiver registration and the steps after them have no try/catch
        // here, so an exception from any of them leaves onCreate.
        PushNotifier.registerPush(this);
        ReceiverRegistry.registerReceivers(this);

        CoreInitializer.init(getApplicationContext());
        initAnalytics();
        FaceBeautyProcessor.init(getApplicationContext());
        // Application.onCreate runs before any activity is created, so registering this last still
        // sees every activity's first resume.
        trackForegroundActivity();
    }

    /** Keeps AppGlobals' foreground activity (the coin dialogs' host) up to date. */
    private void trackForegroundActivity() {
        // Only the resume and destroy callbacks act; the others are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                // Each resume overwrites the stored activity, so the most recently resumed one
                // wins.
                nordaria.app.AppGlobals.setForegroundActivity(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the stored one, so destroying a
                // background activity leaves the front one in place; this is
                // nordaria.app.AppGlobals, not the corelib AppGlobals imported above.
                if (nordaria.app.AppGlobals.getForegroundActivity() == activity) {
                    nordaria.app.AppGlobals.setForegroundActivity(null);
                }
            }
        });
    }

    private void initAnalytics() {
        // Turns reporting and upload on after the analytics SDK was set up in initAnalyticsSdk.
        AnalyticsSettings.getInstance().setReportEnabled(true);
        AnalyticsSettings.getInstance().setUploadEnabled(true);
    }

    private void initWeibo() {
        try {
            // Catches Throwable rather than Exception, so Errors as well as Exceptions from the
            // Weibo SDK are printed and skipped.
            WbSdk.install(getApplicationContext(), new AuthInfo(getApplicationContext()
                    , getString(R.string.sso_login_wb_appid), getString(R.string.weibo_oauth2_callback_url), null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        try {
            WebViewInitializer.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAds() {
        try {
            // The ad SDK gets the product id and ChannelUtils' channel id, the same channel the
            // HTTP config sends.
            AdvertSDKManager.init(getApplicationContext(), AppPaths.PRODUCT_ID, ChannelUtils.getChannelId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProxy() {
        try {
            ProxyManager.getInstance().setConfig(ProxyConfigFactory.create(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDownloadService() {
        // Download service rooted at AppPaths.BASE_DIR with a thread count of four; it has no
        // try/catch, so a failure here ends onCreate.
        ServiceConfig config = new ServiceConfig.Builder().setRootDir(AppPaths.BASE_DIR).setThreadCount(4).build();
        ServiceManager.getInstance().init(getApplicationContext(), config);
    }

    private void initExceptionHandler() {
        try {
            CrashHandler.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAnalyticsSdk() {
        try {
            // All three calls share one try block, so if init throws, startSession and
            // CvAnalysis.init are skipped too.
            AnalyticsReporter.init(getApplicationContext());
            AnalyticsReporter.startSession(getApplicationContext());
            CvAnalysis.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCoreHolder() {
        try {
            AppGlobals.setAppContext(this);
            // new Handler() binds to the looper of the thread that creates it, which is the main
            // thread in Application.onCreate.
            AppGlobals.setMainHandler(new Handler());
            AppBootstrap.initContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHttp() {
        try {
            // The HTTP client gets the product id as a string, the app key, the base URL and the
            // channel; the id provider is asked by the library whenever it needs the session id.
            HttpConfig config = new HttpConfig.Builder().setPid(String.valueOf(AppPaths.PRODUCT_ID))
                    .setAppKey(AppConfig.appKey).setBaseUrl(ServerUrls.getBaseUrl())
                    .setChannel(ChannelUtils.getChannelId(getApplicationContext()))
                    .setIdProvider(new com.dalneno.http.IdProvider() {
                        // the library client's SessionId header: the signed-in account session
                        public String getId() {
                            String session = com.vellano.account.login.LoginManager.getInstance().getSessionToken();
                            // Maps a null session token to an empty string, so the provider never
                            // returns null.
                            return session == null ? "" : session;
                        }
                    }).build();
            HttpManager.getInstance().init(getApplicationContext(), config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImageLoader() {
        try {
            // Every image load goes through ThumbnailImageDownloader and uses
            // ImageOptions.DEFAULT_OPTIONS unless the caller passes its own.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .defaultDisplayImageOptions(ImageOptions.DEFAULT_OPTIONS)
                    .imageDownloader(new ThumbnailImageDownloader(getApplicationContext()))
                    .build();
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStatsModule() {
        try {
            ActionReporter.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createDirectories() {
        // Each directory is created only when it is not already a directory; the mkdirs result is
        // not checked.
        File dirs = new File(AppPaths.getDataDir());
        if (!dirs.isDirectory()) {
            dirs.mkdirs();
        }

        dirs = new File(AppPaths.WIFI_DOWNLOAD_PATH);
        if (!dirs.isDirectory()) {
            dirs.mkdirs();
        }
        // The HD playlist directory goes through FileHelper.makeDirs instead of the inline check.
        FileHelper.makeDirs(AppPaths.VIDEO_DISK_PLAYLIST_HD_DIR);
    }



    public void initDeferred() {
        // AccountUtils.init runs on the calling thread and returns before the load task is handed
        // to TaskExecutor, so the task always starts after it.
        AccountUtils.init(this);
        TaskExecutor.execute(new DeferredInitTask(this));
    }

    public void initEventBus() {
        // Replaces the static EventBus.instance; code that reads it before this step sees whatever
        // instance was set earlier.
        EventBus.instance = new EventBusTransfer();
    }
}
