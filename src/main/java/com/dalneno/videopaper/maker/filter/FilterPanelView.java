/*
 * Bottom panel with two tabs: a horizontal filter strip that applies looks through a
 * PreviewProcessor, and a face panel built on first use, whose parameter and custom-face lists are
 * driven by a FacePresenter over a BeautyProcessor. One DiscreteSeekBar serves both tabs, and
 * tabIndex decides whether its changes go to the filter engine or to the face controller.
 * FilterPresenter loads the filter list off the calling thread and returns it through setData. The
 * panel slides in and out by animating translationY over 500 ms.
 */
package com.dalneno.videopaper.maker.filter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.widget.CustomGridItemDecoration;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.face.CustomFaceAdapter;
import com.dalneno.videopaper.maker.face.FaceFilter;
import com.dalneno.videopaper.maker.face.FaceParam;
import com.dalneno.videopaper.maker.face.FaceParamAdapter;
import com.dalneno.videopaper.maker.face.FacePresenter;
import com.dalneno.videopaper.maker.face.FaceView;
import com.dalneno.videopaper.maker.filter.adapter.FilterAdapter;
import com.dalneno.videopaper.maker.filter.adapter.FilterItem;
import nordaria.filtercatalog.FilterCatalog;
import com.dalneno.videopaper.maker.videolib.BeautyProcessor;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.videolib.processor.PreviewProcessor;
import com.dalneno.videopaper.maker.widget.seekbar.DiscreteSeekBar;

import java.util.List;

