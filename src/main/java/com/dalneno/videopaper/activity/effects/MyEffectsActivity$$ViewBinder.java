/*
 * Wires MyEffectsActivity's views for ButterKnife. bind fills six fields from the layout and
 * attaches a click handler to the apply button; unbind clears those six fields.
 */
package com.dalneno.videopaper.activity.effects;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

/**
 * The T bound lets the same binder serve MyEffectsActivity and its subclasses.
 */
public class MyEffectsActivity$$ViewBinder<T extends MyEffectsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
        // Fields declared as a plain View take the found view directly, with no cast.
        target.toolbarSeparator = view;
        view = finder.findRequiredView(source, R.id.rl_switch_layout, "field 'switchLayoutView'");
        target.switchLayoutView = view;
        view = finder.findRequiredView(source, R.id.cb_switch, "field 'switchView'");
        target.switchView = finder.castView(view, R.id.cb_switch, "field 'switchView'");
        view = finder.findRequiredView(source, R.id.ll_empty_layout, "field 'emptyLayoutView'");
        target.emptyLayoutView = view;
        view = finder.findRequiredView(source, R.id.my_effects_list_view, "field 'effectsListView'");
        target.effectsListView = finder.castView(view, R.id.my_effects_list_view, "field 'effectsListView'");
        // The apply button is looked up only to attach its click handler and is not stored in a
        // field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.tv_apply_effects, "method 'onClick'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
        // double tap calls the target's onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.toolbarSeparator = null;
        target.switchLayoutView = null;
        target.switchView = null;
        target.emptyLayoutView = null;
        target.effectsListView = null;
    }
}
