/*
 * A WallpaperTag that also carries a NativeAdItem in a public field.
 */
package nordaria.model;

import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.corelib.bean.WallpaperTag;

public class NativeAdBean extends WallpaperTag {
	public NativeAdItem adItem;
}
