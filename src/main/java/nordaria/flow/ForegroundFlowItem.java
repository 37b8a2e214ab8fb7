/*
 * Serializable flow-layout entry whose flowType, paper by default, says which payload applies:
 * foregroundBean for a wallpaper and collection for a tag collection. No field here is specific to
 * the ad type.
 */
package nordaria.flow;

import com.dalneno.corelib.bean.WallpaperForegroundBean;
import com.dalneno.corelib.bean.WallpaperTag;

import java.io.Serializable;

/**
 * 封装字段的流式布局条目
 */

public class ForegroundFlowItem implements Serializable {

    public static final int FLOW_TYPE_PAPER = 1;      //壁纸
    public static final int FLOW_TYPE_AD = 2;         //广告
    public static final int FLOW_TYPE_COLLECTION = 3; //WallpaperTag集合

    public int index;   //该条目在流式布局中的位置
    public int count;   //流式布局中条目的总数量
    public WallpaperTag collection;
    public WallpaperForegroundBean foregroundBean;
    public int flowType = FLOW_TYPE_PAPER;
}
