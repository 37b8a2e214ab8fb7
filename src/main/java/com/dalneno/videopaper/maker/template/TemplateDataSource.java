package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.util.List;

import nordaria.core2.ListResult;
import nordaria.tag.TagItem;

/**
 * Where the recorder's server templates come from: their tags and pages (cached or fetched),
 * their download, and the unpacking of a downloaded template into the bean.
 */
public interface TemplateDataSource {
    List<TagItem> loadTags(String sdcardCacheDir, int page);

    ListResult<TemplateBean> loadTemplates(int cataType, int tagId, int page, int pageSize);

    ListResult<TemplateBean> loadCachedTemplates(int cataType, int tagId, int page);

    /** Starts the download in the background and returns its id. */
    String startDownload(int tagId, int resId, String dataUrl);

    boolean isDownloaded(TemplateBean bean);

    /** Unpacks the template if needed and reads its rule into the bean; 0 when that worked. */
    int prepareTemplate(TemplateBean template, int tagId, int resId);
}
