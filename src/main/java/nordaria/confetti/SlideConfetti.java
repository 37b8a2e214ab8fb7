package nordaria.confetti;

/**
 * Confetti source shifted by a fixed offset; for the first {@code delayFrames} calls the
 * Y position heads towards {@code endY}.
 */
public class SlideConfetti extends com.github.jinatonic.confetti.b {
    private int offsetX = 0;
    private int offsetY = 0;

    private int delayFrames = 0;
    private long frameCount = 0;
    private int endY;

    public SlideConfetti(int startX, int startYPadding) {
        super(startX, startYPadding);
    }

    public SlideConfetti(int startX, int startY, int endX, int endY) {
        super(startX, startY, endX, endY);
    }

    @Override
    protected float a(float percent) {
        return (a + ((c - a - offsetX) * percent));
    }

    @Override
    protected float b(float percent) {
        float y;
        if (frameCount < delayFrames) {
            frameCount++;
            y = (b + ((endY - b) * percent) - offsetY);
        } else {
            y = (b + ((d - b) * percent) - offsetY);
        }
        return y;
    }

    public void setOffsetX(int x) {
        offsetX = x;
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }

    public void setDelayFrames(int delay) {
        delayFrames = delay;
    }

    public void setEndY(int e) {
        endY = e;
    }
}
