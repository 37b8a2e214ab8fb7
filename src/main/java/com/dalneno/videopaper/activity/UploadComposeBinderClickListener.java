/*
 * A debounced click listener that forwards the clicked view to the upload compose activity's
 * onViewClicked handler. Butter Knife drops quick repeat taps within its debounce window.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UploadComposeBinderClickListener extends DebouncingOnClickListener {
    final UploadComposeActivity$$ViewBinder uploadComposeBinder;
    final UploadComposeActivity uploadComposeActivity;

    UploadComposeBinderClickListener(UploadComposeActivity$$ViewBinder uploadComposeBinder,
            UploadComposeActivity uploadComposeActivity) {

        this.uploadComposeBinder = uploadComposeBinder;
        this.uploadComposeActivity = uploadComposeActivity;
    }

    @Override
    public void doClick(View view) {
        uploadComposeActivity.onViewClicked(view);
    }
}
