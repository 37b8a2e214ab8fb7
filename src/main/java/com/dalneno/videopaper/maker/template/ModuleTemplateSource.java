package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.util.List;

import nordaria.core2.ListResult;
import nordaria.tag.TagItem;

/**
 * Where the cool album's templates come from: pages by class or module, their download, and the
 * check of a downloaded template's files.
 */
public interface ModuleTemplateSource {
    List<TagItem> getTagList(String moduleId, int classId);

    ListResult<TemplateBean> queryTemplates(int classId, int sortId, int pageIndex, int pageSize);

    ListResult<TemplateBean> queryTemplatesByModule(int moduleId, int pageIndex, int pageSize);

    /** Starts the download in the background and returns its id. */
    String startDownload(int moduleId, int templateId, String url);

    boolean isDownloaded(TemplateBean template);

    /** Unpacks the files the template needs when some are missing; 1 when all were present. */
    int checkTemplateFiles(TemplateBean templateBean, int moduleId, int templateId);
}
