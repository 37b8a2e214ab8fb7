/*
 * Shows a background image in an ImageView inflated against the container, and sizes the layer's
 * width to the image scaled to the layer height. loadContent decodes the source file to read its
 * size, then has Glide load it at screen size. getLayerWidth passes that width to
 * BackgroundLayer.applyConfig, which uses it for the horizontal offset.
 */
package nordaria.floatpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.util.NotchUtil;

import java.math.BigDecimal;

/**
 * 背景图片
 */
public class BackgroundImageLayer extends BackgroundLayer<ImageView> {

    /**
     * Stays at the screen width until a bitmap has been decoded; a failed decode keeps it as it
     * was.
     */
    private int imageWidth = (int) NotchUtil.getScreenWidth();

    public BackgroundImageLayer(Context context, FrameLayout container) {
        super(context, 65537, 0, 0.9f);
        contentView = (ImageView) LayoutInflater.from(context).inflate(R.layout.fp_view_float_background_image, container, false);
    }

    @Override
    protected void loadContent(PaperConfig info) {
        if (contentView == null || info == null) {
            return;
        }

        //设置数据源
        ImageView imageView = contentView;

        String srcPath = info.getSrcPath();
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        // A missing or undecodable file returns early, so neither the width nor the displayed
        // image changes.
        if (bitmap == null) {
            return;
        }
        int imageHeight = bitmap.getHeight();
        int bitmapUtilWidth = bitmap.getWidth();

        // The scale is layer height divided by image height, rounded half-up to two decimals. For
        // example, a layer height of 2000 and an image of 1000×1500 give 1.33 and a width of 1330.
        BigDecimal originalBdPercent = new BigDecimal((float) getLayerHeight() / (float) imageHeight);
        float calculatedScalePercent = originalBdPercent.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
        imageWidth = (int) (bitmapUtilWidth * calculatedScalePercent);

        // 按屏幕分辨率加载图片
        RequestOptions options = new RequestOptions()
                .override((int) NotchUtil.getScreenWidth(), (int) NotchUtil.getScreenHeight())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        // Glide's disk and memory caches are both skipped, so a new file written at the same path
        // is read again instead of being served from cache.
        Glide.with(imageView.getContext()).load(srcPath).apply(options).into(imageView);
    }

    @Override
    public int getLayerWidth() {
        return imageWidth;
    }
}
