/*
 * Closes the owning ShareDialog when the clicked view's id is share_dialog_cancle; clicks from any
 * other view are ignored.
 */
package com.dalneno.videopaper.widget.share;

import android.view.View;

import com.dalneno.videopaper.R;

class CancelClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_dialog_cancle) {
            dialog.dismiss();
        }
    }
}
