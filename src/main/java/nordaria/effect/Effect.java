package nordaria.effect;

import java.io.Serializable;

/**
 * Description: 视频上叠加的一段文字特效(弹幕)的配置: 文字、位置、颜色、对齐、出现与淡入淡出的时间
 */
public class Effect implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public String content;

    /** 位置(像素) */
    public float x;
    public float y;
    public int align;
    public int margin;
    /** 1: 竖排 */
    public int orientation;
    public boolean flip;

    public float size;
    public float textSize;
    public int color;
    public int textColor;
    public int endColor;
    public int shaderColor;
    public int maxWidth;
    public int maxHeight;

    /** 时间(微秒) */
    public long totalTime;
    public long startTime;
    public long endTime;
    public long fadeInTime;
    public long fadeOutTime;
    public long fadeInDuration;
    public long fadeOutDuration;
    /** 大于0时按此周期循环 */
    public long loopDuration;

    public boolean selected;
    public boolean topLayer;
    /** 画在视频之上 */
    public boolean drawAbove;
}
