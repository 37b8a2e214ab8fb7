/*
 * Binds the views of a sign-in status row: fifteen views in all, being seven day icons, seven day
 * titles and the title container. bind looks each id up in the source and stores it in the row's
 * package-visible field, and unbind sets those same fields back to null. findRequiredView fails
 * with the quoted field description when an id is missing from the layout. castView converts the
 * view to the field's declared type, so a layout must supply every id with a matching widget type.
 */
package com.dalneno.videopaper.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class FSSignInStatusRowView$$ViewBinder<T extends FSSignInStatusRowView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because only the field assignments that follow each
    // lookup are kept.
    View view;
    view = finder.findRequiredView(source, R.id.day_1_icon, "field 'dayIcon1'");
    target.dayIcon1 = finder.castView(view, R.id.day_1_icon, "field 'dayIcon1'");
    view = finder.findRequiredView(source, R.id.day_2_icon, "field 'dayIcon2'");
    target.dayIcon2 = finder.castView(view, R.id.day_2_icon, "field 'dayIcon2'");
    view = finder.findRequiredView(source, R.id.day_3_icon, "field 'dayIcon3'");
    target.dayIcon3 = finder.castView(view, R.id.day_3_icon, "field 'dayIcon3'");
    view = finder.findRequiredView(source, R.id.day_4_icon, "field 'dayIcon4'");
    target.dayIcon4 = finder.castView(view, R.id.day_4_icon, "field 'dayIcon4'");
    view = finder.findRequiredView(source, R.id.day_5_icon, "field 'dayIcon5'");
    target.dayIcon5 = finder.castView(view, R.id.day_5_icon, "field 'dayIcon5'");
    view = finder.findRequiredView(source, R.id.day_6_icon, "field 'dayIcon6'");
    target.dayIcon6 = finder.castView(view, R.id.day_6_icon, "field 'dayIcon6'");
    view = finder.findRequiredView(source, R.id.day_7_icon, "field 'dayIcon7'");
    target.dayIcon7 = finder.castView(view, R.id.day_7_icon, "field 'dayIcon7'");
    // layoutDayTitle is declared as a plain View, so the found view is stored directly with no
    // castView step.
    view = finder.findRequiredView(source, R.id.layout_day_title, "field 'layoutDayTitle'");
    target.layoutDayTitle = view;
    // The titles are bound in the same day 1 to day 7 order as the icons; the row later pairs them
    // by position.
    view = finder.findRequiredView(source, R.id.day_1_title, "field 'dayTitle1'");
    target.dayTitle1 = finder.castView(view, R.id.day_1_title, "field 'dayTitle1'");
    view = finder.findRequiredView(source, R.id.day_2_title, "field 'dayTitle2'");
    target.dayTitle2 = finder.castView(view, R.id.day_2_title, "field 'dayTitle2'");
    view = finder.findRequiredView(source, R.id.day_3_title, "field 'dayTitle3'");
    target.dayTitle3 = finder.castView(view, R.id.day_3_title, "field 'dayTitle3'");
    view = finder.findRequiredView(source, R.id.day_4_title, "field 'dayTitle4'");
    target.dayTitle4 = finder.castView(view, R.id.day_4_title, "field 'dayTitle4'");
    view = finder.findRequiredView(source, R.id.day_5_title, "field 'dayTitle5'");
    target.dayTitle5 = finder.castView(view, R.id.day_5_title, "field 'dayTitle5'");
    view = finder.findRequiredView(source, R.id.day_6_title, "field 'dayTitle6'");
    target.dayTitle6 = finder.castView(view, R.id.day_6_title, "field 'dayTitle6'");
    view = finder.findRequiredView(source, R.id.day_7_title, "field 'dayTitle7'");
    target.dayTitle7 = finder.castView(view, R.id.day_7_title, "field 'dayTitle7'");
  }

  @Override
  public void unbind(T target) {
    // Only the target's fields are cleared here. The row's dayIcons and dayTitles lists keep the
    // references they were given when the row was built.
    target.dayIcon1 = null;
    target.dayIcon2 = null;
    target.dayIcon3 = null;
    target.dayIcon4 = null;
    target.dayIcon5 = null;
    target.dayIcon6 = null;
    target.dayIcon7 = null;
    target.layoutDayTitle = null;
    target.dayTitle1 = null;
    target.dayTitle2 = null;
    target.dayTitle3 = null;
    target.dayTitle4 = null;
    target.dayTitle5 = null;
    target.dayTitle6 = null;
    target.dayTitle7 = null;
  }
}
