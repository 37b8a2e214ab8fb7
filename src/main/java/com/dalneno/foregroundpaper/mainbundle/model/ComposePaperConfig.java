package com.dalneno.foregroundpaper.mainbundle.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole floating paper as composed by the user: one background, one foreground, the global
 * clock, colour, cover and subject elements, and any number of effects. Stored as JSON.
 */
public class ComposePaperConfig {
    private PaperConfig backgroundConfig;
    private PaperConfig foregroundConfig;
    private PaperConfig globalClockConfig;
    private PaperConfig globalColorConfig;
    private PaperConfig globalCoverConfig;
    private PaperConfig globalSubjectConfig;
    private List<PaperConfig> effectConfigList = new ArrayList<PaperConfig>();

    /** The composition in the JSON text; null when the text is empty or no composition. */
    public static ComposePaperConfig fromJson(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, ComposePaperConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    public PaperConfig getBackgroundConfig() {
        return backgroundConfig;
    }

    public void setBackgroundConfig(PaperConfig backgroundConfig) {
        this.backgroundConfig = backgroundConfig;
    }

    public PaperConfig getForegroundConfig() {
        return foregroundConfig;
    }

    public void setForegroundConfig(PaperConfig foregroundConfig) {
        this.foregroundConfig = foregroundConfig;
    }

    public PaperConfig getGlobalClockConfig() {
        return globalClockConfig;
    }

    public void setGlobalClockConfig(PaperConfig globalClockConfig) {
        this.globalClockConfig = globalClockConfig;
    }

    public PaperConfig getGlobalColorConfig() {
        return globalColorConfig;
    }

    public void setGlobalColorConfig(PaperConfig globalColorConfig) {
        this.globalColorConfig = globalColorConfig;
    }

    public PaperConfig getGlobalCoverConfig() {
        return globalCoverConfig;
    }

    public void setGlobalCoverConfig(PaperConfig globalCoverConfig) {
        this.globalCoverConfig = globalCoverConfig;
    }

    public PaperConfig getGlobalSubjectConfig() {
        return globalSubjectConfig;
    }

    public void setGlobalSubjectConfig(PaperConfig globalSubjectConfig) {
        this.globalSubjectConfig = globalSubjectConfig;
    }

    /** The effects, in the order they are drawn; never null. */
    public List<PaperConfig> getEffectConfigList() {
        if (effectConfigList == null) {
            effectConfigList = new ArrayList<PaperConfig>();
        }
        return effectConfigList;
    }

    public void setEffectConfigList(List<PaperConfig> effectConfigList) {
        this.effectConfigList = effectConfigList;
    }
}
