/*
 * A second debounced click listener for the upload compose screen that also sends the clicked view
 * to onViewClicked. Butter Knife ignores rapid repeat taps before they arrive.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UploadComposeClickListener extends DebouncingOnClickListener {
    final UploadComposeActivity$$ViewBinder uploadComposeBinder;
    final UploadComposeActivity uploadComposeActivity;

    UploadComposeClickListener(UploadComposeActivity$$ViewBinder uploadComposeBinder,
                                      UploadComposeActivity uploadComposeActivity) {

        this.uploadComposeBinder = uploadComposeBinder;
        this.uploadComposeActivity = uploadComposeActivity;
    }

    @Override
    public void doClick(View v) {
        uploadComposeActivity.onViewClicked(v);
    }
}
