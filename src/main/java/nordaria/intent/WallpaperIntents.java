/*
 * Defines the action strings that the handlers compare against, plus a parameter holder filled
 * from JSON. It also provides two broadcasts that announce a wallpaper file. parse turns a JSON
 * string into IntentParams, URL-decoding uri, thumbUri and name and splitting videoIds into longs;
 * the handler constructors then read act from that result. sendSwitchWallpaper and
 * sendApplyWallpaper send the raw path, plus a copy that is null unless FileUtil reports the file
 * exists.
 */
package nordaria.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsConstants;

import nordaria.common.FileUtil;
import nordaria.log.ErrorLogger;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 视频意图管理类，主要有指向特定页面的意图，应用意图，获取视频列表意图等.
 */
public class WallpaperIntents {

    /**
     * 第三方对接时候用的意图.
     */
    public static final String ACTION_THIRD_PART = "intent.videopaper.third.part";

    /**
     * 启动设置界面的action.
     */
    public static final String ACTION_SETTING_ACTIVITY = "action.setting.activity";

    /**
     * 第三方获取视频详情
     */
    public static final String ACTION_INTENT_THIRD_PART_ONLINE_DETAIL_PAGE = "intent.videopaper.third.part.online.detail";

    /*-----------------------------------------------------------------------
     *   功能:指向action
     *   操作位置:外部总入口
     *-----------------------------------------------------------------------*/
    public static final String ACTION_INTENT_MAIN_PAGE = "intent.videopaper.main";//主页，全部列表
    public static final String ACTION_INTENT_ONLINE_DETAIL_PAGE = "intent.videopaper.online.detail";//在线详情页
    public static final String ACTION_THEME_ABOUT = "intent.videopaper.theme.about";//共同主题页
    //明星
    public static final String ACTION_STARS_ABOUT = "intent.videopaper.stars.list";
    /**
     * Has the same value as ACTION_STARS_ABOUT, so any code comparing strings treats both
     * constants as one action.
     */
    public static final String ACTION_INTENT_STATS_LIST_PAGE = "intent.videopaper.stars.list";
    public static final String ACTION_INTENT_LOCAL_LIST_PAGE = "intent.videopaper.local.list";//本地视频列表
    public static final String ACTION_USER_DETAIL = "intent.user.detail";//用户页面

    //以下是应用的具体动作
    public static final String ACTION_APPLY = "action.apply";
    public static final String ACTION_APPLY_STATIC_WALLPAPER = "intent.apply.static.wallpaper";
    public static final String ACTION_APPLY_LOCK = "action.apply.lock";

    //设置系统视频动态壁纸
    public static final String ACTION_SET_SYSTEM_VIDEOPAPER = "action.set.system.videopaper";

    /**
     * 广播视频下载成功.
     */
    public static final String ACTION_BROADCAST_VIDEO_DOWNLOAD_FINISHED = "action.broadcast.video.download.finished";

    /**
     * 直接获取原有列表的排序（固定数据）
     */
    public static final String ACTION_VIDEO_LIST = "intent.video.list";
    /**
     * 拼接当前的列表（可能排序修改了）
     */
    public static final String ACTION_VIDEO_LIST_APPEND_CURRENT = "intent.video.list.append.current";

    /**
     * 选择视频页面参数封装类
     */
    public static class IntentParams {

        public String act = null;     //设置自定义的act
        public String name = null;    //wallpaper的名字
        /**
         * Left at 0 when the object is built directly; parse stores -1 when the key is absent.
         */
        public int type;    //当前视频,是本地资源/还是线上资源
        public String resId = null;    //当前壁纸资源ID,相应于线上视频的id
        public String uri = null;     //可以是具体的线上视频的Uri,亦可以是本地视频的Uri
        public int index;     //在作者名下面的列表的视频的index，用于播放
        public String identifier = null;
        public boolean showToast = false;//壁纸切换后，是否显示Toast提示
        public String thumbUri = null;    //图片的Uri.
        public long[] videoIds = null;    //视频列表页面有固定的ids列表时，在视频播放页面可以获取这些视频进行播放
        public int startVideoIndex = 0;//视频列表的起始索引
        public int fromType = 0;    //跳转来源。表示从什么页面跳转过来
        /**
         * This default survives only for objects not built by parse, which overwrites it with
         * optInt and so stores 0 when the key is missing.
         */
        public int dataType = AnalyticsConstants.DEFAULT_DATA_TYPE;    //用于视频列表页面来源于何类数据
        public int pageIndex = 0;//列表页码
        public boolean isSingleVideo = false;//是否是单视频，用于详情用
        public long authorId = 0;
        public String resMd5 = null;

    }

