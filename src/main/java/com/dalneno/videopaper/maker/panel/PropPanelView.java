/*
 * Bottom panel that shows prop tags as tabs over a ViewPager of PropPage grids, with a load-state
 * view for the tag list itself. It builds a PropRepository as its data source; loadProps asks it
 * for tags, and the repository answers through setPropTabData, which posts setupTabs to this
 * view's handler. show attaches the inflated layout and hands over the BeautyProcessor, and only
 * its first call does anything. Selection and cancel events flow out through PropSelectionListener
 * and the description listener, which must be set before setupTabs creates pages, since each page
 * keeps the listener it was built with.
 */
package com.dalneno.videopaper.maker.panel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.widget.EnhanceTabLayout2;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.panel.adapter.PropListAdapter;
import com.dalneno.videopaper.maker.panel.adapter.PropTabAdapter;
import com.dalneno.videopaper.maker.panel.prop.PropTag;
import com.dalneno.videopaper.maker.rv.LoadStateListener;
import com.dalneno.videopaper.maker.videolib.BeautyProcessor;

import java.util.ArrayList;
import java.util.List;

public class PropPanelView extends LinearLayout implements ViewPager.OnPageChangeListener, PropTabAdapter.OnTabClickListener, PropTabView, LoadStateListener {
    EnhanceTabLayout2 enhanceTabLayout;
    LoadStateView loadStateView;
    ViewPager viewPager;
    List<PropTag> propTagList = new ArrayList<>();
    PropDataSource dataSource;
    /**
     * Set by the first show call, so later calls neither attach the view twice nor replace the
     * video processor.
     */
    boolean loaded = false;
    int initialState = 1;
    View cancelView;
    ArrayList<PropPage> propPages = new ArrayList<>();
    PagerAdapter pagerAdapter;
    PropSelectionListener propSelectedListener;
    PropListAdapter.OnPropSelectedListener descriptionListener;
    /**
     * Created with the constructing thread's looper; LoadStateTask and SetupTabsTask are posted to
     * it, so view changes run there even when the tags arrive from another thread.
     */
    Handler handler = new Handler();
    /**
     * Tag id whose tab opens first; -1 until setDefaultPropID is called, and with no matching tag
     * the first tab is used.
     */
    int defaultTagId = -1;
    /**
     * Set by onPause and cleared by onResume, so a resume without a prior pause does not reload
     * the shown page.
     */
    boolean paused = false;

    public PropPanelView(Context context) {
        super(context);
        initDataSource(context);
    }

