// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.ContentAllianceListener), which is not served.
package com.dalneno.adSdk.adListener;

import android.support.v4.app.Fragment;

public interface ContentAllianceListener extends AdListener {
    void onGetContentFragment(Fragment fragment);
}
