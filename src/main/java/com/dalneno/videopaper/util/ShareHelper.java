package com.dalneno.videopaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

/**
 * Process-wide singleton. The Context passed on the first call is kept and used for every share.
 */
public class ShareHelper {
    private static ShareHelper instance;

    private Context context;

    private ShareHelper(Context context) {
        try {
            this.context = context;

            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }

        } catch (Throwable tr) {
            ErrorLogger.log(tr);
        }
    }

    /**
     * Only the first caller's context is stored; later arguments are ignored.
     */
    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null)
                    instance = new ShareHelper(context);
            }
        }
        return instance;
    }

    /**
     * @param absPath   绝对路径
     * @param packName  包名
     * @param className 类名
     * @param type      媒体类型（空的话默认video/*）
     */
    public void shareToApp(String absPath, String packName, String className, String type) {
        // absPath is parsed as-is into the stream Uri. Any failure, including a missing target
        // app, is only logged.
        try {
            Uri uri = Uri.parse(absPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (TextUtils.isEmpty(type)) {
                intent.setType("video/*");
            } else {
                intent.setType(type);
            }
            // Pins the exact target component. The chooser wrapper then shows at most that one
            // target.
            intent.setClassName(packName, className);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooserIntent = Intent.createChooser(intent, "");
            // Both intents need NEW_TASK because the stored context may not be an Activity.
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 分享给QQ
     */
    public void shareToQQ(String absPath, String type) {
        shareToApp(absPath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", type);

    }

    /**
     * 分享给抖音
     */
    public void shareToDouyin(String absPath, String type) {
        shareToApp(absPath, "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity", type);
    }

    /**
     * 分享给微信
     */
    public void shareToWechat(String absPath, String type) {
        shareToApp(absPath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", type);
    }

    /**
     * 分享给微博
     */
    public void shareToWeibo(String absPath, String type) {
        shareToApp(absPath, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", type);
    }

    public void openWechat() {
        launchApp("com.tencent.mm");
    }

    public void openQQ() {
        launchApp("com.tencent.mobileqq");
    }

    /**
     * Uses the application context, not the stored one. Does nothing for an empty name or when the
     * package has no launch intent, for example when it is not installed.
     */
    public void launchApp(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                Intent intent = AppGlobals.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppGlobals.getContext().startActivity(intent);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

}
