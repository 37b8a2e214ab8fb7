/*
 * Builds the image loader's display options once, as shared constants. Most start from one base
 * builder and add a scale type or displayer; several names are aliases for the same instance, and
 * the album options are built on their own.
 */
package nordaria.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Description: 图片加载(Universal Image Loader)的显示选项
 */
public class ImageOptions {

    /**
     * One light-gray color; each use below wraps it in a new ColorDrawable.
     */
    private static final int PLACEHOLDER_COLOR = Color.parseColor("#FFE5E5E5");

    /**
     * A new builder on each call, so adding a scale type or displayer to one constant does not
     * change the others. The same placeholder is shown while loading, for an empty address and on
     * failure; RGB_565 uses 2 bytes per pixel and has no alpha channel.
     */
    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(PLACEHOLDER_COLOR))
                .showImageForEmptyUri(new ColorDrawable(PLACEHOLDER_COLOR))
                .showImageOnFail(new ColorDrawable(PLACEHOLDER_COLOR))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** 全局默认 */
    public static final DisplayImageOptions DEFAULT_OPTIONS = base().build();

    /** 视频、壁纸缩略图 */
    public static final DisplayImageOptions VIDEO_UNIT_ITEM_OPTIONS = base()
            .imageScaleType(ImageScaleType.EXACTLY).build();
    /**
     * These aliases share the VIDEO_UNIT_ITEM_OPTIONS instance, so they always behave the same.
     */
    public static final DisplayImageOptions IMAGE_UNIT_ITEM_OPTIONS = VIDEO_UNIT_ITEM_OPTIONS;
    public static final DisplayImageOptions THUMBNAIL = VIDEO_UNIT_ITEM_OPTIONS;
    public static final DisplayImageOptions thumbnailOptions = VIDEO_UNIT_ITEM_OPTIONS;
    public static final DisplayImageOptions coverOptions = VIDEO_UNIT_ITEM_OPTIONS;
    public static final DisplayImageOptions DIY_MAKE_ITEM_OPTIONS = VIDEO_UNIT_ITEM_OPTIONS;

    /** 圆角缩略图 */
    public static final DisplayImageOptions VIDEO_ROUNDED_OPTIONS = base()
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(new RoundedBitmapDisplayer(12)).build();

    /** 圆形头像 */
    public static final DisplayImageOptions VIDEO_ROUND_ICON_OPTIONS = base()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new CircleBitmapDisplayer()).build();
    /**
     * Both share the circular avatar instance; its ARGB_8888 config keeps an alpha channel, unlike
     * the base's RGB_565.
     */
    public static final DisplayImageOptions avatarOptions = VIDEO_ROUND_ICON_OPTIONS;
    public static final DisplayImageOptions userIconOptions = VIDEO_ROUND_ICON_OPTIONS;

    /** 圆角矩形图标 */
    public static final DisplayImageOptions VIDEO_RECTANGLE_ROUND_ICON_OPTIONS = base()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new RoundedBitmapDisplayer(8)).build();

    /** 本地相册: 只缓存在内存 */
    public static final DisplayImageOptions ALBUM_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(new ColorDrawable(PLACEHOLDER_COLOR))
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}
