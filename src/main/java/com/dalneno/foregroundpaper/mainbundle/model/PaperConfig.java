/*
 * Mutable element description that fastjson stores through its getters and setters. Parsing
 * failures give null. toJson writes every getter property except those marked serialize = false,
 * so derived values such as the layer key are never stored. Defaults are full alpha, width and
 * height of 1, size, count, speed and emission rate of 0.5, and left, top and radius of 0.
 * setSrcPath(path, true) stamps srcTime, so code that compares the stamp sees a new source even
 * when the path string is unchanged.
 */
package com.dalneno.foregroundpaper.mainbundle.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import nordaria.constants.ElementTypes;

/**
 * One element of the floating paper (background, foreground, effect, clock, subject...): its type
 * code (see ElementTypes), source file and the adjustable properties, most as fractions 0..1.
 * Stored as JSON.
 */
public class PaperConfig {
    /**
     * AdjustPaperFragment.onPicked sets this to the picked resource's id.
     */
    private long id;
    /**
     * A code from ElementTypes. It decides both the layer key and whether the element counts as a
     * background layer.
     */
    private int type;
    /**
     * Used by neither the layer key nor the background test.
     */
    private int subType;
    private String srcPath;
    /** When the source last changed; layers reload their content when it differs. */
    private long srcTime;
    private String text;
    private int color;
    private int backgroundColor;
    private int clockAccuracy;
    /** Resource type of a downloaded background (0: a local file). */
    private int cvResType;
    /**
     * Defaults to 1, full alpha, so a new element starts fully opaque.
     */
    private float alphaPercent = 1f;
    /**
     * Left and top start at 0, and width and height at 1, so a new element covers the whole area.
     * Read as fractions, left 0.25 with width 0.5 spans 0.25 to 0.75.
     */
    private float leftPercent;
    private float topPercent;
    private float widthPercent = 1f;
    private float heightPercent = 1f;
    /**
     * Size, count, speed and emission rate default to 0.5, the middle of their 0..1 range.
     */
    private float sizePercent = 0.5f;
    private float countPercent = 0.5f;
    private float speedPercent = 0.5f;
    private float emissionRatePercent = 0.5f;
    /**
     * Defaults to 0, unlike the mid-range properties above.
     */
    private float radiusPercent;
    /** Seconds between two plays of an animation; 0 plays it once. */
    private int loopInterval;

    /**
     * Any exception from parsing, including malformed text, is caught and returns null, so callers
     * must check for null.
     */
    public static PaperConfig fromJson(String json) {
        try {
            return JSON.parseObject(json, PaperConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes every property that has a getter except the ones marked serialize = false.
     * getLayerKey and isBackgroundLayer are therefore left out.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }

    public void updateSrcTime() {
        // Wall-clock milliseconds. Two updates within the same millisecond give equal stamps, so
        // the second change would not look new.
        srcTime = System.currentTimeMillis();
    }

    /** Elements of the same type share one layer. */
    @JSONField(serialize = false)
    public int getLayerKey() {
        // Keyed on type alone. Two configs of the same type share a layer even when their subType
        // or id differ.
        return type;
    }

    /**
     * Left out of the JSON because it is derived from type. It is true exactly when
     * ElementTypes.groupOf(type) equals GroupBackground.
     */
    @JSONField(serialize = false)
    public boolean isBackgroundLayer() {
        return ElementTypes.groupOf(type) == ElementTypes.GroupBackground;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        // Leaves srcTime as it was, so code comparing the stamp sees no change. Use the
        // two-argument form when a reload is needed.
        this.srcPath = srcPath;
    }

    /** Sets the source; with updateTime the layers see it as a new source and reload. */
    public void setSrcPath(String srcPath, boolean updateTime) {
        this.srcPath = srcPath;
        if (updateTime) {
            updateSrcTime();
        }
    }

    public long getSrcTime() {
        return srcTime;
    }

    public void setSrcTime(long srcTime) {
        // Sets the stamp directly, without reading the clock.
        this.srcTime = srcTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getClockAccuracy() {
        return clockAccuracy;
    }

    public void setClockAccuracy(int clockAccuracy) {
        this.clockAccuracy = clockAccuracy;
    }

    public int getCvResType() {
        return cvResType;
    }

    public void setCvResType(int cvResType) {
        this.cvResType = cvResType;
    }

    public float getAlphaPercent() {
        return alphaPercent;
    }

    public void setAlphaPercent(float alphaPercent) {
        this.alphaPercent = alphaPercent;
    }

    public float getLeftPercent() {
        return leftPercent;
    }

    public void setLeftPercent(float leftPercent) {
        this.leftPercent = leftPercent;
    }

    public float getTopPercent() {
        return topPercent;
    }

    public void setTopPercent(float topPercent) {
        this.topPercent = topPercent;
    }

    public float getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
    }

    public float getHeightPercent() {
        return heightPercent;
    }

    public void setHeightPercent(float heightPercent) {
        this.heightPercent = heightPercent;
    }

    public float getSizePercent() {
        return sizePercent;
    }

    public void setSizePercent(float sizePercent) {
        this.sizePercent = sizePercent;
    }

    public float getCountPercent() {
        return countPercent;
    }

    public void setCountPercent(float countPercent) {
        this.countPercent = countPercent;
    }

    public float getSpeedPercent() {
        return speedPercent;
    }

    public void setSpeedPercent(float speedPercent) {
        this.speedPercent = speedPercent;
    }

    public float getEmissionRatePercent() {
        return emissionRatePercent;
    }

    public void setEmissionRatePercent(float emissionRatePercent) {
        this.emissionRatePercent = emissionRatePercent;
    }

    public float getRadiusPercent() {
        return radiusPercent;
    }

    public void setRadiusPercent(float radiusPercent) {
        this.radiusPercent = radiusPercent;
    }

    public int getLoopInterval() {
        return loopInterval;
    }

    public void setLoopInterval(int loopInterval) {
        this.loopInterval = loopInterval;
    }
}
