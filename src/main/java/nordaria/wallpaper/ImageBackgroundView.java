/*
 * Wraps a full-screen ImageView that shows a BackgroundImage, either from a bitmap it already
 * holds or from a path through AsyncImageLoader. Each bitmap shown is reported to an optional
 * listener. createView must run before any load, since showBitmap writes to the ImageView it
 * creates.
 */
package nordaria.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.screenlock.core.common.model.BackgroundImage;

import nordaria.image.AsyncImageLoader;
import nordaria.lockscreen2.LockConfig;

/**
 * 这个类主要负责加载图片 用于在锁屏背景上显示图片
 */
public class ImageBackgroundView {

    private Context context;

    private ImageView imageView;

    private AsyncImageLoader imageLoader;

    private OnBitmapLoadedListener listener;

    public ImageBackgroundView(Context context) {
        this.context = context;
        this.imageLoader = new AsyncImageLoader();
    }

    public Context getContext() {
        return this.context;
    }

    public void setListener(OnBitmapLoadedListener listener) {
        this.listener = listener;
    }

    public View createView() {
        ImageView contentView = new ImageView(getContext());
        this.imageView = contentView;
        // -1 is MATCH_PARENT for width and height, and FIT_XY stretches the image to fill the view
        // without keeping its aspect ratio.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        contentView.setLayoutParams(params);
        contentView.setScaleType(ImageView.ScaleType.FIT_XY);
        return contentView;
    }

    public void loadImage(BackgroundImage image) {
        loadImageOrCache(image, false);
    }

    /**
     * A null image does nothing, and a held bitmap is shown at once. For a path, both the drawable
     * the loader returns and the one its callback delivers are shown when they are
     * BitmapDrawables.
     */
    public void loadImageOrCache(BackgroundImage image, boolean cacheOnly) {
        if (image != null) {
            if (image.hasBitmap()) {
                showBitmap(image.getBitmap());
                return;
            }
            Drawable d = this.imageLoader.loadDrawable(image.getPath(), LockConfig.unlockEnabled, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null && (imageDrawable instanceof BitmapDrawable)) {
                        showBitmap(((BitmapDrawable) imageDrawable).getBitmap());
                    }
                }
            });
            if (d != null && d instanceof BitmapDrawable) {
                showBitmap(((BitmapDrawable) d).getBitmap());
            }
        }
    }

    /**
     * Runs on the caller's thread. The listener hears of every bitmap shown, which
     * WallpaperBackground forwards to notifyBackgroundChange.
     */
    public void showBitmap(Bitmap b) {
        imageView.setImageBitmap(b);
        if (this.listener != null) {
            this.listener.onBitmapReady(b);
        }
    }

    public interface OnBitmapLoadedListener {
        void onBitmapReady(Bitmap bitmap);
    }
}
