/*
 * Starts share and launch intents for wallpapers and media files. A process-wide singleton keeps
 * the first Context it is given. Wallpaper shares go through shareWallpaper to the in-app
 * ShareActivity with an integer share type. File shares send ACTION_SEND to a named activity of
 * another app through a chooser, and launchApp opens another app's launcher activity.
 */
package com.dalneno.videopaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.dalneno.videopaper.event.model.Wallpaper;

import java.util.Arrays;
import java.util.List;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

public class ShareHelper {
    /**
     * Set on the first getInstance call and kept for the process. Later Context arguments are
     * ignored, and the first one is held for as long as the instance lives.
     */
    private static ShareHelper instance;

    private Context context;

    private ShareHelper(Context context) {
        try {
            this.context = context;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }

        } catch (Throwable tr) {
            ErrorLogger.log(tr);
        }
    }

    public static ShareHelper getInstance(Context context) {
        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // one stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null)
                    instance = new ShareHelper(context);
            }
        }
        return instance;
    }

    /**
     * The instance over the application context (see getInstance(Context)).
     */
    public static ShareHelper getInstance() {
        return getInstance(AppGlobals.getContext());
    }

    /**
     * The share panel's labels, in the order ShareDialogAdapter and ShareItemClickListener read
     * them.
     */
    public static List<String> getShareTargets() {
        // Arrays.asList gives a fixed-size list of these eight labels; adding or removing throws
        // UnsupportedOperationException.
        return Arrays.asList(ShareUtils.SHARE_WX_FRIEND, ShareUtils.SHARE_WX_CIRCLE, ShareUtils.SHARE_QQ_FRIEND,
                ShareUtils.SHARE_QQ_CIRCLE, ShareUtils.SHARE_SINA_WEIBO, ShareUtils.SHARE_PHONE_MESSAGE,
                ShareUtils.SHARE_PHONE_EMAIL, ShareUtils.SHARE_COPY_LINK);
    }

    /**
     * Shares the wallpaper to WeChat: to the moments when timeline, else to a friend.
     */
    public boolean shareVideoWithFlag(Context context, boolean timeline, Wallpaper wallpaper) {
        return shareWallpaper(context, timeline ? 2 : 1, wallpaper); // ShareActivity.SHARE_TYPE_WEIXIN_MOMENTS / _WEIXIN
    }

    /**
     * Shares the wallpaper to QQ: to the Qzone when qzone, else to a friend.
     */
    public boolean shareVideoWithFlagFirst(boolean qzone, Context context, Wallpaper wallpaper) {
        return shareWallpaper(context, qzone ? 4 : 3, wallpaper); // ShareActivity.SHARE_TYPE_QZONE / _QQ
    }

    /**
     * Shares the wallpaper to Weibo.
     */
    public boolean shareVideo(Context context, Wallpaper wallpaper) {
        return shareWallpaper(context, 5, wallpaper); // ShareActivity.SHARE_TYPE_WEIBO
    }

    /**
     * Opens ShareActivity (named by class name, so that this helper does not need the share SDKs
     * it links) with its extras: share type, plain show type (0), title, preview, id, author.
     */
    private boolean shareWallpaper(Context context, int shareType, Wallpaper wallpaper) {
        // Returns true once startActivity returns. Any exception, such as a null wallpaper or no
        // matching activity, is logged and gives false.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.dalneno.videopaper.activity.ShareActivity");
            intent.putExtra("SHARE_TYPE", shareType);
            intent.putExtra("SHARE_SHOW_TYPE", ShareUtils.SHARE_SHO_TYPE_DEFAULT);
            intent.putExtra("SHARE_DESC", wallpaper.title);
            intent.putExtra("SHARE_PREVIEW", wallpaper.thumbUrl);
            intent.putExtra("SHARE_VIDEO_ID", wallpaper.getId());
            intent.putExtra("SHARE_VIDEO_USER_NAME", wallpaper.author);
            // NEW_TASK lets a non-Activity context start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * @param absPath   绝对路径
     * @param packName  包名
     * @param className 类名
     * @param type      媒体类型（空的话默认video/*）
     */
    public void shareToApp(String absPath, String packName, String className, String type) {
        try {
            Uri uri = Uri.parse(absPath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (TextUtils.isEmpty(type)) {
                intent.setType("video/*");
            } else {
                intent.setType(type);
            }
            intent.setClassName(packName, className);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Wrapped in a chooser with an empty title. setFlags on both intents leaves NEW_TASK
            // as the only flag. The start uses the stored singleton context, not a caller's.
            Intent chooserIntent = Intent.createChooser(intent, "");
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
     * Nothing happens for a null or empty name, or when the package has no launch intent, for
     * example when it is not installed. Launch failures are logged.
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
