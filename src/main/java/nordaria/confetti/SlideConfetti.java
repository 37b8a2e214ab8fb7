package nordaria.confetti;

/**
 * Confetti source shifted by a fixed offset; for the first {@code delayFrames} calls the
 * Y position heads towards {@code endY}.
 */
public class SlideConfetti extends com.github.jinatonic.confetti.ConfettiSource {
    private int offsetX = 0;
    private int offsetY = 0;

    private int delayFrames = 0;
    private long frameCount = 0;
    private int endY;
    private int itemWidth;
    private int itemHeight;
    private int itemCount;
    private int areaHeight;

    public SlideConfetti(int startX, int startYPadding) {
        super(startX, startYPadding);
    }

    public SlideConfetti(int startX, int startY, int endX, int endY) {
        super(startX, startY, endX, endY);
    }

    @Override
    protected float getInitialX(float percent) {
        return (x0 + ((x1 - x0 - itemWidth) * percent) - offsetX);
    }

    @Override
    protected float getInitialY(float percent) {
        float y;
        if (frameCount < delayFrames) {
            frameCount++;
            y = (y0 + ((endY - y0) * percent) - offsetY);
        } else {
            y = (y0 + ((y1 - y0) * percent) - offsetY - itemHeight);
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

    public void setEndY(int y) {
        endY = y;
    }

    /** Items start within the source's width, their whole width inside it. */
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /** Items start one height above the source's line, so they slide into view. */
    public void setItemHeight(int height) {
        itemHeight = height;
    }

    /** The number of items on screen at once; the first of them slide towards the area's end. */
    public void setItemCount(int count) {
        itemCount = count;
        delayFrames = count;
    }

    /** The height the items fall through; the early items head to its bottom. */
    public void setAreaHeight(int height) {
        areaHeight = height;
        endY = height;
    }
}
