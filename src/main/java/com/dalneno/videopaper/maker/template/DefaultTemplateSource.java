/*
 * Default TemplateSource that delegates to the shared TemplateRepository singleton, which rebuilds
 * and stores the template list on every call.
 */
package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateItem;

import java.util.List;

public class DefaultTemplateSource implements TemplateSource {

    @Override
    public List<TemplateItem> loadTemplates(String mWaterMark, int mTemplateType) {
        return TemplateRepository.getInstance().buildTemplates(mWaterMark, mTemplateType);
    }
}
