/*
 * Defers a share to Qzone. When run, it passes the bundle captured at construction to the
 * activity's tencent object's shareToQzone. The activity goes in as caller and its
 * shareImageHelper as the third argument.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;

class ShareQzoneRunnable implements Runnable {
    final ShareActivity shareActivity;
    final Bundle shareBundle;
    ShareQzoneRunnable(ShareActivity shareActivity, Bundle shareBundle) {
        this.shareActivity = shareActivity;
        this.shareBundle = shareBundle;
    }

    @Override
    public void run() {
        shareActivity.tencent.shareToQzone(shareActivity, shareBundle,
                shareActivity.shareImageHelper);
    }
}
