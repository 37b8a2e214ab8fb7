/*
 * Routes a list request to one of two abstract callbacks, chosen by the action string in the
 * parsed parameters. It is used the same way as the apply handler: construct it, call dispatch,
 * and treat false as an unrecognized action.
 */
package nordaria.intent;

import android.content.Context;

/**
 * 获取列表上下文内容的意图处理
 */
public abstract class ListIntentHandler {

    //关闭引导的SP键
    public static final String SP_KEY_CLOSE_GUIDE = "key_plugin_close_guide";
    public WallpaperIntents.IntentParams params;
    public String action;
    public String data;
    public Context context;

    /**
     * @param context 上下文
     * @param params  解析的参数
     * @param data    交互扩展数据
     */
    public ListIntentHandler(Context context, WallpaperIntents.IntentParams params, String data) {
        this.params = params;
        this.context = context;
        // The params object must be non-null, because act is read from it during construction.
        this.action = this.params.act;
        this.data = data;
    }

    /**
     * 分发事件
     *
     * @return 是否已处理该action
     */
    public boolean dispatch() {
        // Only the two list actions set the result to true; any other act, including an empty one,
        // returns false without calling either callback.
        boolean ret = true;

        if (WallpaperIntents.ACTION_VIDEO_LIST.equals(action)) {//获取排序列表
            onVideoList();
        } else if (WallpaperIntents.ACTION_VIDEO_LIST_APPEND_CURRENT.equals(action)) {//拼接当前顺序列表
            onVideoListAppendCurrent();
        } else {
            ret = false;
        }
        return ret;
    }


    /**
     * 获取视频排序列表事件.
     */
    public abstract void onVideoList();

    /**
     * 获取当前视频上下文列表事件
     */
    public abstract void onVideoListAppendCurrent();


}
