/*
 * Binds the nine views of an FSSignInInfoView to their layout ids. bind finds each id in source,
 * casts it to the field's type and stores it on the target, and unbind clears the same fields. The
 * text argument names the field in the finder's error message when a view cannot be found.
 */
package com.dalneno.videopaper.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class FSSignInInfoView$$ViewBinder<T extends FSSignInInfoView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, so once bind
    // returns, every field below is set and later code can use the views without null checks.
    view = finder.findRequiredView(source, R.id.tv_card_title, "field 'infoViewTitle'");
    target.infoViewTitle = finder.castView(view, R.id.tv_card_title, "field 'infoViewTitle'");
    view = finder.findRequiredView(source, R.id.reminder_switcher, "field 'reminderSwitcher'");
    target.reminderSwitcher = finder.castView(view, R.id.reminder_switcher, "field 'reminderSwitcher'");
    view = finder.findRequiredView(source, R.id.sign_in_day_1, "field 'dayView1'");
    target.dayView1 = finder.castView(view, R.id.sign_in_day_1, "field 'dayView1'");
    view = finder.findRequiredView(source, R.id.sign_in_day_2, "field 'dayView2'");
    target.dayView2 = finder.castView(view, R.id.sign_in_day_2, "field 'dayView2'");
    view = finder.findRequiredView(source, R.id.sign_in_day_3, "field 'dayView3'");
    target.dayView3 = finder.castView(view, R.id.sign_in_day_3, "field 'dayView3'");
    view = finder.findRequiredView(source, R.id.sign_in_day_4, "field 'dayView4'");
    target.dayView4 = finder.castView(view, R.id.sign_in_day_4, "field 'dayView4'");
    view = finder.findRequiredView(source, R.id.sign_in_day_5, "field 'dayView5'");
    target.dayView5 = finder.castView(view, R.id.sign_in_day_5, "field 'dayView5'");
    view = finder.findRequiredView(source, R.id.sign_in_day_6, "field 'dayView6'");
    target.dayView6 = finder.castView(view, R.id.sign_in_day_6, "field 'dayView6'");
    view = finder.findRequiredView(source, R.id.sign_in_day_7, "field 'dayView7'");
    target.dayView7 = finder.castView(view, R.id.sign_in_day_7, "field 'dayView7'");
  }

  @Override
  public void unbind(T target) {
    // Drops the view references so the target stops holding them after unbinding; this list must
    // cover the same fields that bind sets.
    target.infoViewTitle = null;
    target.reminderSwitcher = null;
    target.dayView1 = null;
    target.dayView2 = null;
    target.dayView3 = null;
    target.dayView4 = null;
    target.dayView5 = null;
    target.dayView6 = null;
    target.dayView7 = null;
  }
}
