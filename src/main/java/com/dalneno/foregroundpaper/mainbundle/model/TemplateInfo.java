package com.dalneno.foregroundpaper.mainbundle.model;

/**
 * A foreground video template: the colour video, the mask video that cuts it out, and the
 * seconds between two plays.
 */
public class TemplateInfo {
    public String colorPath;
    public String maskPath;
    public int loopInterval;
}
