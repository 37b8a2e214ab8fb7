package nordaria.layer;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.github.jinatonic.confetti.ConfettiManager;

/**
 * A layer of falling or floating particles through the served confetti library. The config's
 * percentages set the speed, its spread, the particle count and the emission rate; a subclass
 * loads its bitmaps and builds the ConfettiManager.
 */
public abstract class ConfettiLayer extends BaseLayer<FrameLayout> {
    /** Speeds in pixels per second. */
    protected float minSpeed = 100f;
    protected float maxSpeed = 800f;
    protected float speed;
    protected float speedRange;
    protected int minCount = 1;
    protected int maxCount = 50;
    protected int confettiCount;
    protected float minEmissionRate = 0.2f;
    protected float maxEmissionRate = 5f;
    protected float emissionRate;
    /** The time stamp of the config's source, to tell a changed source. */
    protected long srcTime;
    protected ConfettiManager confettiManager;

    public ConfettiLayer(Context context, int type, int subType) {
        super(context, type, subType, 1.0F);
        contentView = new FrameLayout(context);
        contentView.setClipChildren(false);
    }

    protected abstract ConfettiManager createConfettiManager(PaperConfig paperConfig);

    @Override
    protected void applyConfig(PaperConfig info) {
        if (info == null) {
            return;
        }
        contentView.setAlpha(info.getAlphaPercent() * maxAlpha);
        speed = minSpeed + (maxSpeed - minSpeed) * info.getSpeedPercent();
        speedRange = speed / 2;
        confettiCount = Math.max(minCount, (int) (minCount + (maxCount - minCount) * info.getCountPercent()));
        emissionRate = minEmissionRate + (maxEmissionRate - minEmissionRate) * info.getEmissionRatePercent();
        restart(info);
    }

    private void restart(PaperConfig info) {
        stop();
        // The subclass's manager starts animating as it is built.
        if (isShowing() && !isPaused()) {
            confettiManager = createConfettiManager(info);
        }
    }

    @Override
    public void onPause() {
        stop();
    }

    @Override
    public void onResume() {
        if (config != null) {
            restart(config);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            stop();
        } else if (config != null && !isPaused()) {
            restart(config);
        }
    }

    @Override
    public void stop() {
        if (confettiManager != null) {
            confettiManager.terminate();
            confettiManager = null;
        }
    }
}
