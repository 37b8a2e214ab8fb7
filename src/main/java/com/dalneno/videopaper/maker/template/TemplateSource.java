/*
 * Strategy that builds the template list; TemplateLoaderImpl's constructor installs
 * DefaultTemplateSource.
 */
package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateItem;

import java.util.List;

public interface TemplateSource {
    List<TemplateItem> loadTemplates(String mWaterMark, int mTemplateType);
}
