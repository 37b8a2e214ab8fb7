/*
 * Base for a tab that shows one author's wallpapers in a horizontal RecyclerView. onCreateView
 * inflates the layout. onViewCreated reads the author id from the arguments, asks the subclass for
 * an adapter, attaches it, and starts the first load. adapter and recyclerView are only set after
 * onViewCreated.
 */
package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.R;

/**
 * One tab of the wallpaper window: a horizontal row of an author's wallpapers. The author comes
 * in the "resId" argument; the first page loads when the view is made.
 */
public abstract class WallpaperWindowBaseFragment extends Fragment {
    public static final String ARG_RES_ID = "resId";

    protected WallpaperWindowBaseAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * Called once per onViewCreated, so a recreated view gets a new adapter.
     */
    public abstract WallpaperWindowBaseAdapter createAdapter(long resId);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_window, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key both give author 0.
        long resId = getArguments() == null ? 0 : getArguments().getLong(ARG_RES_ID, 0);
        adapter = createAdapter(resId);
        recyclerView = (RecyclerView) view.findViewById(R.id.wallpaper_window_recycler_view);
        // Horizontal and not reversed, so items run left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // The whole arguments bundle, possibly null, goes to refresh, which starts the first page
        // load.
        adapter.refresh(getArguments());
    }
}
