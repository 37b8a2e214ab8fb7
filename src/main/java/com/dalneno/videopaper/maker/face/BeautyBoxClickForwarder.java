/*
 * Passes clicks on to the box's click listener as it stands at click time, and ignores clicks
 * while no listener is set.
 */
package com.dalneno.videopaper.maker.face;

import android.view.View;

class BeautyBoxClickForwarder implements View.OnClickListener {

    final BeautyBox box;

    BeautyBoxClickForwarder(final BeautyBox box) {
        super();
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        if (box.clickListener != null) {
            box.clickListener.onClick(v);
        }
    }
}
