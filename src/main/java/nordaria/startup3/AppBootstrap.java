/*
 * Prepares the app at startup. init creates the download folders, then starts stats, the cache
 * manager and the advert SDK, each in its own try block so that a failure is logged and the later
 * steps still run. initContext is separate and not called by init; it stores the context and a
 * main-thread handler in AppGlobals. startTask queues a download of the server URL with four
 * threads.
 */
package nordaria.startup3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dian91.ad.AdvertSDKManager;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.cache2.CacheConfig;
import nordaria.cache2.CacheManager;
import nordaria.common.ChannelInfo;
import nordaria.common.PackageChecks;
import nordaria.download.DownloadManager2;
import nordaria.download.Request2;
import nordaria.log.ErrorLogger;
import nordaria.stats.StatsTracker;

import java.io.File;

/**
 * Description: 启动数据初始化类
 */
public class AppBootstrap {
    public static void init(Context context) {
        // createDirectories is the only step outside a try block, so a runtime exception there
        // skips the remaining steps.
        createDirectories();
        initStats(context);
        initConfig(context);
        initAdverts(context);
    }

    /**
     * Description: 添加任务
     */
    public static void startTask(Context context) {
        Request2 request = new Request2.RequestBuilder().url(AppConfig.SERVER_URL)
                .threads(4).build();
        DownloadManager2.getInstance().start(context, request);
    }


    public static void createDirectories() {
        String download = AppConfig.getDownloadPath();
        File df = new File(download);
        // An existing directory is left alone; mkdirs also creates any missing parent folders.
        if (!df.isDirectory()) {
            df.mkdirs();
        }
        File dfWifi = new File(AppConfig.WIFI_DOWNLOAD_PATH);
        if (!dfWifi.isDirectory()) {
            dfWifi.mkdirs();
        }
    }

    /**
     * Description: StatsTracker初始化
     */
    private static void initStats(Context context) {
        try {
            StatsTracker.start(context);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void initContext(Context appContext) {
        try {
            //初始化appContext
            if (appContext != null && AppGlobals.getContext() == null) {
                AppGlobals.setContext(appContext);
            }
            //初始化主线程handler
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AppGlobals.setHandler(new Handler());
            } else {
                AppGlobals.setHandler(new Handler(Looper.getMainLooper()));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    private static void initConfig(Context context) {
        try {
            CacheConfig conf = CacheConfig.create(context);
            CacheManager.getInstance().init(conf);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }

    private static void initAdverts(Context context) {
        try {
            // Secondary packages pass the fixed type 6 instead of AppConfig.ADVERT_TYPE; both
            // branches use the channel from ChannelInfo.
            if (PackageChecks.isSecondaryPackage(context)) {
                //default
                AdvertSDKManager.init(context, 6, ChannelInfo.getChannel(context));
            } else {
                //normal
                AdvertSDKManager.init(context, AppConfig.ADVERT_TYPE, ChannelInfo.getChannel(context));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

    }
}
