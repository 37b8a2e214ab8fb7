/*
 * Recommendation tab page built on the shared ad fragment. It sets fragment type 1 before the base
 * view is created. It reports page start and end analytics as the page is shown and hidden, and
 * again when its view is destroyed. On action index 2 it resets its stored position and reloads
 * its content.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.app.AppGlobals;

public class RecommendFragment extends BaseAdFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentType = 1;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030007);
    }

    @Override
    public void onAction(int index, String action) {
        super.onAction(index, action);
        if (index == 2) {
            needsLoad = true;
            // Resets the stored recommend page index to 0 so the reload starts from the first
            // page. When the page is hidden or there is no presenter, needsLoad is left true.
            AppPreferences.getInstance().setRecommendNovelPageIndex(0);
            if (getUserVisibleHint() && presenter != null) {
                needsLoad = false;
                presenter.load(getArguments());
            }
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030009);
        Analytics.onEvent(AppGlobals.getContext(), 25000906);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030009);
    }
}
