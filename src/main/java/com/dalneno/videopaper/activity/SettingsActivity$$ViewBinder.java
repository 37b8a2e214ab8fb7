/*
 * Fills five SettingsActivity fields from the inflated root and gives each of eight rows its own
 * click listener built from this binder and the target. Every view is looked up as required.
 * unbind clears only the fields, so the listeners stay on their views.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dalneno.videopaper.R;

/**
 * Binds the fields of SettingsActivity and routes its eight option rows to onViewClicked.
 */
public class SettingsActivity$$ViewBinder implements ViewBinder<SettingsActivity> {
  @Override public void bind(final Finder finder, final SettingsActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, and uses the description string in
    // the error. castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.checkbox_setting_sound, "field 'checkboxSound'");
    target.checkboxSound = finder.castView(view, R.id.checkbox_setting_sound, "field 'checkboxSound'");
    view = finder.findRequiredView(source, R.id.checkbox_setting_wifi_auto, "field 'checkboxWifiAuto'");
    target.checkboxWifiAuto = finder.castView(view, R.id.checkbox_setting_wifi_auto, "field 'checkboxWifiAuto'");
    view = finder.findRequiredView(source, R.id.checkbox_setting_comment, "field 'checkboxComment'");
    target.checkboxComment = finder.castView(view, R.id.checkbox_setting_comment, "field 'checkboxComment'");
    view = finder.findRequiredView(source, R.id.tv_setting_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_setting_version, "field 'tvVersion'");
    // Each row gets a separate listener class, numbered 1 to 8 in the order the rows are bound,
    // and all eight are bound the same way. The official-site row is not among them; the activity
    // wires that row itself.
    view = finder.findRequiredView(source, R.id.layout_setting_sound, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener1(this, target));
    view = finder.findRequiredView(source, R.id.layout_setting_wifi_auto, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener2(this, target));
    view = finder.findRequiredView(source, R.id.layout_setting_comment, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener3(this, target));
    view = finder.findRequiredView(source, R.id.layout_setting_series, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener4(this, target));
    view = finder.findRequiredView(source, R.id.layout_setting_clear_cache, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener5(this, target));
    view = finder.findRequiredView(source, R.id.layout_setting_check_update, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener6(this, target));
    view = finder.findRequiredView(source, R.id.layout_setting_account_security, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener7(this, target));
    view = finder.findRequiredView(source, R.id.layout_setting_about, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsButtonClickListener8(this, target));
  }

  /**
   * Nulls only the view fields. The click listeners set in bind are not removed here.
   */
  @Override public void unbind(SettingsActivity target) {
    target.toolbar = null;
    target.checkboxSound = null;
    target.checkboxWifiAuto = null;
    target.checkboxComment = null;
    target.tvVersion = null;
  }
}
