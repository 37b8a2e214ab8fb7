/*
 * Gives the statistics and account code the app's identifiers and stores the server-assigned
 * terminal id in private preferences. Most getters read fixed values or delegate to helpers and
 * ignore their Context argument; the terminal id goes through SharedPreferences of the passed
 * context.
 */
package nordaria.io;

import android.content.Context;
import android.content.SharedPreferences;

import nordaria.common.ChannelInfo;
import nordaria.common.ModelUtils;

/**
 * Description: 统计/账号接口用的应用参数: 产品号、应用号、渠道、版本, 以及服务端分配的终端号
 */
public class AppConfig {

    /**
     * Copies the app-level constants, so both config classes report the same id and tag.
     */
    public static final int pid = nordaria.app.AppConfig.pid;
    /** 应用标识, 用在系统设置的键名里 */
    public static final String appTag = nordaria.app.AppConfig.MAIN_PACKAGE_NAME;

    private static final String PREFS = "app_config";
    private static final String KEY_TERMINAL_ID = "terminal_id";

    private static Context context;

    /**
     * Only the first non-null context is kept, and its application context when there is one, so a
     * later init does nothing.
     */
    public static void init(Context ctx) {
        if (ctx != null && context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The ctx argument is not used; the constant pid is returned.
     */
    public static int getPid(Context ctx) {
        return pid;
    }

    public static int getAppId(Context ctx) {
        return nordaria.app.AppConfig.appId;
    }

    public static String getChannel(Context ctx) {
        return ChannelInfo.getChannel(ctx);
    }

    /** 版本名 */
    public static String getDivideVersion(Context ctx) {
        return ModelUtils.getDivideVersion(ctx);
    }

    /** 签名用的应用密钥种子: 版本名 */
    public static String getAppKeySeed(Context ctx) {
        return getDivideVersion(ctx);
    }

    public static String encode(String value) {
        return ModelUtils.encode(value);
    }

    public static String encodeValue(String value) {
        return ModelUtils.encode(value);
    }

    /**
     * Needs a non-null ctx; the context saved by init is not used here.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 服务端注册后分配的终端号, 未注册为"" */
    public static String getTerminalId(Context ctx) {
        // Returns "" until saveTerminalId has stored a value.
        return prefs(ctx).getString(KEY_TERMINAL_ID, "");
    }

    /**
     * Null is stored as "", and apply writes in the background, so a read right after sees the new
     * value from memory.
     */
    public static void saveTerminalId(Context ctx, String terminalId) {
        prefs(ctx).edit().putString(KEY_TERMINAL_ID, terminalId == null ? "" : terminalId).apply();
    }
}
