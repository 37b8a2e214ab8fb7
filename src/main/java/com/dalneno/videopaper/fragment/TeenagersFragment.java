/*
 * Ad-backed fragment page whose only change from its base class is setting fragment type 5 before
 * the base view is created.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TeenagersFragment extends BaseAdFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentType = 5;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
