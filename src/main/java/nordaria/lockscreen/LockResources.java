/*
 * Defines fixed storage paths for lock-screen resources and themes, and offers small helpers. The
 * helpers create the base directory and its .nomedia directory, read the status bar height from
 * the platform's internal dimen resource with a 25 dp fallback, test whether a theme folder holds
 * a templete.xml or scenes entry, and unregister a broadcast receiver. Every helper catches its
 * exceptions and logs them through ErrorLogger instead of propagating them.
 */
package nordaria.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockScreenUtil;

import java.io.File;
import java.lang.reflect.Field;

import nordaria.config3.StoragePaths;
import nordaria.log.ErrorLogger;

public class LockResources {
	
	public static final String WIDGET_LOCKSCREEN_LOCKTHEME_LOCKCONFIG_XML = "/widget/lockscreen/locktheme/LockConfig.xml";
	
	public static final String RES_DRAWABLE = "/res/drawable/";
	
	public static final String WIDGET_LOCKSCREEN_LOCKTHEME_91LOCK = "/widget/lockscreen/locktheme/91Lock";
	
	/**
	 * Same string as WIDGET_LOCKSCREEN_LOCKTHEME_91LOCK, so changing that constant changes this
	 * one too.
	 */
	public static final String PANDA_THEME_PATH = WIDGET_LOCKSCREEN_LOCKTHEME_91LOCK;
	
	public static final String PANDA_THEME_XML = "panda_theme.xml";
	
	public static final int PANDA_SUPPORT_VERSION_CODE = 10000;
	
	public static final String BASE_DIR = StoragePaths.BASE_DIR + "/resource/lock";
	public static final String BASE_DIR_OLD = StoragePaths.EXTERNAL_STORAGE_DIR + "/PandaHome2/myphone/lock";
	public static final String BASE_THEMEV3 = StoragePaths.BASE_DIR + "/themeV3";//主题目录
	public static final String BASE_THEMEV4 = StoragePaths.BASE_DIR + "/themeV4";
	public static final String BASE_THEMEV6 = StoragePaths.BASE_DIR + "/themeV6";//主题目录
	public static final String BASE_THEMEV6_CHARACTER = BASE_THEMEV6 + "/character";
	public static final String BASE_THEMEV6_ICON = BASE_THEMEV6 + "/lock_m_icon";//主题自定义图标目录
	public static final String BASE_THEMEV6_SHARE = BASE_THEMEV6 + "/share";
	public static final String BASE_THEMEV6_DIY = BASE_THEMEV6 + "/diy";//DIY主题目录
	
	public static final String THUMB_CACHE = BASE_DIR + "/.thumb/";
	

	public static final String BASE_DIR_AVOID_MEDIA_SCAN = StoragePaths.BASE_DIR + "/.nomedia";
	
	
	public static final String DATAPATH = "/./data/data/";
	public static final String WIDGETPATH = "/widget/lockscreen";
	public static final String LOCK = "onLock";
	public static final String BASE_THEMEDIR = StoragePaths.EXTERNAL_STORAGE_DIR + "/PandaHome2/Themes";
	public static final String BASE_MODEDIR = StoragePaths.EXTERNAL_STORAGE_DIR + "/PandaHome2/module/widget/lockscreen";
	public static final String BASE_DX_THEMEDIR = StoragePaths.EXTERNAL_STORAGE_DIR + "/Dianxinos/Themes";
	/**
	 * Not final, so any code can reassign this path at runtime and every later reader sees the new
	 * value.
	 */
	public static String SDCARD_PATH = "/mnt/sdcard/";
	
    public static void ensureBaseDirs() {
        try {
	        File dir = new File(BASE_DIR);
	        if (!dir.isDirectory()) {
	            // mkdirs reports failure only through its ignored boolean result, so a directory
	            // that cannot be created leaves no log entry.
	            dir.mkdirs();
	        }
	        
	        // The .nomedia entry is made as a directory; if a plain file already has that name,
	        // isDirectory is false and mkdirs does not replace it.
	        File avoidMediaDir = new File(BASE_DIR_AVOID_MEDIA_SCAN);
	        if (!avoidMediaDir.isDirectory()) {
	            avoidMediaDir.mkdirs();
	        }
        } catch (Exception e) {
        	ErrorLogger.log(e);
        }
    }
    
    public static int getStatusBarHeight(Context context)
    {
        try
        {
            // Reads the public static status_bar_height field of the hidden internal R$dimen class
            // to get a resource id. The id is parsed from the field value's text and then resolved
            // to pixels for this context.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = null;
            field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch(Exception ex) {
        	ErrorLogger.log(ex);
        	// Reached when the class, the field or the resource lookup fails on a given build; 25
        	// dp is then passed through LockScreenUtil.dip2px.
        	return LockScreenUtil.dip2px(context, 25.0F);
        }
    }
    
    public static boolean hasThemeFiles(String themePath) {
    	try {
    		File templeteFile = new File(LockFileUtil.getCombinedPath(themePath, "templete.xml"));
    		File scenesDir = new File(LockFileUtil.getCombinedPath(themePath,
    				"scenes"));
    		// exists is true for a file or a directory, so either a templete.xml entry or a scenes
    		// entry is enough to return true.
    		if (templeteFile.exists()) {
    			return true;
    		}
    		if (scenesDir.exists()) {
    			return true;
    		}
    	} catch (Exception e) {
    		ErrorLogger.log(e);
    	}
    	return false;
	}
    
    
    public static void unregisterReceiverSafely(Context c, BroadcastReceiver receiver) {
		try {
			// Null arguments are skipped silently. unregisterReceiver throws
			// IllegalArgumentException for a receiver that is not registered, and that case is
			// caught and logged.
			if (c != null && receiver != null) {
				c.unregisterReceiver(receiver);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

}
