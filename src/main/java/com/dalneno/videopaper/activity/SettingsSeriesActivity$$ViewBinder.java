/*
 * Connects SettingsSeriesActivity to its inflated layout. bind looks up seven views by integer id
 * and stores them in the activity's fields. It then looks up six more views and gives each one its
 * own click listener, built from this binder and the activity. unbind clears the seven stored view
 * fields. Each lookup pairs an id with a description naming the field or method it serves.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SettingsSeriesActivity$$ViewBinder implements ViewBinder<SettingsSeriesActivity> {
  /**
   * Every lookup here is required. The lookup fails if the view is absent from source, and
   * castView fails if the view is not of the field's type. In both cases the description string
   * labels the failing entry, so a layout missing any of these ids stops binding.
   */
  @Override public void bind(final Finder finder, final SettingsSeriesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624513, "field 'checkboxSettingScreenon'");
    target.checkboxSettingScreenon = finder.castView(view, 2131624513, "field 'checkboxSettingScreenon'");
    view = finder.findRequiredView(source, 2131624517, "field 'checkboxSettingThree'");
    target.checkboxSettingThree = finder.castView(view, 2131624517, "field 'checkboxSettingThree'");
    view = finder.findRequiredView(source, 2131624521, "field 'checkboxSettingSix'");
    target.checkboxSettingSix = finder.castView(view, 2131624521, "field 'checkboxSettingSix'");
    view = finder.findRequiredView(source, 2131624525, "field 'checkboxSettingOneday'");
    target.checkboxSettingOneday = finder.castView(view, 2131624525, "field 'checkboxSettingOneday'");
    view = finder.findRequiredView(source, 2131624529, "field 'checkboxSettingTwoday'");
    target.checkboxSettingTwoday = finder.castView(view, 2131624529, "field 'checkboxSettingTwoday'");
    view = finder.findRequiredView(source, 2131624533, "field 'checkboxSettingWeek'");
    target.checkboxSettingWeek = finder.castView(view, 2131624533, "field 'checkboxSettingWeek'");
    view = finder.findRequiredView(source, 2131624062, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131624062, "field 'toolbar'");
    // These six views are not stored. Each one only receives a separate listener class, and its
    // description names onViewClicked as the handler.
    view = finder.findRequiredView(source, 2131624510, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsSeriesButtonClickListener1(this, target));
    view = finder.findRequiredView(source, 2131624514, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsSeriesButtonClickListener2(this, target));
    view = finder.findRequiredView(source, 2131624518, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsSeriesButtonClickListener3(this, target));
    view = finder.findRequiredView(source, 2131624522, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsSeriesButtonClickListener4(this, target));
    view = finder.findRequiredView(source, 2131624526, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsSeriesButtonClickListener5(this, target));
    view = finder.findRequiredView(source, 2131624530, "method 'onViewClicked'");
    view.setOnClickListener(new SettingsSeriesButtonClickListener6(this, target));
  }

  /**
   * Only the seven stored fields are reset to null; the listeners set in bind stay on their views.
   */
  @Override public void unbind(SettingsSeriesActivity target) {
    target.checkboxSettingScreenon = null;
    target.checkboxSettingThree = null;
    target.checkboxSettingSix = null;
    target.checkboxSettingOneday = null;
    target.checkboxSettingTwoday = null;
    target.checkboxSettingWeek = null;
    target.toolbar = null;
  }
}
