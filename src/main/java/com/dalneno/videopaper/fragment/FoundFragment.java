/*
 * Discover page built on BaseAdFragment: it sets fragmentType to 2 before the shared view is
 * created, and adds page analytics and a refresh action. An onAction event of type 2 resets the
 * stored default tab to 0 and refreshes the adapter's data at once when the page is visible;
 * otherwise it only sets the inherited pendingRefresh flag.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;

/**
 * 发现页
 */
public class FoundFragment extends BaseAdFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreateView so that the base class's view setup sees this page's
        // type.
        fragmentType = 2; // 确定fragmentType
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page end event with a different id from the one onPageEnd sends is also submitted when
        // the view is destroyed.
        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030005);
    }

    @Override
    public void onAction(int eventType, String eventData) {
        super.onAction(eventType, eventData);

        if (eventType == 2) {
            pendingRefresh = true;
            // The stored default tab is reset whether or not the refresh runs now.
            SettingsStore.getInstance(AppGlobals.getContext()).setDefaultTab(0);
            // 刷新数据
            if (getUserVisibleHint() && adapter != null) {
                pendingRefresh = false;
                // Uses refreshData with the fragment's arguments, where FollowFragment calls
                // reloadData.
                adapter.refreshData(getArguments());
            }
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030010);
        Analytics.submitEvent(AppGlobals.getContext(), 25000907);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030010);
    }
}
