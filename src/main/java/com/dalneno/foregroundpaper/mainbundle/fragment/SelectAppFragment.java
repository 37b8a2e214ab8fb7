/*
 * Shows a RecyclerView of apps fed by an AppListPresenter. setPresenter registers the fragment as
 * the presenter's callback, and onActivityCreated refreshes the presenter and pulls its current
 * list. Each onAppsChanged copies the given apps into a local list, which the adapter reads.
 * Tapping a row asks the presenter to select that position and redraws only that row when the
 * presenter reports a change. setPresenter must run before onActivityCreated for the list to load
 * when the fragment is created.
 */
package com.dalneno.foregroundpaper.mainbundle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.foregroundpaper.R;

import java.util.ArrayList;
import java.util.List;

import nordaria.applist.AppInfo;
import nordaria.appselect.AppListPresenter;

/**
 * The list of apps the floating paper shows over: each row has the app's icon, name and whether
 * it is chosen; a tap chooses or drops the app through the presenter.
 */
public class SelectAppFragment extends Fragment implements AppListPresenter.AppsCallback {

    /**
     * Null until setPresenter is called. Every use below checks it first.
     */
    private AppListPresenter presenter;
    /**
     * The list the adapter reads. It is cleared and refilled on each onAppsChanged, so later
     * changes to the caller's list are not shown until the next call.
     */
    private final List<AppInfo> items = new ArrayList<AppInfo>();
    /**
     * Created with the fragment and reused by every view that onCreateView builds.
     */
    private final AppAdapter adapter = new AppAdapter();

    public void setPresenter(AppListPresenter presenter) {
        this.presenter = presenter;
        // A null presenter throws here, because the call is not guarded.
        presenter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // refresh tells no listener; the list is read back from the presenter
            presenter.refresh();
            onAppsChanged(presenter.getItems());
        }
    }

    @Override
    public void onAppsChanged(List<AppInfo> apps) {
        items.clear();
        // A null list leaves no rows, so the adapter shows an empty list.
        if (apps != null) {
            items.addAll(apps);
        }
        adapter.notifyDataSetChanged();
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fp_item_select_app, parent, false));
        }

        @Override
        public void onBindViewHolder(final AppHolder holder, int position) {
            // The row's icon, name and check mark are read from the AppInfo at bind time. A rebind
            // after a change therefore shows whatever getEnabled returns at that moment.
            AppInfo app = items.get(position);
            holder.icon.setImageDrawable(app.getIcon());
            holder.name.setText(app.getAppName());
            holder.check.setChecked(app.getEnabled());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens rather than the one captured at
                    // bind time, which may be out of date after list changes. NO_POSITION, for
                    // example during a layout pass, is ignored.
                    int at = holder.getAdapterPosition();
                    // The row is rebound only when selectAt returns true, so a refused selection
                    // leaves the row as it was drawn.
                    if (at != RecyclerView.NO_POSITION && presenter != null && presenter.selectAt(at)) {
                        notifyItemChanged(at);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the row's three views once per inflated row, so each bind only sets their contents.
     */
    private static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox check;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.fp_app_icon);
            name = (TextView) itemView.findViewById(R.id.fp_app_name);
            check = (CheckBox) itemView.findViewById(R.id.fp_app_check);
        }
    }
}
