package com.dalneno.adSdk.adListener;

import android.support.v4.app.Fragment;

/**
 * Content alliance (a video feed page supplied by the ad platform): delivers the page's fragment.
 */
public interface ContentAllianceListener extends AdListener {
    void onGetContentFragment(Fragment fragment);
}
