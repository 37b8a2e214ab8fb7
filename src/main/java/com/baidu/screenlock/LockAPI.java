package com.baidu.screenlock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nd.hilauncherdev.kitset.util.LockTelephoneTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import nordaria.config.SettingsStore;

/**
 * The lock screen's entry for the rest of the app: each call is sent as a command to the lock's
 * command service (LockToHomeService), which runs it in the lock screen's process.
 */
public class LockAPI {

    public static boolean isLockDebug = false;

    public static void startLockService(Context context) {
        sendCommand(context, new Intent().putExtra("cmdType", "start"));
    }

    public static void stopLockService(Context context) {
        sendCommand(context, new Intent().putExtra("cmdType", "stop"));
    }

    /** Shows the lock screen now and keeps the lock running. */
    public static void showLockView(Context context) {
        sendCommand(context, new Intent().putExtra("cmdType", "showLockerView"));
    }

    /** Makes the named background (with its settings bundle) the lock screen's background. */
    public static void applyCustomBackground(Context context, String name, String bundle) {
        sendCommand(context, new Intent().putExtra("cmdType", "applyCustomBackground")
                .putExtra("customBGName", name).putExtra("customBGBundle", bundle));
    }

    static final String COMMAND_SERVICE = "com.baidu.screenlock.lockcore.service.LockToHomeService";

    private static void sendCommand(Context context, Intent command) {
        command.setClassName(context, COMMAND_SERVICE);
        context.startService(command);
    }

    /** The package the lock configuration belongs to: the app itself. */
    public static String getLockCfgPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Makers whose systems stop background services, so the lock must be restarted at boot.
     */
    public static boolean isCaseManufacturer() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return isXiaomi() || isVivo() || maker.equals("oppo") || maker.equals("huawei") || maker.equals("honor");
    }

    /** Counting days from the first day with a network is the default. */
    public static boolean getDefaultNetDayType(Context context) {
        return true;
    }

    /**
     * Records the first day the device was online, and the first day it was online without
     * Wi-Fi; each is written once.
     */
    public static void initSetFirstNetDay(Context context) {
        if (!LockTelephoneTool.isNetworkAvailable(context)) {
            return;
        }
        SettingsStore store = SettingsStore.getInstance(context);
        long now = System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
        if (TextUtils.isEmpty(store.getFirstNetDay())) {
            store.putString("first_net_day", day);
            store.putString("first_net_day_long", String.valueOf(now));
        }
        if (!LockTelephoneTool.isWifiEnable(context) && TextUtils.isEmpty(store.getFirstNoWifiNetDay())) {
            store.putString("first_no_wifi_net_day", day);
            store.putString("first_no_wifi_net_day_long", String.valueOf(now));
        }
    }

    /** Unpacks the zip file into the folder; false when the zip cannot be read. */
    public static boolean zipToFile(String zipPath, String destDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File root = new File(destDir).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(root.getPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
    }
}
