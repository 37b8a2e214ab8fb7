package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.core2.ListResult;

/**
 * What the template panel (TemplateView2) asks of its presenter: tags, template pages, the
 * download state of a template and the adapter's item events.
 */
public interface TemplateManager {

    /** Loads the tags in the background and hands them to the view's setTagData. */
    void loadTags(String key, int count);

    ListResult<TemplateBean> loadTemplates(int typeId, int pageIndex, int clientVersion, int pageSize);

    ListResult<TemplateBean> loadCachedTemplates(int cataType, int pageIndex, int clientVersion);

    boolean isTemplateReady(TemplateBean bean);

    void deleteTemplate(TemplateBean bean);

    /** Starts the download of the template's archive; returns where it goes. */
    String startDownload(TemplateBean selected);

    void onBind(TemplateAdapter adapter, TemplateBean item);

    void onUnbind(TemplateAdapter adapter, TemplateBean item);

    void onItemClick(TemplateAdapter adapter, TemplateBean item, int position);
}
