/*
 * Data source behind the prop panel: it wraps a LocalPropRepository for tags, pages, downloads and
 * the used-props list, and tracks which prop is selected, in which grid adapter, and which prop is
 * waiting to be applied. Tag loading and recording a used prop are handed to ThreadUtils as
 * TabLoadTask and ApplyPropTask. Selections are pushed to the BeautyProcessor given by
 * setVideoLib, and the panel is told through PropTabView.
 */
package com.dalneno.videopaper.maker.panel;

import android.content.Context;

import com.faceunity.model.PropItem;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.maker.panel.adapter.PropListAdapter;
import com.dalneno.videopaper.maker.panel.prop.LocalPropRepository;
import com.dalneno.videopaper.maker.panel.prop.PropTag;
import com.dalneno.videopaper.maker.videolib.BeautyProcessor;

import java.util.ArrayList;

public class PropRepository implements PropDataSource {
    public static final int PAGE_SIZE = 20;
    Context context;
    /**
     * Typed with the full name because the prop package's PropRepository shares this class's
     * simple name.
     */
    com.dalneno.videopaper.maker.panel.prop.PropRepository propApi;
    ArrayList<PropTag> tabs;
    /**
     * Tag id of the used-props tab, set by TabLoadTask; it stays 0 until then, so the paging
     * methods treat page 1 of tag 0 as used props.
     */
    int currentTag;
    PropTabView tabView;
    PropListAdapter adapter;
    PropItem selectedProp;
    PropItem pendingProp;
    PropItem defaultProp;
    private BeautyProcessor videoLib;

    public PropRepository(Context context, PropTabView tabView) {
        this.context = context;
        propApi = new LocalPropRepository(context);
        this.tabView = tabView;
        // Item pushed to the processor in place of the selected prop when the panel is cancelled.
        defaultProp = new PropItem(0, "", "", "");
        defaultProp.setResource(0, 0, "");
        defaultProp.setName("none");
    }


    @Override
    public void setVideoLib(BeautyProcessor videoLib) {
        this.videoLib = videoLib;
    }

    @Override
    public boolean handlePageSelected(PropPage currentPropPage) {
        boolean available;
        // For the used-props tab with a changed used list, the flag is consumed here and true is
        // returned so the page resumes; otherwise the page's hasItems result decides.
        if (currentPropPage.getSelectedTag() == currentTag && propApi.isUsedChanged()) {
            propApi.resetUsedChanged();
            available = true;
        } else {
            available = currentPropPage.hasItems();
        }
        return available;
    }

    @Override
    public void loadProps() {
        ThreadUtils.execute(new TabLoadTask(this));
    }

    @Override
    public void applyProp(PropItem selectedProp) {
        ThreadUtils.execute(new ApplyPropTask(this, selectedProp));
    }

    @Override
    public LoadResult<PropItem> loadPropPage(int tagId, int offset) {
        int pageIndex = offset;
        // Page 1 of the current tag is the whole used list; other pages of that tag and every page
        // of other tags come from fetchProps with PAGE_SIZE 20.
        return currentTag == tagId && pageIndex == 1 ? propApi.getUsedProps() : propApi.fetchProps(tagId, pageIndex, PAGE_SIZE);
    }

    @Override
    public LoadResult<PropItem> loadPropPageRemote(int tagId, int offset) {
        int pageIndex = offset;
        // Same split as loadPropPage, but tags other than the used one are fetched through the
        // API's loadProps.
        return currentTag == tagId && pageIndex == 1 ? propApi.getUsedProps() : propApi.loadProps(tagId, pageIndex, PAGE_SIZE);
    }

    @Override
    public boolean isLocalAvailable(int id, int type) {
        return propApi.isPropDownloaded(id, type);
    }

    @Override
    public String getLocalPath(int id, int type, String url) {
        // Returns whatever enqueueDownload returns for the prop's id, type and url.
        return propApi.enqueueDownload(id, type, url);
    }

    @Override
    public boolean isDownloaded(PropItem boxProp, int offset, int position) {
        return propApi.loadPropRule(boxProp, offset, position);
    }

    @Override
    public void notifyPanelClosed() {
        if (videoLib != null) {
            videoLib.setItem(defaultProp);
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onPropSelected(PropListAdapter adapter, PropItem prop) {
        // When the selection moves to another page's adapter, the old adapter's highlight is
        // cleared first, but only if something was selected before.
        if (this.adapter != adapter && this.adapter != null && selectedProp != null) {
            this.adapter.clearSelection();
        }
        selectedProp = prop;
        this.adapter = adapter;
        if (videoLib != null) {
            videoLib.setItem(prop);
        }
        // Ends up as onPanelShown on the panel's PropSelectionListener.
        tabView.onPanelVisibilityChanged(true);
    }

    @Override
    public void onPropApplied(PropListAdapter propListAdapter, PropItem prop) {
        // Every applied prop is recorded as used, even when it is not the pending one.
        applyProp(prop);
        // Only the prop marked by setPendingProp takes over the selection; the comparison is by
        // identity, so an equal but distinct PropItem does not match.
        if (pendingProp == prop) {
            if (adapter != null) {
                selectedProp.selected = false;
                adapter.refreshSelection();
            }
            // Without a processor the pending prop stays set and no new selection is recorded, so
            // a later apply of the same prop can still take over.
            if (videoLib != null) {
                videoLib.setItem(prop);
                prop.selected = true;
                propListAdapter.refreshSelection();
                pendingProp = null;
                selectedProp = prop;
                adapter = propListAdapter;
                adapter.setSelectedPosition(prop.position);
            }
        }
    }

    @Override
    public void setPendingProp(PropListAdapter currentAdapter, PropItem prop) {
        // currentAdapter is not kept; the adapter is taken from onPropApplied instead.
        pendingProp = prop;
    }
}