    /**
     * 从Intent解析出来的参数包装成IntentParams对象返回
     *
     * @param params JSON格式的参数
     * @return 解析结果，解析失败时为null
     */
    public static final IntentParams parse(String params) {
        IntentParams p = null;

        try {
            // A null or malformed JSON string throws here, and the outer catch turns that into a
            // null return.
            JSONObject jsonObject = new JSONObject(params);
            p = new IntentParams();

            // optString yields an empty string rather than null for missing keys, so after parse
            // the string fields are empty, not null.
            p.act = jsonObject.optString("act");
            p.name = jsonObject.optString("name");
            // -1 marks a missing type or index, so it can be told apart from a real 0.
            p.type = jsonObject.optInt("type", -1);
            p.resId = jsonObject.optString("resId");
            p.uri = jsonObject.optString("uri");
            p.index = jsonObject.optInt("index", -1);
            p.identifier = jsonObject.optString("identifier");
            // Decoding runs only on non-empty values and also turns '+' into a space; if it throws
            // on a bad escape, the still-encoded value is kept and the error is logged.
            if (!TextUtils.isEmpty(p.uri)) {
                try {
                    p.uri = URLDecoder.decode(p.uri, "utf-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            p.thumbUri = jsonObject.optString("thumbUri");
            if (!TextUtils.isEmpty(p.thumbUri)) {
                try {
                    p.thumbUri = URLDecoder.decode(p.thumbUri, "utf-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            if (p.name != null && !TextUtils.isEmpty(p.name)) {
                try {
                    p.name = URLDecoder.decode(p.name, "UTF-8");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            p.showToast = jsonObject.optBoolean("showToast", false);
            //列表的排序用
            String videoIds = jsonObject.optString("videoIds");
            if (!TextUtils.isEmpty(videoIds)) {
                // Split example: "12,ab,7" gives [12, 0, 7], because an entry that fails to parse
                // is logged and stays 0. ",,," splits to an empty array, so videoIds stays null.
                String[] strs = videoIds.split(",");
                long[] longs = new long[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    try {
                        longs[i] = Long.parseLong(strs[i]);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                if (longs.length > 0) {
                    p.videoIds = longs;
                }
            }
            // Missing numeric keys all become 0 here, since no defaults are given.
            p.startVideoIndex = jsonObject.optInt("startVideoIndex");
            p.fromType = jsonObject.optInt("fromType");
            p.dataType = jsonObject.optInt("dataType");
            p.pageIndex = jsonObject.optInt("pageIndex");
            p.isSingleVideo = jsonObject.optBoolean("isSingleVideo", false);
            p.authorId = jsonObject.optLong("authorId");
            p.resMd5 = jsonObject.optString("resMd5");

        } catch (Exception e) {
            // Any failure discards the partly filled object, so callers get either a fully parsed
            // result or null.
            ErrorLogger.log(e);
            p = null;
        }

        return p;
    }

    //发送切换视频壁纸广播
    public static void sendSwitchWallpaper(Context context, String path) {
        // The broadcast carries both the raw path and the validated path; receivers get null under
        // "wallpaper" when the file is absent. Send failures are logged, not thrown.
        try {
            Intent intent = new Intent("com.dalneno.videopaper.SWITCH_WALLPAPER");
            intent.putExtra("path", path);
            intent.putExtra("wallpaper", validatePath(path));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    //校验数据
    private static String validatePath(String data) {
        // Returns data only when it is non-empty and FileUtil.fileExists reports it; otherwise the
        // result is null.
        String vPath = null;
        if (!TextUtils.isEmpty(data)) {
            String path = data;
            if (FileUtil.fileExists(path)) {
                vPath = path;
            }
        }
        if (vPath != null && !FileUtil.fileExists(vPath)) {
            vPath = null;
        }

        return vPath;
    }

    /**
     * 发出应用新壁纸的消息.
     *
     * @param context 上下文
     * @param path    壁纸文件路径
     */
    public static void sendApplyWallpaper(Context context, String path) {
        try {
            // Same extras as the switch broadcast; receivers tell the two apart only by the action
            // string.
            Intent intent = new Intent("com.dalneno.videopaper.APPLY_WALLPAPER");
            intent.putExtra("path", path);
            intent.putExtra("wallpaper", validatePath(path));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
