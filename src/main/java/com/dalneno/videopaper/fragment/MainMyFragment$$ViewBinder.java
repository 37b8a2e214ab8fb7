/*
 * Looks up the fragment's three views by resource id in the given source and stores each, cast to
 * its field's type, into the fragment's fields. unbind sets those same three fields back to null
 * so the fragment no longer holds the views.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MainMyFragment$$ViewBinder<T extends MainMyFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent, so a
        // layout that lacks any of these views fails at bind time.
        view = finder.findRequiredView(source, R.id.layout_item_container, "field 'layoutItemContainer'");
        target.layoutItemContainer = finder.castView(view, R.id.layout_item_container, "field 'layoutItemContainer'");
        view = finder.findRequiredView(source, R.id.view_minehead, "field 'viewMinehead'");
        target.viewMinehead = finder.castView(view, R.id.view_minehead, "field 'viewMinehead'");
        view = finder.findRequiredView(source, R.id.iv_h5_campaign_banner, "field 'h5CampaignBanner'");
        target.h5CampaignBanner = finder.castView(view, R.id.iv_h5_campaign_banner, "field 'h5CampaignBanner'");
    }

    @Override
    public void unbind(T target) {
        target.layoutItemContainer = null;
        target.viewMinehead = null;
        target.h5CampaignBanner = null;
    }
}
