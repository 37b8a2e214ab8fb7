/*
 * Callback that receives the built template list; TemplateView implements it to fill its adapter.
 */
package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateItem;

import java.util.List;

public interface TemplateDataReceiver {
    void setData(List<TemplateItem> showTemplates);
}
