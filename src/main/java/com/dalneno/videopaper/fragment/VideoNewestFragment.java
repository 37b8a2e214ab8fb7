/*
 * Ad-backed page of fragment type 13. On action index 2 it marks itself as needing a load, and
 * reloads at once with its arguments if it is visible and has a presenter. Unlike the recommend
 * page, it resets no stored page index.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VideoNewestFragment extends BaseAdFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentType = 13;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAction(int index, String action) {
        super.onAction(index, action);
        if (index == 2) {
            needsLoad = true;
            if (getUserVisibleHint() && presenter != null) {
                needsLoad = false;
                presenter.load(getArguments());
            }
        }
    }
}
