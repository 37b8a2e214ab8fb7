/*
 * Lazily created singleton that computes a scale factor from the current screen size, a 720 by
 * 1280 design size and the screen density. It also tracks the active theme directory, together
 * with a static cache map that is reset when the directory changes.
 */
package nordaria.theme;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.LockScreenUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.config3.StoragePaths;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThemeManager {
    private Context context;
    private static ThemeManager instance;
    private static Map<String,Object> cache;
    private static String themeDir = StoragePaths.BASE_DIR + "/themeV4/ios7";
    private float scale = 1.0f;
    
    /** 缺省手机的最小宽，用于缩放计算 */
    private int designWidth = 720;
    /** 缺省手机的最小高，用于缩放计算 */
    private int designHeight = 1280;
    
    private ThemeManager(Context context) {
        this.context = context;
        float widthScale = (float)LockScreenUtil.getCurrentScreenWidth(context)/designWidth;
        float heightScale = (float)LockScreenUtil.getCurrentScreenHeight(context)/designHeight;
        // The smaller of the two ratios is used; for a 1080 by 1920 screen both ratios are 1.5,
        // and with density 3 the scale is 4.5.
        float sizeScale = widthScale > heightScale ? heightScale : widthScale;
        this.scale = sizeScale*LockTelephoneUtil.getScreenDensity(context);
    }
    
    public static ThemeManager getInstance(Context context) {
        if(instance == null) {
            instance = new ThemeManager(context);
        }
        return instance;
    }
    
    public void setThemeDir(String dir) {
        // Null or empty input leaves both the directory and the cache untouched.
        if("".equals(dir) || dir == null) return;
        if(!dir.equals(themeDir)) {
            cache = null;
        }
        if(cache == null) {
            cache = new LinkedHashMap<String ,Object>();
        }
        themeDir = dir;
    }
    
}
