/*
 * Shows one configured bitmap as falling confetti across the layer. loadResources must run first:
 * it takes the first loaded bitmap, scales it by the configured size percent (capped at a third of
 * the layer's width and height) and stores that size. createConfettiManager then builds a
 * SlideConfetti source along the top edge and a ConfettiManager that emits without end. The
 * manager calls generateConfetto for each particle, which wraps the shared scaled bitmap in a
 * rotatable BitmapConfetti.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettoGenerator;

import nordaria.app.AppGlobals;
import nordaria.confetti.BitmapConfetti;
import nordaria.confetti.SlideConfetti;
import nordaria.layer.ConfettiLayer;
import nordaria.appselect.BitmapLoader;
import nordaria.particle.CircleParticle;
import nordaria.particle.ParticleBase;
import nordaria.util.BitmapUtils;

import java.util.List;
import java.util.Random;

public class BitmapConfettiLayer extends ConfettiLayer implements ConfettoGenerator {
    /**
     * Display size of each particle; it starts at 0×0 and is only replaced once a bitmap with
     * nonzero width and height is loaded.
     */
    private Point size = new Point();
    private Bitmap bitmap;
    private float minScale = 0.01f;

    /**
     * 位图彩屑
     */
    public BitmapConfettiLayer(Context context) {
        super(context, 131074, 1);
    }

    public BitmapConfettiLayer(Context context, int flag, int displayType) {
        super(context, flag, displayType);
    }

    @Override
    protected void loadResources(PaperConfig paperConfig) {
        if (paperConfig == null) return;
        List<Bitmap> bitmaps = BitmapLoader.loadBitmaps(paperConfig);
        if (bitmaps == null || bitmaps.size() == 0) return;
        bitmap = bitmaps.get(0);

        //获取图片大小
        Point mSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        // A zero dimension returns here, before srcTime is set and before scaling, so the unscaled
        // bitmap stays in use.
        if (mSize.x == 0 || mSize.y == 0) return;
        //设置图片大小
        size = mSize;
        // This writes the clamp back into the shared config, so a size percent below 0.01 is
        // raised to 0.01 for every later reader.
        if (paperConfig.getSizePercent() < minScale) paperConfig.setSizePercent(minScale);
        //根据配置参数设置显示大小, 不超过图层宽高的1/3
        size.x = (int) Math.min(size.x * paperConfig.getSizePercent(), getLayerWidth() / 3);
        size.y = (int) Math.min(size.y * paperConfig.getSizePercent(), getLayerHeight() / 3);

        srcTime = paperConfig.getSrcTime();
        bitmap = BitmapUtils.scale(bitmap, size.x, size.y);
    }

    /**
     * The manager starts with confettiCount particles already on screen and emits at getEmitRate
     * per second for as long as a long allows.
     */
    @Override
    protected ConfettiManager createConfettiManager(PaperConfig paperConfig) {
        //发射率由速度、图层高度和数量换算
        return createConfetti(paperConfig).setNumInitialCount(confettiCount).setEmissionDuration(Long.MAX_VALUE).setEmissionRate(getEmitRate()).animate();
    }

    /**
     * The source is the top edge from x 0 to the layer width. Horizontal velocity is 0 with
     * speedRange as its random deviation, and vertical velocity is speed.
     */
    private ConfettiManager createConfetti(PaperConfig paperConfig) {
        SlideConfetti source = new SlideConfetti(0, 0, getLayerWidth(), 0);
        source.setItemWidth(size.x);
        source.setItemHeight(size.y);
        source.setItemCount(confettiCount);
        source.setAreaHeight(getLayerHeight());
        return new ConfettiManager(AppGlobals.getAppContext(), this, source, contentView)
                .setVelocityX(0.0f, speedRange)
                .setVelocityY(speed);
    }

    @Override
    public ParticleBase generateConfetto(Random random) {
        // If no bitmap was loaded, a circle particle stands in so the manager still gets a
        // particle.
        if (bitmap == null) return new CircleParticle(-1, 10f);
        BitmapConfetti particle = new BitmapConfetti(bitmap);
        particle.setRotatable(true);
        return particle;
    }

    /**
     * The rate keeps about confettiCount particles on screen: speed 300, layer height 1500 and
     * count 20 give 300 / 1500 × 20 = 4 per second, one particle for each fifth of a fall.
     */
    private float getEmitRate() {
        return speed / (float) getLayerHeight() * (float) confettiCount;
    }
}
