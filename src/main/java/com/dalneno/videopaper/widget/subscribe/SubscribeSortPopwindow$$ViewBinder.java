/*
 * Attaches a click listener to each of three required views, looked up in the source by resource
 * id, building each listener from this binder and the target popup. If a view is missing, the
 * lookup fails and uses the given text as its description. unbind does nothing, so the listeners
 * stay attached.
 */
package com.dalneno.videopaper.widget.subscribe;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SubscribeSortPopwindow$$ViewBinder implements ViewBinder<SubscribeSortPopwindow> {
  @Override
  public void bind(Finder finder, final SubscribeSortPopwindow target, Object source) {
    View view;
    // The third argument describes the view in the lookup's error when the view is absent.
    view = finder.findRequiredView(source, 2131624275, "method 'onViewClicked'");
    view.setOnClickListener(new RandomPlayClickListener(this, target));
    view = finder.findRequiredView(source, 2131624276, "method 'onViewClicked'");
    view.setOnClickListener(new SingleLoopClickListener(this, target));
    view = finder.findRequiredView(source, 2131624274, "method 'onViewClicked'");
    view.setOnClickListener(new NewestPlayClickListener(this, target));
  }

  @Override
  public void unbind(SubscribeSortPopwindow target) {
  }
}
