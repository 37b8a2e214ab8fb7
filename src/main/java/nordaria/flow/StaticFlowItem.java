/*
 * Serializable flow-layout entry for static wallpapers. flowType, paper by default, chooses among
 * paper, ad, collection and entrance. It holds separate fields for the wallpaper bean, tag
 * collection, section and two kinds of ad data: a config list ad and SDK ad info.
 */
package nordaria.flow;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.bean.NordaRiaConfig;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.bean.WallpaperTag;

import java.io.Serializable;

/**
 * 封装字段的流式布局条目
 */

public class StaticFlowItem implements Serializable {

    public static final int FLOW_TYPE_PAPER = 1;
    public static final int FLOW_TYPE_AD = 2;
    public static final int FLOW_TYPE_COLLECTION = 3;
    public static final int FLOW_TYPE_ENTRANCE = 4;


    public int index;
    public int count;
    public WallpaperTag collection;
    public WallpaperStaticBean staticBean;
    public NordaRiaConfig.DalnenoListAd listAd;
    public int flowType = FLOW_TYPE_PAPER;
    public AdvertSDKManager.AdvertInfo advertInfo;
    public FlowSection section;
}
