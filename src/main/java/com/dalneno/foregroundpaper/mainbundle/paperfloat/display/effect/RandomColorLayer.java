/*
 * Reuses the bitmap confetti fall and tints each bitmap particle with a color drawn at random from
 * a fixed list of ten. It passes display type 2 to the superclass. Loading, sizing and emission
 * all stay with the superclass.
 */
package com.dalneno.foregroundpaper.mainbundle.paperfloat.display.effect;

import android.content.Context;

import nordaria.confetti.BitmapConfetti;
import nordaria.particle.ParticleBase;

import java.util.Random;

/**
 * 彩屑--------随机颜色
 */
public class RandomColorLayer extends BitmapConfettiLayer {
    private Random random = new Random();

    /**
     * 彩屑--------随机颜色
     */
    public RandomColorLayer(Context context) {
        super(context, 131074, 2);
    }

    /**
     * Because this method is private, it does not override the superclass's private getEmitRate,
     * and the emission rate is unchanged. This one returns a tint color chosen uniformly from the
     * array.
     */
    private int getEmitRate() {
        int[] colors = new int[]{-40134, -11890462, -6894501, -11476030, -35964, -9403393, -29140, -2967, -33295, -43417};
        return colors[Math.abs(random.nextInt()) % colors.length];
    }

    @Override
    public ParticleBase generateConfetto(Random random) {
        ParticleBase particle = super.generateConfetto(random);
        // Only bitmap particles are tinted; the circle fallback returned when no bitmap loaded
        // passes through unchanged.
        if (particle instanceof BitmapConfetti) {
            int emitRate = getEmitRate();
            ((BitmapConfetti) particle).setTintColor(emitRate);
        }
        return particle;
    }
}
