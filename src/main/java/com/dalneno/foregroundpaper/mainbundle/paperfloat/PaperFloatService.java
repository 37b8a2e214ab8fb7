/*
 * Runs the floating wallpaper view as a long-lived service driven by start intents. Each intent
 * carries a command name in the "action" extra and its data in "params", and onStartCommand routes
 * it to the matching PaperFloatView setter. onCreate builds the view, publishes it to
 * FloatStateManager, registers the alive-report receiver, attaches power-save handling and
 * subscribes to EventBus. onDestroy undoes the publishing, power-save, EventBus and receiver
 * steps. Every command first puts the service in the foreground with notification 1234 and takes
 * it out again if the view is not attached.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.logic.power.PowerSaveListener;
import com.dalneno.foregroundpaper.mainbundle.logic.power.PowerSaveManager;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.media2.LauncherUtil;
import nordaria.flag.MutableFlag;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperFloatService extends Service {

    public static final String ACTION_UPDATE_CONFIG                = "Update";
    public static final String ACTION_OFF                          = "Off";
    public static final String ACTION_SET_PKG_WHITE_LIST           = "SetPkgWhiteList";
    public static final String ACTION_SET_PKG_BLACK_LIST           = "SetPkgBlackList";
    public static final String ACTION_SET_PKG_WHITE_LIST_FOR_BACKGROUND           = "SetPkgWhiteListForBackground";
    public static final String ACTION_SET_PKG_BLACK_LIST_FOR_BACKGROUND           = "SetPkgBlackListForBackground";
    public static final String ACTION_SET_PKG_WHITE_LIST_FOR_WXTHEME           = "SetPkgWhiteListForWxTheme";
    public static final String ACTION_SET_PKG_WHITE_LIST_FOR_FOREGROUND = "SetPkgWhiteListForForeground";
    public static final String ACTION_KEEP_ALIVE                   = "KeepAlive";
    public static final String ACTION_START_FOREGROUND_SERVICE = "StartForegroundService";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "StopForegroundService";

    public static final String EXTRA_ACTION                        = "action";
    public static final String EXTRA_PARAMS                        = "params";
    public static final String EXTRA_EDIT_INDEX                    = "EDIT_INDEX";

    private PaperFloatView floatView;
    private AliveReportReceiver aliveReceiver;

    /**
     * Pauses the view while power saving is on and resumes it when power saving is off. It
     * dereferences floatView, which onCreate assigns before calling start.
     */
    private PowerSaveListener powerSaveListener = new PowerSaveListener() {
        @Override
        public void onPowerSaveChanged(boolean isPowerSaving) {
            if(isPowerSaving){
                floatView.pause();
            }else{
                floatView.resume();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        floatView = new PaperFloatView(this);
        // Published so that AliveReportReceiver can tell the service is running; onDestroy resets
        // it to null.
        nordaria.state.FloatStateManager.getInstance().setCurrent(floatView);
        // On Android 8.0 and later a notification can only be posted to a channel that already
        // exists, so the channel is created here before the first showForegroundNotification call,
        // whether in this method or in onStartCommand.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            showForegroundNotification(this);
        }
        // A failed registration is only logged. aliveReceiver then stays null, and onDestroy skips
        // unregistering.
        try {
            aliveReceiver = AliveReportReceiver.registerAliveReceiver(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        PowerSaveManager.getInstance().attach(this);
        powerSaveListener.start();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        nordaria.state.FloatStateManager.getInstance().setCurrent(null);
        PowerSaveManager.getInstance().detach(this);
        powerSaveListener.stop();
        EventBus.getDefault().unregister(this);
        // Guarded because registration in onCreate may have failed and left the field null.
        if(aliveReceiver != null) {
            unregisterReceiver(aliveReceiver);
            aliveReceiver = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before any early return, so every start, sticky restarts included, posts the
        // foreground notification. The branches below then remove it when there is nothing to
        // show.
        ensureForeground();
        // When START_STICKY restarts a killed service, the system calls onStartCommand with a null
        // intent. The service then stays up but leaves the foreground.
        if(intent == null){
            stopForeground(true);
            return START_STICKY;
        }
        String action = intent.getStringExtra(EXTRA_ACTION);
        if(action == null){
            stopForeground(true);
            return START_STICKY;
        }
        switch (action){
            case ACTION_UPDATE_CONFIG:
                String configsStr = intent.getStringExtra(PaperFloatService.EXTRA_PARAMS);
                // The index is -1 when the caller sends no edit index.
                int editIndex = intent.getIntExtra(PaperFloatService.EXTRA_EDIT_INDEX, -1);
                // params holds a JSON array of PaperConfig objects. A null or empty result leaves
                // the view's current configs unchanged.
                List<PaperConfig> configs = JSON.parseArray(configsStr, PaperConfig.class);
                if(configs != null && !configs.isEmpty()) {
                    floatView.setConfigs(configs, editIndex);
                }
                break;
            case ACTION_OFF:
                // Only an attached view is released. The check after the switch then removes the
                // foreground notification.
                if (floatView.isAttached()) {
                    floatView.release();
                }
                break;
            case ACTION_SET_PKG_WHITE_LIST:
                // Each list command reads an ArrayList<String> of package names from params and
                // hands it to the view as received. If the extra is missing,
                // getStringArrayListExtra returns null.
                ArrayList<String> whitePkgList = intent.getStringArrayListExtra(PaperFloatService.EXTRA_PARAMS);
                floatView.setWhitePkgSet(whitePkgList);
                break;
            case ACTION_SET_PKG_BLACK_LIST:
                ArrayList<String> blackPkgList = intent.getStringArrayListExtra(PaperFloatService.EXTRA_PARAMS);
                floatView.setBlackPkgSet(blackPkgList);
                break;
            case ACTION_SET_PKG_WHITE_LIST_FOR_BACKGROUND:
                ArrayList<String> whitePkgListForBackground = intent.getStringArrayListExtra(PaperFloatService.EXTRA_PARAMS);
                floatView.setWhitePkgSetForBackground(whitePkgListForBackground);
                break;
            case ACTION_SET_PKG_BLACK_LIST_FOR_BACKGROUND:
                ArrayList<String> blackPkgListForBackground = intent.getStringArrayListExtra(PaperFloatService.EXTRA_PARAMS);
                floatView.setBlackPkgSetForBackground(blackPkgListForBackground);
                break;
            case ACTION_SET_PKG_WHITE_LIST_FOR_WXTHEME:
                ArrayList<String> whitePkgListForWxTtheme = intent.getStringArrayListExtra(PaperFloatService.EXTRA_PARAMS);
                floatView.setWhitePkgSetForWxTheme(whitePkgListForWxTtheme);
                break;
            case ACTION_SET_PKG_WHITE_LIST_FOR_FOREGROUND:
                ArrayList<String> whitePkgListForForeground = intent.getStringArrayListExtra(PaperFloatService.EXTRA_PARAMS);
                floatView.setWhitePkgSetForForeground(whitePkgListForForeground);
		break;
        }

        // Unknown actions fall through the switch and also reach this check. For example, after
        // ACTION_OFF releases the view, isAttached is false and stopForeground(true) removes the
        // notification.
        if (!floatView.isAttached()) {
            stopForeground(true);
        }
        return START_STICKY;
    }

    private void ensureForeground() {
        // The helper service is started only on API 18 through 24. From API 25 on, only this
        // service's own notification is posted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 /*25*/) {
            //start a dummy service
            Intent intent = new Intent(this, HiddenNotificationService.class);
            try{
                this.startService(intent);
            }catch (Exception e){
                ErrorLogger.log(e);
                String device = LauncherUtil.getModel() + "(" + LauncherUtil.getVersion() + ")";
            }
        }
        showForegroundNotification(this);
    }

    /**
     * EventBus delivers posted MutableFlag events on the main thread, and fireworks show only when
     * the flag's value is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDownFinishEvent(MutableFlag flag) {
        if(flag.getValue()){
            floatView.showFireworks();
        }
    }

    private static void showForegroundNotification(Service context) {
        Intent mainIntent = new Intent();
        // Tapping the notification opens an activity named by a string in this app's package.
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        mainIntent.setClassName(context.getPackageName(), "com.dalneno.videopaper.activity.MainActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "fp_float_service" must match the id used in
            // createNotificationChannel.
            n = new NotificationCompat.Builder(context, "fp_float_service")
                    .setContentTitle(context.getString(R.string.fp_foreground_service_title))
                    .setContentText(context.getString(R.string.fp_foreground_service_desc))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.fp_status_icon)
                    .setTicker(context.getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            n = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.fp_foreground_service_title))
                .setContentText(context.getString(R.string.fp_foreground_service_desc))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.fp_status_icon)
                .setTicker(context.getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .getNotification();
        }
        // HiddenNotificationService uses the same id 1234, so both services post and remove the
        // same notification slot.
        context.startForeground(1234, n);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // IMPORTANCE_MIN, together with sound, lights and vibration turned off below, keeps this
        // channel silent.
        NotificationChannel notificationChannel = new NotificationChannel("fp_float_service", "透明壁纸展示", NotificationManager.IMPORTANCE_MIN);

        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * 实现通知栏的 trick
     * 不能在8.0 的机器使用
     */
    public static class HiddenNotificationService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Posts the same id-1234 foreground notification, removes it at once with
         * stopForeground(true) and stops itself, so the helper lives only for this one command.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            showForegroundNotification(this);
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

}
