package com.dalneno.videopaper.wallpaper.templateworks;

/**
 * A template's works as the server's module detail (4080) returns them.
 */
public class TemplateWorks extends TemplateWorksInfo {
}
