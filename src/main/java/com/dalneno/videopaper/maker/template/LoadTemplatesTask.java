/*
 * Runnable that TemplateLoaderImpl.load hands to ThreadUtils.runInBackground; it makes sure the
 * template videos are copied, asks the loader's source for the list and passes the result to the
 * loader's receiver.
 */
package com.dalneno.videopaper.maker.template;

import com.dalneno.videopaper.maker.template.adapter.TemplateItem;

import java.util.List;

/**
 * Desc: a task to load templates.
 */

class LoadTemplatesTask implements Runnable {
    final TemplateLoaderImpl repository;
    final String templateName;
    final int templateType;

    LoadTemplatesTask(TemplateLoaderImpl repository, String templateName, int templateType) {
        this.repository = repository;
        this.templateName = templateName;
        this.templateType = templateType;
    }

    @Override
    public void run() {
        // Copying comes first because the built items point at video files under templateDir.
        repository.copyAssetsIfMissing();
        List<TemplateItem> templates = repository.source.loadTemplates(templateName, templateType);

        repository.receiver.setData(templates);
    }
}
