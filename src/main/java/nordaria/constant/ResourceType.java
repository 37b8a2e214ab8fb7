/*
 * Holds resource type codes for store entries. OTHER is 0; VIDEO, STATIC, QQ_WECHAT and COMBINED
 * reuse ResourceTypes values so they always match them, and the remaining codes are literals.
 */
package nordaria.constant;

import nordaria.constants.ResourceTypes;

/**
 * Description: 商品入口指向的资源类型
 */
public class ResourceType {

    public static final int OTHER = 0;
    public static final int VIDEO = ResourceTypes.MainType_Video;
    public static final int STATIC = ResourceTypes.MainType_Wallpaper;
    public static final int QQ_WECHAT = ResourceTypes.SecondType_WXTheme;
    public static final int WX_CIRCLE_COVER = 80033;
    public static final int FOREGROUND = 80034;
    public static final int COMBINED = ResourceTypes.MainType_CombinedResource;
    /** 列表页 */
    public static final int VIDEO_LIST = 1071;
    public static final int STATIC_LIST = 1004;
    public static final int QQ_WECHAT_LIST = 1050;
    /** 通用导流推荐列表 */
    public static final int GENERAL_RECOMMEND = 2000;
}