    public PropPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDataSource(context);
    }

    /**
     * The repository keeps this view as its PropTabView, which is how tag lists and visibility
     * changes come back.
     */
    private void initDataSource(Context context) {
        dataSource = new PropRepository(context, PropPanelView.this);
    }

    public void loadProps() {
        dataSource.loadProps();
    }

    /**
     * Only the first call takes effect: it stores the processor in the repository, attaches this
     * panel to parent and shows load state 1 while the tags load.
     */
    public void show(ViewGroup parent, ViewGroup.LayoutParams layouParams, BeautyProcessor videoLib) {
        if (!loaded) {
            loaded = true;
            dataSource.setVideoLib(videoLib);
            attachView(parent, layouParams);
            setLoadStateViewState(1);
        }
    }

    @Override
    public void setPropTabData(List<PropTag> propTags) {
        // A non-empty list posts state 0, which LoadStateTask hides; a null or empty list posts
        // state 3 and keeps the overlay visible.
        if (propTags != null && propTags.size() > 0) {
            setLoadStateViewState(0);
        } else {
            setLoadStateViewState(3);
        }
        // A null list keeps the previous tags, and an empty one replaces them without rebuilding
        // the pages.
        if (null != propTags) {
            this.propTagList = propTags;
            if (propTagList.size() > 0) {
                handler.post(new SetupTabsTask(this));
            }
        }
    }

    /**
     * Runs on the handler's thread after the tags arrive. The first call finds the tab layout and
     * pager, wires the pager both to this view and to the tab layout, and adds one tab per tag;
     * later calls skip that block, so tab titles stay those of the first tag list.
     */
    final void setupTabs() {
        int tagIndex;
        if (enhanceTabLayout == null) {
            enhanceTabLayout = (EnhanceTabLayout2) findViewById(R.id.enhance_tab_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPaper);
            pagerAdapter = new TabPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabLayout.getTabLayout()));
            int size = propTagList.size();
            for (tagIndex = 0; tagIndex < size; ++tagIndex) {
                PropTag tag = propTagList.get(tagIndex);
                enhanceTabLayout.addTab(tag.tagName);
            }
            enhanceTabLayout.setupWithViewPager(viewPager);
        }
        // Pages are matched to tags one to one: with 5 pages and 3 tags, the last 2 are removed
        // and released; with 3 pages and 5 tags, 2 new pages are created.
        if (propPages.size() > propTagList.size()) {
            tagIndex = propPages.size() - propTagList.size();
            for (int i = 0; i < tagIndex; i++) {
                propPages.remove(propPages.size() - 1).release();
            }
        } else {
            tagIndex = propTagList.size() - propPages.size();
            for (int i = 0; i < tagIndex; i++) {
                PropPage page = new PropPage(getContext(), dataSource, descriptionListener);
                propPages.add(page);
            }
        }
        for (tagIndex = 0; tagIndex < propPages.size(); tagIndex++) {
            PropPage page = propPages.get(tagIndex);
            // Every page is pointed at its tag by index, but only the first page is told to load
            // here; the others load when selected through onPageSelected.
            page.selectTag(propTagList.get(tagIndex).tagId);
            if (tagIndex == 0) {
                page.reload();
            }
        }
        // Notifying before setCurrentItem keeps the pager's item count in step with propPages,
        // which TabPagerAdapter reports as its count.
        pagerAdapter.notifyDataSetChanged();
        int defaultIndex = 0;
        // If several tags match defaultTagId the last one wins, and with none index 0 is kept;
        // with tags 7, 9, 12 and defaultTagId 9, the pager and tabs open at index 1.
        for (tagIndex = 0; tagIndex < propTagList.size(); tagIndex++) {
            if (propTagList.get(tagIndex).tagId == defaultTagId) {
                defaultIndex = tagIndex;
            }
        }
        viewPager.setCurrentItem(defaultIndex);
        enhanceTabLayout.selectTab(defaultIndex);
    }

    /** The tab of this prop group opens first once the tags arrive. */
    public void setDefaultPropID(int propId, int groupId) {
        // Only groupId is stored; setupTabs reads it when the tags arrive, so it must be set
        // before then to have effect.
        defaultTagId = groupId;
    }

    public void onPause() {
        paused = true;
    }

    /** Back from a pause, the shown page reloads, so props downloaded meanwhile show. */
    public void onResume() {
        // The index check skips a current item that has no page in propPages.
        if (paused && viewPager != null && viewPager.getCurrentItem() < propPages.size()) {
            propPages.get(viewPager.getCurrentItem()).resume();
        }
        paused = false;
    }

    public void releasePages() {
        // Releases each page without removing it from propPages.
        for (int i = 0; i < propPages.size(); i++) {
            propPages.get(i).release();
        }
    }

    public void setLoadStateViewState(int state) {
        // Posting keeps load-state updates on the handler's thread and in call order with
        // SetupTabsTask, so show's state 1 is applied before the state from setPropTabData.
        handler.post(new LoadStateTask(this, state));
    }

    @Override
    public void onPanelVisibilityChanged(boolean visible) {
        if (propSelectedListener != null) {
            if (visible) {
                propSelectedListener.onPanelShown();
            } else {
                propSelectedListener.onPanelHidden();
            }
        }
    }

    public int getTabCount() {
        return propTagList == null ? 0 : propTagList.size();
    }

    /**
     * Inflates the panel layout and adds it aligned to the bottom, then adds this panel to parent;
     * the load-state view and cancel view are looked up only once the inflated layout is in place.
     */
    private void attachView(ViewGroup parent, ViewGroup.LayoutParams layouParams) {
        ViewGroup root = (ViewGroup) inflate(getContext(), R.layout.maker_prop_panel_view, null);
        loadStateView = (LoadStateView) root.findViewById(R.id.loadStateView);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(root, layout);
        setOrientation(LinearLayout.VERTICAL);
        parent.addView(this, layouParams);
        setClickable(true);
        configureLoadState();
        cancelView = findViewById(R.id.cancelProp);
        cancelView.setOnClickListener(new CancelClickListener(this));
    }

    private void configureLoadState() {
        // The load-state area is two fifths of the screen width tall; on a 1080-pixel-wide screen
        // that is 1080 / 5 * 2 = 432 pixels.
        float loadStateHeight = ScreenUtils.getScreenWidth(getContext()) / 5f * 2f;
        ViewGroup.LayoutParams params = loadStateView.getLayoutParams();
        params.height = (int) loadStateHeight;
        int pad = 0;
        loadStateView.setClickable(true);
        loadStateView.setNothingImage(pad);
        loadStateView.setErrorImage(pad);
        loadStateView.setNotingImage(null);
        loadStateView.setErrorImage(null);
        loadStateView.setBackgroundTransparent();
        loadStateView.setLayoutParams(params);
        // Retrying here reloads the tag list through RetryListener, unlike page-level retries,
        // which reload a grid.
        loadStateView.setOnRetryListener(new RetryListener(this));
    }

    @Override
    public void onTabClick(int position) {
        Bundle data = new Bundle();
        data.putInt("tagID", position);
    }

    @Override
    public void onLoadStateChanged(boolean refresh) {
        loadStateView.showState(1);
        loadStateView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadError(boolean retryAble, boolean withLocalData, int errCode, String msg) {
        // Unlike PropPage, both a retryable error and a non-retryable one with local data show
        // state 2; only the case with no data shows state 0.
        if (retryAble) {
            loadStateView.setErrorCode(errCode);
            loadStateView.showState(2);
        } else {
            if (withLocalData) {
                loadStateView.showState(2);
            } else {
                loadStateView.showState(0);
            }
        }
    }

    @Override
    public void onLoadFinished(boolean localCache, int count) {
        loadStateView.showState(0);
        loadStateView.setVisibility(INVISIBLE);
    }

    public void setOnDescriptionChangeListener(PropListAdapter.OnPropSelectedListener listener) {
        this.descriptionListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PropPage page = propPages.get(position);
        if (dataSource.handlePageSelected(page)) {
            page.resume();
        } else {
            page.reload();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setonPropSelectedListen(PropSelectionListener listener) {
        this.propSelectedListener = listener;
    }

    /** A PropSelectionListener that needs neither call. */
    public interface OnPropSelectedListener extends PropSelectionListener {
        default void onPanelShown() {
        }

        default void onPanelHidden() {
        }
    }

    /**
     * Receives onPanelShown when a prop is selected and onPanelHidden when cancel is clicked or
     * the tab view reports the panel hidden.
     */
    public interface PropSelectionListener {

        void onPanelShown();

        void onPanelHidden();
    }
}