public class FilterPanelView extends LinearLayout implements View.OnClickListener, View.OnLayoutChangeListener,
        FilterAdapter.OnFilterSelectedListener, FilterPanelCallbacks, DiscreteSeekBar.OnProgressChangeListener {

    FilterPresenterContract presenter;
    RecyclerView filterList;
    FilterAdapter filterAdapter;
    DiscreteSeekBar seekBar;
    View seekBarContainer;
    TextView progressText;

    //美颜相关
    View facePanel;

    RecyclerView faceParamList;
    FaceParamAdapter faceParamAdapter;
    FaceView faceParamController;

    RecyclerView customFaceList;
    CustomFaceAdapter customFaceAdapter;

    TextView filterTab;
    TextView faceTab;
    TextView saveTab;

    /**
     * Both animators are kept so that show and hide can end the other's running animation before
     * starting their own.
     */
    Animator showAnimator;
    Animator hideAnimator;
    /**
     * onLayoutChange checks and clears this flag before running the slide-in; hide clears it so no
     * pending slide-in can follow a hide.
     */
    boolean pendingSlideIn = false;
    /**
     * Read only by onClick, to choose between its two analytics report calls.
     */
    int showPosition = 0;

    /**
     * FaceClickForwarder reads this when a click happens; while it is null, face preview clicks
     * are ignored.
     */
    CustomFaceAdapter.OnFilterClickListener facePreviewClickListener;

    /**
     * Key of the last filter chosen in the strip; null until the first selection. The seek bar and
     * selectTab pass it to the engine.
     */
    String currentFilter;
    /**
     * Passed to setFilterLevel so that seek bar changes use the same mode as the selection that
     * set currentFilter.
     */
    boolean currentIsAdjust = false;
    /**
     * 0 is the filter tab and any other value is the face tab; it routes seek bar changes and
     * decides whether a filter selection reveals the seek bar.
     */
    int tabIndex = 0;
    PreviewProcessor filterEngine;
    BeautyProcessor faceEngine;
    /**
     * Custom face index given at construction; it is applied to the face controller and the
     * custom-face adapter when their data arrives.
     */
    int index;

    /**
     * Leaves filterEngine and faceEngine null, so filter selection and filter-tab seek bar changes
     * do nothing.
     */
    public FilterPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The engines and index must be assigned before initViews, because initViews hands
     * filterEngine to FilterPresenter and selects the face tab, which builds the face panel with
     * faceEngine; isOnline then sets the adapter's adjust support.
     */
    public FilterPanelView(Context context, PreviewProcessor engine, BeautyProcessor faceEngine, int currentFace, boolean isOnline) {
        super(context);
        this.filterEngine = engine;
        this.faceEngine = faceEngine;
        this.index = currentFace;
        initViews(context);
        filterAdapter.setAdjustEnabled(isOnline);
    }

    /**
     * Same as the constructor above, with adjust support on.
     */
    public FilterPanelView(Context context, PreviewProcessor engine, BeautyProcessor faceEngine, int currentFace) {
        this(context, engine, faceEngine, currentFace, true);
    }

    public void setOnFacePreviewClick(CustomFaceAdapter.OnFilterClickListener onFacePreviewClick) {
        this.facePreviewClickListener = onFacePreviewClick;
    }


    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    /**
     * Adjust-type items are applied by key. Other items are looked up and applied by filter type,
     * and a filter_ori type hides the seek bar and returns without touching the level. Unknown
     * keys and all other cases fall through, read the stored level, write it back and show it; the
     * seek bar is revealed only on the filter tab.
     */
    @Override
    public void onFilterSelected(String filter, boolean isAdjust) {
        if (filterEngine != null) {
            this.currentFilter = filter;
            this.currentIsAdjust = isAdjust;
            if (isAdjust) {
                filterEngine.applyFilter(filter);
            } else {
                FilterCatalog.FilterInfo filterInfo = filterEngine.findFilter(filter);
                if (filterInfo != null) {
                    this.filterEngine.setFilterType(filterInfo.filterType);
                    if (filterInfo.filterType == FilterCatalog.FilterType.filter_ori) {
                        this.seekBarContainer.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
            }
            // The cast truncates, so a stored level of 0.357 becomes progress 35, is written back
            // as 0.35 and is shown as 35%.
            int progress = (int) (this.filterEngine.getFilterLevel(filter) * 100);
            this.filterEngine.setFilterLevel(currentFilter, progress / 100f, isAdjust);
            this.progressText.setText(progress + "%");
            this.seekBar.setProgress(progress);
            if (tabIndex == 0) {
                this.seekBarContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On the filter tab the value is divided by 100 into a level for currentFilter; on the face
     * tab it goes to the face controller unchanged. The label shows the raw value with a percent
     * sign in both cases.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (this.tabIndex == 0) {
            if (this.filterEngine != null) {
                this.filterEngine.setFilterLevel(currentFilter, value / 100.0f, currentIsAdjust);
            }
        } else {
            this.faceParamController.onProgressChanged(seekBar, value, fromUser);
        }
        this.progressText.setText(value + "%");
    }

    /**
     * Fires on every layout change but acts only when pendingSlideIn is set, clearing the flag
     * first so the slide runs once, from the full height up to 0.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (pendingSlideIn) {
            pendingSlideIn = false;
            this.showAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
            this.showAnimator.setDuration(500);
            this.showAnimator.start();
        }
    }

    /**
     * Builds the filter strip and the shared controls, then selects the face tab and asks the
     * presenter for filters; the list arrives later through setData. The presenter is created here
     * and captures whatever filterEngine the constructor set beforehand.
     */
    private void initViews(Context context) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.maker_filter_panel, null);
        addView(inflatedView);
        this.presenter = new FilterPresenter(context, this, filterEngine);
        filterList = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        CustomGridItemDecoration decoration = new CustomGridItemDecoration();
        filterList.setLayoutManager(manager);
        filterList.addItemDecoration(decoration);
        decoration.setSpacing(0, 0, 0, 0);
        ((SimpleItemAnimator) filterList.getItemAnimator()).setSupportsChangeAnimations(false);
        filterAdapter = new FilterAdapter(context);
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        filterList.setAdapter(filterAdapter);
        int horizontalMargin = this.getContext().getResources().getDimensionPixelSize(com.dalneno.corelib.R.dimen.grid_horizon_margin);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Four items fit across the screen after a margin on both sides of each: a 1080 px screen
        // with a 10 px margin gives (1080 - 80) / 4 = 250 px wide and 1.6 times that, 400 px,
        // tall.
        int itemSize = (screenWidth - horizontalMargin * 4 * 2) / 4;
        filterAdapter.setItemSize(itemSize, (int) (itemSize * 1.6f));
        filterAdapter.setOnFilterSelectedListener(this);
        seekBar = (DiscreteSeekBar) findViewById(R.id.seekBar);
        seekBar.setOnProgressChangeListener(this);
        // Visibility is toggled on the seek bar's parent, not on the bar itself; it starts hidden
        // until a filter level or a range is shown.
        seekBarContainer = (View) seekBar.getParent();
        seekBarContainer.setVisibility(View.INVISIBLE);
        progressText = (TextView) findViewById(R.id.process);
        // Lets onLayoutChange run a pending slide-in once the panel is laid out.
        this.addOnLayoutChangeListener(this);
        this.faceTab = (TextView) findViewById(R.id.tab_face);
        this.faceTab.setOnClickListener(this);
        this.filterTab = (TextView) findViewById(R.id.tab_filter);
        this.filterTab.setOnClickListener(this);
        this.saveTab = (TextView) findViewById(R.id.tab_save);
        this.saveTab.setOnClickListener(this);
        // Starting on the face tab builds the face panel right away; setRecordMode(false) later
        // moves to the filter tab.
        this.selectTab(1);
        this.presenter.requestFilters("ww");
    }

    /**
     * Runs once: a non-null customFaceList marks the panel as built, so later face-tab selections
     * skip this. FacePresenter is created first because both adapters take it as their selection
     * callback. Custom faces and face parameters are loaded only after their adapters are
     * attached, so callbacks that arrive at once still find an adapter to fill.
     */
    private void initFacePanel(Context context) {
        if (this.customFaceList == null) {
            this.facePanel = findViewById(R.id.face_panel);
            this.faceParamController = new FacePresenter(getContext(), this, faceEngine);
            this.faceParamController.refreshParams();

            this.customFaceList = (RecyclerView) findViewById(R.id.custom_face);
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            CustomGridItemDecoration decoration = new CustomGridItemDecoration();
            this.customFaceList.setLayoutManager(manager);
            decoration.setSpacing(0, 0, 0, 0);
            this.customFaceList.addItemDecoration(decoration);
            ((SimpleItemAnimator) this.customFaceList.getItemAnimator()).setSupportsChangeAnimations(false);
            this.customFaceAdapter = new CustomFaceAdapter(context);
            this.customFaceAdapter.setPreviewListener(new FaceClickForwarder(this));
            this.customFaceAdapter.setSelectionCallback(this.faceParamController);
            this.customFaceList.setAdapter(this.customFaceAdapter);
            int horizontalMargin = this.getContext().getResources()
                    .getDimensionPixelSize(com.dalneno.corelib.R.dimen.grid_horizon_margin);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Same four-per-screen sizing as the filter strip.
            int itemSize = (screenWidth - horizontalMargin * 4 * 2) / 4;
            this.customFaceAdapter.setItemSize(itemSize, (int) (itemSize * 1.6f));
            this.faceParamController.loadCustomFaces();

            this.faceParamList = (RecyclerView) findViewById(R.id.face_recyclerView);
            LinearLayoutManager manager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            CustomGridItemDecoration decoration2 = new CustomGridItemDecoration();
            this.faceParamList.setLayoutManager(manager2);
            decoration2.setSpacing(0, 0, 0, 0);
            this.faceParamList.addItemDecoration(decoration2);
            ((SimpleItemAnimator) this.faceParamList.getItemAnimator()).setSupportsChangeAnimations(false);
            this.faceParamAdapter = new FaceParamAdapter(context);
            this.faceParamAdapter.setSelectionCallback(this.faceParamController);
            this.faceParamAdapter.setBeautyListener((FacePresenter) this.faceParamController);
            this.faceParamList.setAdapter(this.faceParamAdapter);
            int horizontalMargin2 = this.getContext().getResources()
                    .getDimensionPixelSize(com.dalneno.corelib.R.dimen.grid_horizon_margin);
            int screenWidth2 = ScreenUtils.getScreenWidth(context);
            int itemSize2 = (screenWidth2 - horizontalMargin2 * 4 * 2) / 4;
            this.faceParamAdapter.setItemSize(itemSize2, (int) (itemSize2 * 1.6f));
            this.faceParamController.loadFaceParams();
            // Starts hidden; switchFaceView(true) shows it in place of the custom-face list.
            this.faceParamList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Ends a running hide so the two animators do not both drive translationY, then slides up from
     * the current height to 0. While the height is 0 nothing is animated.
     */
    public void show() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            this.hideAnimator.end();
        }
        int height = getHeight();
        if (height > 0) {
            this.showAnimator = ObjectAnimator.ofFloat(this, "translationY", height, 0);
            this.showAnimator.setDuration(500);
            this.showAnimator.start();
        }
    }

    /**
     * Clears any pending slide-in and ends a running show, then slides down from 0 to the offset
     * the caller passes.
     */
    public void hide(int bottom) {
        this.pendingSlideIn = false;
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
        }
        this.hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, bottom);
        this.hideAnimator.setDuration(500);
        this.hideAnimator.start();
    }

    /**
     * Reached through DeliverFiltersTask; a null list leaves the current items in place.
     */
    @Override
    public void setData(List<FilterItem> data) {
        if (data != null) {
            filterAdapter.setItems(data);
            filterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The constructor's face index is reapplied to the controller before the adapter is filled.
     * faceParamController must already exist here, while a missing adapter only means the data is
     * dropped.
     */
    @Override
    public void setFaceParamData(List<FaceParam> data) {
        this.faceParamController.selectFace(index);
        if (faceParamAdapter != null) {
            faceParamAdapter.setItems(data);
            faceParamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The selected index is set before the items so the rebind already marks it; the data is
     * dropped when the adapter does not exist yet.
     */
    @Override
    public void setCustomFaceData(List<FaceFilter> data) {
        if (customFaceAdapter != null) {
            customFaceAdapter.setSelectedIndex(index);
            customFaceAdapter.setItems(data);
            customFaceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a 0.0 to 1.0 fraction onto min to max: progress 0.5 gives 50 for 0 to 100, and 0 for
     * -50 to 50. It always reveals the seek bar.
     */
    @Override
    public void setProgressRange(float progress, int min, int max) {
        this.seekBarContainer.setVisibility(View.VISIBLE);
        this.seekBar.setMin(min);
        this.seekBar.setMax(max);
        this.seekBar.setProgress((int) ((max - min) * progress + min));
    }

    @Override
    public void setSeekBarVisible(boolean visible) {
        if (visible) {
            this.seekBarContainer.setVisibility(View.VISIBLE);
        } else {
            this.seekBarContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until initFacePanel has built the lists; after that, one face list is visible
     * and the other is hidden.
     */
    @Override
    public void switchFaceView(boolean isFaceParamValue) {
        if (this.faceParamList != null) {
            if (isFaceParamValue) {
                this.customFaceList.setVisibility(View.INVISIBLE);
                this.faceParamList.setVisibility(View.VISIBLE);
            } else {
                this.faceParamList.setVisibility(View.INVISIBLE);
                this.customFaceList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Defers the toast through AppGlobals.post; ShowToastTask shows it with the application
     * context.
     */
    @Override
    public void showToast(final int stringRes) {
        AppGlobals.post(new ShowToastTask(this, stringRes));
    }

    /**
     * GONE, not INVISIBLE, so the hidden save tab takes no layout space.
     */
    @Override
    public void setSaveVisible(boolean visible) {
        if (visible) {
            this.saveTab.setVisibility(View.VISIBLE);
        } else {
            this.saveTab.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the existing items only; ignored before the face panel exists.
     */
    @Override
    public void refreshFaceParams() {
        if (this.faceParamAdapter != null) {
            this.faceParamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The face and filter tabs switch tabs and send an analytics report. The save tab calls the
     * face controller without a null check, so it relies on the face panel being built.
     */
    @Override
    public void onClick(View v) {
        if (v == this.faceTab) {
            this.selectTab(1);
            if (showPosition == 0) {
                AnalyticsReporter.report(this.getContext(),
                        25280008, "");
            } else {
                AnalyticsReporter.report(this.getContext(),
                        25280008, "");
            }
        } else if (v == this.filterTab) {
            if (showPosition == 0) {
                AnalyticsReporter.report(this.getContext(),
                        25280008, "");
            } else {
                AnalyticsReporter.report(this.getContext(),
                        25280008, "");
            }
            this.selectTab(0);
        } else if (v == this.saveTab) {
            this.faceParamController.saveParams();
        }
    }

    /**
     * @param tabIndex 0:滤镜，1:美容
     */
    private void selectTab(int tabIndex) {
        this.tabIndex = tabIndex;
        // The filter tab restores the seek bar to currentFilter's level on a 0 to 100 scale unless
        // that key is filter_ori or there is no engine, then hides the face panel and the save
        // tab. The face tab builds the face panel on first use and reapplies the current face
        // parameter.
        if (tabIndex == 0) {
            this.filterTab.setTextColor(0xffffffff);
            this.faceTab.setTextColor(0x80ffffff);
            if (!"filter_ori".equals(currentFilter) && filterEngine != null) {
                setProgressRange(this.filterEngine.getFilterLevel(currentFilter), 0, 100);
            } else {
                this.seekBarContainer.setVisibility(View.INVISIBLE);
            }
            filterList.setVisibility(View.VISIBLE);
            if (this.facePanel != null) {
                this.facePanel.setVisibility(View.INVISIBLE);
            }
            setSaveVisible(false);
        } else {
            // The save tab is only shown in this branch, never hidden, so with beauty off it keeps
            // its previous visibility.
            if (this.faceParamController != null && this.faceParamController.isBeautyOn()) {
                setSaveVisible(true);
            }
            this.filterTab.setTextColor(0x80ffffff);
            this.faceTab.setTextColor(0xffffffff);
            filterList.setVisibility(View.GONE);
            this.initFacePanel(this.getContext());
            if (this.facePanel != null) {
                this.facePanel.setVisibility(View.VISIBLE);
            }
            if (this.faceParamController != null) {
                this.faceParamController.applyCurrentParam();
            }
        }
    }

    /**
     * Reloads face parameters only once the face panel exists; onResume calls it.
     */
    public void refreshFace() {
        if (faceParamController != null) {
            faceParamController.refreshParams();
        }
    }

    /**
     * Beauty works on the live camera only, so outside record mode the face tab is hidden and the
     * filter tab is shown.
     */
    public void setRecordMode(boolean recordMode) {
        this.faceTab.setVisibility(recordMode ? View.VISIBLE : View.GONE);
        // Leaving record mode forces the filter tab; entering record mode only shows the face tab
        // and does not switch to it.
        if (!recordMode) {
            selectTab(0);
        }
    }

    /**
     * Key of the last selected filter, or null if none has been chosen.
     */
    public String getFilterName() {
        return currentFilter;
    }

    public void onResume() {
        refreshFace();
    }

    /**
     * Null until the face panel is built; the cast holds because initFacePanel is the only place
     * that sets faceParamController, and it sets a FacePresenter.
     */
    public RecordParam.FaceParam getFaceParam() {
        if (faceParamController == null) {
            return null;
        }
        return ((FacePresenter) faceParamController).toRecordParam();
    }
}
