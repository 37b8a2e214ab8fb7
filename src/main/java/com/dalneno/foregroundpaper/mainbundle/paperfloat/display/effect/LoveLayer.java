/*
 * Sends hearts from the bottom-left corner of the layer, drifting right and curving up while
 * fading out. loadResources keeps the loaded bitmap list, and createConfettiManager wires a
 * ConfettiManager to this class as both generator and animation listener. Each new particle gets a
 * random bitmap from the list. When a particle exits, onConfettoExit picks a new random bitmap for
 * it, so recycled particles vary too. The motion values are scaled from speed and speedRange.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.Utils;
import com.github.jinatonic.confetti.confetto.Confetto;

import nordaria.app.AppGlobals;
import nordaria.confetti.BitmapConfetti;
import nordaria.layer.ConfettiLayer;
import nordaria.appselect.BitmapLoader;
import nordaria.particle.CircleParticle;
import nordaria.particle.ParticleBase;
import nordaria.media2.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 爱心
 */
public class LoveLayer extends ConfettiLayer implements ConfettiManager.ConfettiAnimationListener, ConfettoGenerator {
    /**
     * configBitmaps holds every bitmap loaded from the config and is the pool that
     * pickRandomBitmap draws from.
     */
    private List<Bitmap> configBitmaps, loveBitmaps = new ArrayList<>(), loveBitmapCache = new ArrayList<>();
    /**
     * Only the first loaded bitmap; it decides whether bitmap particles are made at all and is
     * replaced right away by a random pick.
     */
    private Bitmap heartBitmap;
    private Random random = new Random();
    private Point size = new Point();

    /**
     * 爱心
     */
    public LoveLayer(Context context) {
        super(context, 131080, 0);
        // The particle size is square, read from a dimension resource.
        size.x = (int) context.getResources().getDimension(R.dimen.fp_effect_love_size);
        size.y = size.x;
    }

    @Override
    protected void loadResources(PaperConfig paperConfig) {
        if (paperConfig == null) return;
        configBitmaps = BitmapLoader.loadBitmaps(paperConfig);
        if (configBitmaps == null || configBitmaps.size() == 0) return;
        heartBitmap = configBitmaps.get(0);
        srcTime = paperConfig.getSrcTime();
    }

    @Override
    protected ConfettiManager createConfettiManager(PaperConfig paperConfig) {
        // One particle is shown at once, and after that the inherited emissionRate drives emission
        // with no end.
        return createConfetti(paperConfig).setNumInitialCount(1).setEmissionDuration(Long.MAX_VALUE).setEmissionRate(emissionRate).animate();
    }

    @Override
    public int getLayerHeight() {
        // Uses the content view's measured height once it is laid out, so the source sits at the
        // real bottom edge, and falls back to the superclass value before layout.
        return contentView != null && contentView.getHeight() > 0 ? contentView.getHeight() : super.getLayerHeight();
    }

    private ConfettiManager createConfetti(PaperConfig paperConfig) {
        // A point source at x 0 and the layer's bottom, so every heart starts at the bottom-left
        // corner.
        ConfettiSource source = new ConfettiSource(0, getLayerHeight());
        Context context = AppGlobals.getAppContext();
        float startXRange = speed * 2;
        float startYRange = speedRange * 2;

        //速度系数, 不超过1
        float speedFactor = Math.min((speed * 2) / maxSpeed, 1f);
        float u1 = ScreenMetrics.dipToPx(context, 20f) * speedFactor * 2;
        float u2 = u1 * speedFactor * 2;
        float maxUp = -u2;
        float minUp = -u2 / 4;
        // Vertical velocity is −2 × speed, so hearts move upward. Horizontal velocity is 2 ×
        // speedRange with a deviation of u1.
        float reverseXRange = -speed * 2;
        return new ConfettiManager(context, this, source, contentView)
                .enableFadeOut(Utils.getDefaultAlphaInterpolator())
                .setVelocityX(startYRange, u1)
                .setAccelerationX(minUp, maxUp)
                .setVelocityY(reverseXRange)
                .setConfettiAnimationListener(this);
    }

    @Override
    public ParticleBase generateConfetto(Random random) {
        // With no bitmap loaded, a circle particle is used instead, and applyBitmap is skipped.
        if (heartBitmap == null) return new CircleParticle(-1, 10f);
        BitmapConfetti confetti = new BitmapConfetti(heartBitmap);
        return applyBitmap(confetti);
    }

    /**
     * This also runs from onConfettoExit, so each call reassigns both the bitmap and a tint of 0.
     */
    private ParticleBase applyBitmap(BitmapConfetti confetti) {
        if (confetti != null) {
            Bitmap bitmap = pickRandomBitmap(configBitmaps);
            confetti.setBitmap(bitmap);
            confetti.setTintColor(0);
        }
        return confetti;
    }

    /**
     * 在bitmaps集合中随机取出一个bitmap
     */
    private Bitmap pickRandomBitmap(List<Bitmap> bitmaps) {
        // If the list is null or empty this returns null, and applyBitmap then sets a null bitmap.
        return (bitmaps != null && !bitmaps.isEmpty()) ?
                bitmaps.get(Math.abs(random.nextInt()) % bitmaps.size()) : null;
    }

    /**
     * Only onConfettoExit does any work; the other three callbacks are required by the listener
     * interface and are left empty.
     */
    @Override
    public void onAnimationStart(ConfettiManager konfetti) {

    }

    @Override
    public void onAnimationEnd(ConfettiManager konfetti) {

    }

    @Override
    public void onConfettoEnter(Confetto particle) {

    }

    @Override
    public void onConfettoExit(Confetto particle) {
        // Rolls a new random bitmap for the particle each time the manager calls onConfettoExit.
        if (particle instanceof BitmapConfetti) {
            applyBitmap((BitmapConfetti) particle);
        }
    }
}
