/*
 * Connects VideoRankFragment's five view fields to the views with matching ids under source
 * through ButterKnife's Finder. bind fails through findRequiredView when an id is missing, naming
 * the field in the message, and castView converts each view to its field's type. unbind sets every
 * field back to null so the fragment drops its view references.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class VideoRankFragment$$ViewBinder<T extends VideoRankFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
		target.loadStateView = finder.castView((View) finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'"), R.id.load_state_view, "field 'loadStateView'");
		target.tvWeekly = finder.castView((View) finder.findRequiredView(source, R.id.tv_weekly, "field 'tvWeekly'"), R.id.tv_weekly, "field 'tvWeekly'");
		target.tvMonthly = finder.castView((View) finder.findRequiredView(source, R.id.tv_monthly, "field 'tvMonthly'"), R.id.tv_monthly, "field 'tvMonthly'");
		target.tvTotal = finder.castView((View) finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'"), R.id.tv_total, "field 'tvTotal'");
	}

	@Override public void unbind(T target) {
		target.recyclerView = null;
		target.loadStateView = null;
		target.tvWeekly = null;
		target.tvMonthly = null;
		target.tvTotal = null;
	}
}
