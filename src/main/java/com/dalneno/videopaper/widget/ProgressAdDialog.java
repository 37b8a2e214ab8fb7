/*
 * Loading dialog that also shows a native banner ad. The ad position given to the constructor is
 * kept and passed to NativeAdBannerView.loadAd once onCreate has inflated the layout. The window
 * gets a transparent background and a half-strength dim behind it.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.corelib.widget.RotateImageView;
import com.dalneno.videopaper.R;

public class ProgressAdDialog extends LoadingDialog {

    private int adPosition;

    public ProgressAdDialog(Context context, int adPosition) {
        super(context);
        this.adPosition = adPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_progress_with_ad);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        getWindow().setAttributes(lp);
        // Assigns the loadingImageView field inherited from LoadingDialog from this layout, so the
        // parent's spinner handling finds its view.
        loadingImageView = (RotateImageView)this.findViewById(R.id.loadingImageView);
        NativeAdBannerView mLoadingAdView = (NativeAdBannerView) findViewById(R.id.loading_banner_ad_view);
        mLoadingAdView.loadAd(adPosition);
    }
}
