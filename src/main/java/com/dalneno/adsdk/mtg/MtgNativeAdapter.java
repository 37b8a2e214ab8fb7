/*
 * Wraps one campaign and the handler that loaded it as a native ad: the getters read the
 * campaign's app name, description, icon url and call-to-action text, and renderInto writes them
 * into the views the helper finds, skipping any the layout lacks, then registers the container
 * with the handler.
 */
package com.dalneno.adsdk.mtg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.adsdk.NativeAdAdapter;
import com.dalneno.adsdk.view.NativeAdViewHelper;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One MTG campaign as a native ad: its fields come from the campaign, and clicks on the container
 * are registered with the handler that loaded it.
 */
public class MtgNativeAdapter extends NativeAdAdapter {

    private final MtgNativeHandler handler;
    private final Campaign campaign;

    public MtgNativeAdapter(MtgNativeHandler handler, Campaign campaign) {
        this.handler = handler;
        this.campaign = campaign;
    }

    @Override
    public String getTitle() {
        return campaign.getAppName();
    }

    @Override
    public String getDescription() {
        return campaign.getAppDesc();
    }

    @Override
    public String getIconUrl() {
        return campaign.getIconUrl();
    }

    @Override
    public String getActionText() {
        return campaign.getAdCall();
    }

    @Override
    public void renderInto(NativeAdViewHelper viewHelper, ViewGroup adContainer) {
        TextView title = viewHelper.getTitleView();
        if (title != null) {
            title.setText(getTitle());
        }
        TextView description = viewHelper.getDescriptionView();
        if (description != null) {
            description.setText(getDescription());
        }
        View action = viewHelper.getActionView();
        // The action view may be any View, so its text is set only when it is a TextView; any
        // other action view is left as laid out.
        if (action instanceof TextView) {
            ((TextView) action).setText(getActionText());
        }
        ImageView icon = viewHelper.getIconView();
        // The icon is loaded only once the shared image loader has been initialised; otherwise the
        // icon view keeps whatever it showed before.
        if (icon != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(getIconUrl(), icon);
        }
        // Runs even when none of the parts was found, so the container is registered with the
        // handler in every case.
        handler.registerView(adContainer, campaign);
    }
}
