/*
 * Declares the calls that the presenter of the album-making screen answers: paging through
 * templates, checking and unpacking downloaded files, resolving a download URL, and reacting to
 * clicks, progress and completion from the template adapter.
 */
package nordaria.coolalbum;

import com.dalneno.videopaper.diy.coolalbum.adapter.DiyCoolAlbumTemplateAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import nordaria.core2.ListResult;

public interface DiyCoolAlbumMakeContract {


    /**
     * The parameter order here is classifyId, nextPage, size, sortId; DiyCoolAlbumMakePresenter
     * passes them to the repository in another order, so keep each argument matched by name.
     */
    ListResult<TemplateBean> queryTemplates(int classifyId, int nextPage, int size, int sortId);

    void onItemClick(DiyCoolAlbumTemplateAdapter adapter,TemplateBean templateBean);

    /**
     * 更新该条下载完成的进度值
     *
     * @param adapter 主题库适配器
     * @param template 该条实体对象
     * @param progress 进度值
     */
    void onItemProgress(DiyCoolAlbumTemplateAdapter adapter,TemplateBean template, int progress);

    boolean isReady();

    boolean isDownloaded(TemplateBean template);

    void onItemFinished(DiyCoolAlbumTemplateAdapter adapter,TemplateBean templateBean);

    void prepareTemplate(TemplateBean template);

    String getDownloadUrl(TemplateBean template);
}
