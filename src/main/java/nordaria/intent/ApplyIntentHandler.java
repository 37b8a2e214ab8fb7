/*
 * Routes an apply request to one of four abstract callbacks, chosen by the action string taken
 * from the parsed parameters. A caller builds a subclass with the IntentParams from
 * WallpaperIntents.parse and then calls dispatch. A false return means that none of the four apply
 * actions matched, so the caller can try another handler.
 */
package nordaria.intent;

import android.content.Context;

import com.dalneno.corelib.R;

import nordaria.app.AppConfig;
import nordaria.common.NetworkUtils;

/**
 * 应用意图的处理
 */
public abstract class ApplyIntentHandler {

    public WallpaperIntents.IntentParams params;
    public String action;
    public String data;
    public Context context;

    /**
     * @param context 上下文
     * @param params  解析的参数
     * @param data    交互扩展数据
     */
    public ApplyIntentHandler(Context context, WallpaperIntents.IntentParams params, String data) {
        this.params = params;
        this.context = context;
        // params must be non-null: act is read from it here, so passing a null result from a
        // failed parse throws NullPointerException.
        this.action = this.params.act;
        this.data = data;
    }


    /**
     * Picks the scheme string from the installed version code of the target package; for example
     * 3072 or 3080 selects action_scheme_app, while 3071 falls back to action_scheme.
     */
    public static String getActionScheme(Context context) {
        //目标应用版本号不低于3072时使用应用内的scheme
        if (NetworkUtils.getVersionCode(context, AppConfig.TARGET_PACKAGE_NAME) >= 3072) {
            return context.getResources().getString(R.string.action_scheme_app);
        }

        return context.getResources().getString(R.string.action_scheme);
    }

    /**
     * 分发事件
     *
     * @return 是否已处理该action
     */
    public boolean dispatch() {
        // ret starts true and is cleared only in the final else, so each matched action returns
        // true after its callback has run.
        boolean ret = true;

        if (WallpaperIntents.ACTION_APPLY.equals(action)) {//应用视频
            onApply();
        } else if (WallpaperIntents.ACTION_APPLY_STATIC_WALLPAPER.equals(action)) {//应用静态壁纸.
            onApplyStaticWallpaper();
        } else if (WallpaperIntents.ACTION_APPLY_LOCK.equals(action)) {//应用锁屏壁纸.
            onApplyLock();
        } else if (WallpaperIntents.ACTION_SET_SYSTEM_VIDEOPAPER.equals(action)) {//应用系统动态壁纸.
            onSetSystemVideoPaper();
        } else {
            ret = false;
        }
        return ret;
    }


    /**
     * 应用视频动态壁纸
     */
    public abstract void onApply();

    /**
     * 应用静态壁纸
     */
    public abstract void onApplyStaticWallpaper();

    /**
     * 应用静态锁屏壁纸到设置
     */
    public abstract void onApplyLock();

    /**
     * 用户应用系统视频动态壁纸到系统
     */
    public abstract void onSetSystemVideoPaper();

}
