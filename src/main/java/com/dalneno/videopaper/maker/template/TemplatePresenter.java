/*
 * Links the template screen to DefaultTemplateRepository. Tags load on a TaskExecutor thread and
 * are passed to TemplateView2.setTagData, while template lists load on the caller's thread and are
 * filtered before they are returned. startDownload remembers the chosen bean. A later click on
 * that same object reports it ready through the adapter and view, and onUnbind reports its item
 * ready and clears the remembered bean.
 */
package com.dalneno.videopaper.maker.template;

import android.content.Context;

import com.dalneno.videopaper.maker.template.adapter.TemplateAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.tag.TagItem;

import java.util.Iterator;
import java.util.List;

public class TemplatePresenter implements TemplateManager {
    private Context context;
    TemplateView2 view;
    TemplateDataSource repository;
    /**
     * Kept between startDownload and the matching click or unbind. It is compared by object
     * identity, not by equals.
     */
    TemplateBean selectedTemplate = null;

    public TemplatePresenter(Context context, TemplateView2 view) {
        this.context = context;
        this.view = view;

        repository = new DefaultTemplateRepository();
    }

    @Override
    public void loadTags(final String key, final int count) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread, so setTagData is called from the executor thread.
                // An empty result is passed on as null.
                List<TagItem> data = repository.loadTags(key, count);
                if (data == null || data.size() <= 0) {
                    view.setTagData(null);
                    return;
                }
                view.setTagData(data);
            }
        });
    }

    @Override
    public ListResult<TemplateBean> loadTemplates(int typeId, int pageIndex, int clientVersion, int pageSize) {
        // Arguments are passed on by position, so pageIndex arrives as the repository's tagId and
        // clientVersion as its page.
        ListResult<TemplateBean> data = repository.loadTemplates(typeId, pageIndex, clientVersion, pageSize);
        boolean needUpdate = false;
        if (data.items != null) {
            Iterator<TemplateBean> iterator = data.items.iterator();
            while (iterator.hasNext()) {
                TemplateBean td = iterator.next();
                // Templates of videoMouldType 3 with resVersion below 4 are removed, and the
                // paging is flagged filtered. Iterator.remove is needed to delete while
                // iterating.
                if (td.videoMouldType == 3 && td.resVersion < 4) {
                    iterator.remove();
                    needUpdate = true;
                }
            }
        }
        if (needUpdate) {
            data.getPaging().filtered = true;
        }
        return data;
    }

    @Override
    public ListResult<TemplateBean> loadCachedTemplates(int cataType, int pageIndex, int clientVersion) {
        return repository.loadCachedTemplates(cataType, pageIndex, clientVersion);
    }

    @Override
    public boolean isTemplateReady(TemplateBean bean) {
        // Mould types 1, 2 and 5, and the header item, count as ready without checking for a
        // downloaded archive.
        if (bean.videoMouldType == 2 || bean.videoMouldType == 1
                || bean.videoMouldType == 5 || bean.isHeader) {
            return true;
        }
        return repository.isDownloaded(bean);
    }

    @Override
    public void deleteTemplate(TemplateBean bean) {
        if (bean.videoMouldType != 2 && bean.videoMouldType != 1
                && bean.videoMouldType != 5) {
            // For all other types this runs prepareTemplate. That fills the bean's paths and rule
            // settings from the unpacked files, and the status code is ignored.
            repository.prepareTemplate(bean, bean.tagId, bean.resId);
        }
    }

    @Override
    public String startDownload(TemplateBean selected) {
        selectedTemplate = selected;
        // The id returned is the repository's task id, which is the same for the same URL, tag and
        // resource.
        return repository.startDownload(selected.tagId, selected.resId, selected.dataUrl);
    }

    @Override
    public void onBind(TemplateAdapter adapter, TemplateBean item) {
    }

    @Override
    public void onUnbind(TemplateAdapter adapter, TemplateBean item) {
        view.onTemplateReady(item);
        selectedTemplate = null;
    }

    @Override
    public void onItemClick(TemplateAdapter adapter, TemplateBean item, int position) {
        // The bean is prepared first, so that when it is the remembered download, the adapter and
        // view see its local paths.
        deleteTemplate(item);
        if (selectedTemplate != null && selectedTemplate == item) {
            adapter.notifyTemplateReady(item, position);
            view.onTemplateReady(item);
        }
    }
}
