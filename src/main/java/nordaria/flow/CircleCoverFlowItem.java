/*
 * Serializable flow-layout entry holding a circle-cover bean with its index and the total count.
 * flowType starts as FLOW_TYPE_PAPER, and the constants skip 2, which other flow items use for
 * ads.
 */
package nordaria.flow;

import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;

import java.io.Serializable;

/**
 * 朋友圈封面的流式布局条目对象
 */

public class CircleCoverFlowItem implements Serializable {

    public static final int FLOW_TYPE_PAPER = 1;      //壁纸
    public static final int FLOW_TYPE_COLLECTION = 3; //集合

    public int index;   //该条目在流式布局中的位置
    public int count;   //流式布局中条目的总数量
    public WallpaperWXCircleCoverBean circleCoverBean;
    public int flowType = FLOW_TYPE_PAPER;
}
