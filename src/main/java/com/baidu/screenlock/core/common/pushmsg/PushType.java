package com.baidu.screenlock.core.common.pushmsg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import nordaria.log.ErrorLogger;

/**
 * A place where push messages show (lock screen, banner, toolbox...). Each place has a name that
 * the feed's pushPos and the settings refer to; tapping a push opens what it points to.
 */
public abstract class PushType {

    /** Told when a place has shown a push. */
    public interface PushCallback {
        void onPushShown(PushInfo pushInfo);
    }

    public abstract String getName();

    public abstract void show(Context context, PushInfo pushInfo, Bitmap icon, PushCallback callback);

    /** Only pushes meant for this place and marked to be shown. */
    public boolean canShow(Context context, PushInfo pushInfo) {
        return pushInfo != null && pushInfo.getShow() != 0
                && (TextUtils.isEmpty(pushInfo.getPushPos()) || getName().equalsIgnoreCase(pushInfo.getPushPos()));
    }

    public void showPush(Context context, PushInfo pushInfo) {
        show(context, pushInfo, null, null);
    }

    /**
     * Shows a push the user tapped in the status bar: its target is opened at once (fromNoLock:
     * the lock screen was not up).
     */
    public void show(Context context, PushInfo pushInfo, boolean fromNoLock) {
        open(context, pushInfo);
    }

    /**
     * Opens the push's target: its app when installed, else its page, else the default page.
     * False when there is nothing to open.
     */
    public static boolean open(Context context, PushInfo pushInfo) {
        try {
            if (!TextUtils.isEmpty(pushInfo.getPackageName())) {
                Intent launch;
                if (!TextUtils.isEmpty(pushInfo.getClassName())) {
                    launch = new Intent().setClassName(pushInfo.getPackageName(), pushInfo.getClassName());
                } else {
                    launch = context.getPackageManager().getLaunchIntentForPackage(pushInfo.getPackageName());
                }
                if (launch != null && context.getPackageManager().resolveActivity(launch, 0) != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                    return true;
                }
            }
            String url = !TextUtils.isEmpty(pushInfo.getUrl()) ? pushInfo.getUrl() : pushInfo.getDefaultPostUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(view);
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return false;
    }
}
