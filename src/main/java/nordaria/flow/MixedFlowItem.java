/*
 * Serializable flow-layout entry for QQ/WeChat wallpapers that may include ads. flowType defaults
 * to paper and adds a fifth value, FLOW_TYPE_PAPER_MANUAL. The wallpaper bean, tag collection, ad
 * info and section are separate fields, and flowType tells which one the entry represents.
 */
package nordaria.flow;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperTag;

import java.io.Serializable;

/**
 * 封装字段的流式布局条目(内有广告)
 */

public class MixedFlowItem implements Serializable {

    public static final int FLOW_TYPE_PAPER = 1;
    public static final int FLOW_TYPE_AD = 2;
    public static final int FLOW_TYPE_COLLECTION = 3;
    public static final int FLOW_TYPE_ENTRANCE = 4;
    public static final int FLOW_TYPE_PAPER_MANUAL = 5;


    public int index;
    public int count;
    public WallpaperQQWechatBean qqWechatBean;
    public int flowType = FLOW_TYPE_PAPER;
    public WallpaperTag collection;
    public AdvertSDKManager.AdvertInfo advertInfo;
    public FlowSection section;
}
