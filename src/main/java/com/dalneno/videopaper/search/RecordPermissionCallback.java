/*
 * Login callback for the record button. After the base handling in AccountUtils.AccountCallback,
 * it calls onLoginSuccess on the video result view when the event is 0.
 */
package com.dalneno.videopaper.search;

import android.content.Context;

import com.dalneno.corelib.util.AccountUtils;

class RecordPermissionCallback extends AccountUtils.AccountCallback {
    final RecordClickListener parent;

    RecordPermissionCallback(RecordClickListener parent, Context context) {
        super(context);
        this.parent = parent;
    }

    @Override
    public void onResult(int event, int errorCode) {
        super.onResult(event, errorCode);
        // Only event 0 is acted on; every other event gets nothing beyond the base handling.
        switch (event) {
            case 0:
                parent.view.onLoginSuccess();
                break;
        }
    }
}
