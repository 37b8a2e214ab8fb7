/*
 * Holds shared integer codes and request URLs for server actions: subscribing and following,
 * reports, praise, star lists and video visibility. Each URL is built once, when the class loads,
 * from the base address that ServerUrls returns. A base address that changes later is therefore
 * not picked up by these constants.
 */
package nordaria.action;

import nordaria.common.ServerUrls;

public class ActionConstants {

    public static final int TYPE_STARS_ACTION_TYPE_LIST = 1;//云壁纸(视频动态壁纸）star列表
    public static final int TYPE_STARS_ACTION_TYPE_DOWN = 2;
    public static final int TYPE_STARS_RESTYPE_VIDEO_WALLPAPER = 71;//云壁纸（当前resType为71，表示视频动态壁纸）

    /**
     * These are generic add and remove action codes. They carry the same values, 1 and 2, as the
     * follow-list and praise codes below.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REMOVE = 2;
    public static final int TYPE_SUBSCRIBE_USER = 4;
    public static final int TYPE_SUBSCRIBE_VIDEO = 5;

    public static final int TYPE_VIDEO_PRIVIEW_INFO_PRIVIEW = 1;//表示预览
    public static final int TYPE_VIDEO_PRIVIEW_INFO_PLAY = 2;//表示播放

    public static final String REQUEST_URL = ServerUrls.getPoBaseUrl() + "action/businessaction/";
    public static final String REQUEST_URL_CHAT = ServerUrls.getPoBaseUrl() + "action/otheraction/";
    public static final String REQUEST_LAUNCHER_THEME_ABOUT_URL = ServerUrls.getPandahomeBaseUrl() + "action.ashx/themeaction/";
    public static final String REQUEST_LAUNCHER_USER_ABOUT_URL = ServerUrls.getPandahomeBaseUrl() + "action.ashx/userinfoaction/";
    public static final String REQUEST_LAUNCHER_STARS_URL = ServerUrls.getPandahomeBaseUrl() + "action.ashx/socialaction/";

    //举报的类型
    public final static int TYPE_REPORT_USER = 4;
    /**
     * Comment and reply reports share the value 8, so a report type alone does not tell them
     * apart.
     */
    public final static int TYPE_REPORT_VEDIO = 16;

    public final static int TYPE_REPORT_COMMENT = 8;
    public final static int TYPE_REPORT_REPLY = 8;


    //user关注 type
    public static final int TYPE_LIST_FOLLOW = 1;
    public static final int TYPE_LIST_BE_CONCERNED = 2;
    //点赞
    public static final int TYPE_ADD_ISPRAISE = 1;
    public static final int TYPE_CANCEL_ISPRAISE = 2;

    //视频状态 私有 公有 删除
    public static final int TYPE_VIDEO_LIST_PUBLIC = -1;
    public static final int TYPE_VIDEO_LIST_PRIVATE = 6;

    public static final int TYPE_VIDEO_STATUS_DELETE = -1;
    public static final int TYPE_VIDEO_STATUS_PUBLIC = 1;
    public static final int TYPE_VIDEO_STATUS_PRIVATE = 6;
}
