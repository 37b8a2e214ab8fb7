/*
 * Butter Knife binder that stores the required task_recycler_view in
 * GoldCoinTaskListView.recyclerView on bind and clears it on unbind.
 */
package com.dalneno.videopaper.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class GoldCoinTaskListView$$ViewBinder<T extends GoldCoinTaskListView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.task_recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.<RecyclerView>castView(view, R.id.task_recycler_view, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
    }
}
