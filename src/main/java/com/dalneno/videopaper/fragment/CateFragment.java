/*
 * Shows a single-column list of category cards and mirrors the adapter's load results in a
 * LoadStateView. The adapter is built when the view is created. It is reset whenever the tab is
 * visible and its list is empty or needs a refresh, both at setup and from setUserVisibleHint,
 * because the visibility hint can arrive before the view exists. Load callbacks from the adapter
 * move the state view between states 0, 1 and 2, and a retry resets the adapter again. Page start
 * and end submit paired analytics events, and the position helpers map tab positions to event IDs
 * and labels.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.CateAdapter;
import com.dalneno.videopaper.model.ItemInfo;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;

public class CateFragment extends BaseFragment
        implements LoadStateView.OnRetryListener, AdLoadListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    CateAdapter cateAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflated root gets no layout params from container. ButterKnife
        // must bind before setupRecyclerView reads the bound views.
        View view = inflater.inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(10, 8, 10, 8);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        cateAdapter = new CateAdapter(getActivity(), R.layout.item_cate_card);
        recyclerView.setAdapter(cateAdapter);
        cateAdapter.setOnItemClickCallback(new CateTagClickListener(this));
        cateAdapter.setAdLoadListener(this);

        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
        
        // This repeats the check in setUserVisibleHint. That method can run before cateAdapter
        // exists, so a tab already visible at creation would otherwise never load.
        if (getUserVisibleHint()) {
            if (cateAdapter.isEmpty() || cateAdapter.needsRefresh()) {
                cateAdapter.reset(null);
            }
        }
    }

    /** The tag type of the category at position (0 when there is none). */
    int getTagsType(int position) {
        // Returns 0 whenever the adapter has no item at that position.
        ItemInfo info = cateAdapter.getItem(position);
        return info == null ? 0 : info.type;
    }

    /**
     * Positions 0 to 5 map to the tab page constants, and any other position returns 0.
     */
    int getPageEventId(int position) {
        int eventId = 0;
        if (position == 0) {
            eventId = AnalyticsEvent.PAGE_TAB_0;
        } else if (position == 1) {
            eventId = AnalyticsEvent.PAGE_TAB_1;
        } else if (position == 2) {
            eventId = AnalyticsEvent.PAGE_TAB_2;
        } else if (position == 3) {
            eventId = AnalyticsEvent.PAGE_TAB_3;
        } else if (position == 4) {
            eventId = AnalyticsEvent.PAGE_TAB_4;
        } else if (position == 5) {
            eventId = AnalyticsEvent.PAGE_TAB_5;
        }

        return eventId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The null check covers calls made before onCreateView and after onDestroyView has
            // cleared the adapter.
            if (cateAdapter != null && (cateAdapter.isEmpty() || cateAdapter.needsRefresh())) {
                cateAdapter.reset(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, setUserVisibleHint skips reloading until a new view builds a new adapter.
        cateAdapter = null;
    }

    @Override
    public void onLoadComplete(boolean success) {
        // Every completion, successful or not, sets state 1.
        loadStateView.setState(1);
    }

    @Override
    public void onLoadReport(boolean badNetwork, boolean noData, int errorCode, String errorMsg) {
        // A bad network records the error code and then shows state 2. Missing data alone also
        // shows state 2, but without an error code. Any other report shows state 0.
        if (badNetwork) {
            loadStateView.setErrorCode(errorCode);
            loadStateView.setState(2);
        } else if (noData) {
            loadStateView.setState(2);
        } else {
            loadStateView.setState(0);
        }
    }

    @Override
    public void onLoadFailed(boolean initiative, int errorCode) {
        loadStateView.setState(0);
    }

    @Override
    public void onRetry() {
        // A retry reloads the list through reset, the same call used on first display.
        cateAdapter.reset(null);
    }

    @Override
    public void onNothingClick() {

    }

    @Override
    public void onPageStart() {
        // Calling super first lets BaseFragment run loadAd before the page-start events are sent.
        // Start and end both use page ID 98030012, so the two events pair up.
        super.onPageStart();
        CvAnalysis.submitPageStartEvent(AppGlobals.getAppContext(), 98030012);
        AnalyticsReporter.reportEvent(AppGlobals.getAppContext(), 25000909);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        CvAnalysis.submitPageEndEvent(AppGlobals.getAppContext(), 98030012);
    }

    /**
     * Reports the tab-change event with a label chosen by position. Positions outside 0 to 5 keep
     * the initial label.
     */
    final void trackTabChange(int position) {
        String eventLabel = "";
        if (position == 0) {
            eventLabel = "";
        } else if (position == 1) {
            eventLabel = "";
        } else if (position == 2) {
            eventLabel = "";
        } else if (position == 3) {
            eventLabel = "";
        } else if (position == 4) {
            eventLabel = "";
        } else if (position == 5) {
            eventLabel = "";
        }

        AnalyticsReporter.reportEvent(AppGlobals.getAppContext(), 25000910, eventLabel);
    }
}
