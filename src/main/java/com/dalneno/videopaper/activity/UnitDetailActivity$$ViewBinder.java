/*
 * Connects UnitDetailActivity to its inflated layout. bind looks up thirteen views by integer id
 * and stores each in an activity field. One of them, the play button, also gets a click listener
 * built from this binder and the activity. unbind sets all thirteen fields back to null.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class UnitDetailActivity$$ViewBinder implements ViewBinder<UnitDetailActivity> {
  /**
   * Every lookup is required, so binding stops with an error naming the description string if an
   * id is absent or a view has the wrong type for its field.
   */
  @Override public void bind(final Finder finder, final UnitDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624142, "field 'toolbarUnitDetail'");
    target.toolbarUnitDetail = finder.castView(view, 2131624142, "field 'toolbarUnitDetail'");
    view = finder.findRequiredView(source, 2131624067, "field 'videoSurface'");
    target.videoSurface = finder.castView(view, 2131624067, "field 'videoSurface'");
    view = finder.findRequiredView(source, 2131624475, "field 'toolbarBottom'");
    // toolbarBottom is a plain View, so the found view is stored without castView; btnPlay below
    // is handled the same way.
    target.toolbarBottom = view;
    view = finder.findRequiredView(source, 2131624536, "field 'videoThumb'");
    target.videoThumb = finder.castView(view, 2131624536, "field 'videoThumb'");
    view = finder.findRequiredView(source, 2131624534, "field 'containerUnitDetail'");
    target.containerUnitDetail = finder.castView(view, 2131624534, "field 'containerUnitDetail'");
    view = finder.findRequiredView(source, 2131624477, "field 'btnDlState'");
    target.btnDlState = finder.castView(view, 2131624477, "field 'btnDlState'");
    view = finder.findRequiredView(source, 2131624069, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, 2131624069, "field 'loadStateView'");
    // This one lookup serves both the btnPlay field and the onViewClicked handler, as its
    // description says. The same view is stored and also given the listener.
    view = finder.findRequiredView(source, 2131624538, "field 'btnPlay' and method 'onViewClicked'");
    target.btnPlay = view;
    view.setOnClickListener(new UnitDetailBinderClickListener(this, target));
    view = finder.findRequiredView(source, 2131624476, "field 'tvVideoInfoSize'");
    target.tvVideoInfoSize = finder.castView(view, 2131624476, "field 'tvVideoInfoSize'");
    view = finder.findRequiredView(source, 2131624539, "field 'tvVideoInfoVolumn'");
    target.tvVideoInfoVolumn = finder.castView(view, 2131624539, "field 'tvVideoInfoVolumn'");
    view = finder.findRequiredView(source, 2131624537, "field 'progressBuffering'");
    target.progressBuffering = finder.castView(view, 2131624537, "field 'progressBuffering'");
    view = finder.findRequiredView(source, 2131624091, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, 2131624091, "field 'appBarLayout'");
    view = finder.findRequiredView(source, 2131624419, "field 'videoThumbStub'");
    target.videoThumbStub = finder.castView(view, 2131624419, "field 'videoThumbStub'");
  }

  /**
   * After this the activity's view fields are null; the activity's setPlayState checks each view
   * for null before touching it.
   */
  @Override public void unbind(UnitDetailActivity target) {
    target.toolbarUnitDetail = null;
    target.videoSurface = null;
    target.toolbarBottom = null;
    target.videoThumb = null;
    target.containerUnitDetail = null;
    target.btnDlState = null;
    target.loadStateView = null;
    target.btnPlay = null;
    target.tvVideoInfoSize = null;
    target.tvVideoInfoVolumn = null;
    target.progressBuffering = null;
    target.appBarLayout = null;
    target.videoThumbStub = null;
  }
}
