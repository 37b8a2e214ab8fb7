/*
 * Starts loading templates for a watermark and template type; TemplateLoaderImpl implements it.
 */
package com.dalneno.videopaper.maker.template;

public interface TemplateLoader {
    void load(String mWaterMark, int mTemplateType);
}
