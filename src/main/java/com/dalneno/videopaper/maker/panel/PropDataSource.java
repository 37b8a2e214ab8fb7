/*
 * Operations that the prop panel and its grid pages call for paging, download checks, selection
 * and applying props; PropRepository is the implementation the panel builds.
 */
package com.dalneno.videopaper.maker.panel;

import com.faceunity.model.PropItem;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.maker.panel.adapter.PropListAdapter;
import com.dalneno.videopaper.maker.videolib.BeautyProcessor;

public interface PropDataSource {

    /**
     * In PropRepository, page 1 of the tag found by TabLoadTask returns the used-props list
     * instead of a fetched page.
     */
    LoadResult<PropItem> loadPropPage(int tagId, int page);

    boolean isLocalAvailable(int tabId, int type);

    boolean isDownloaded(PropItem boxProp, int offset, int position);

    boolean handlePageSelected(PropPage currentPropPage);

    void setPendingProp(PropListAdapter currentAdapter, PropItem prop);

    void loadProps();

    void applyProp(PropItem selectedProp);

    LoadResult<PropItem> loadPropPageRemote(int tagId, int offset);

    String getLocalPath(int propId, int type, String link);

    void notifyPanelClosed();

    void onPropSelected(PropListAdapter adapter, PropItem prop);

    void onPropApplied(PropListAdapter propListAdapter, PropItem prop);

    void setVideoLib(BeautyProcessor videoLib);
}
