/*
 * Reacts to a share finishing by showing a short toast with the share-success string; errors and
 * cancellations are ignored.
 */
package com.dalneno.videopaper.util;

import android.widget.Toast;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        Toast.makeText(AppGlobals.getAppContext(), AppGlobals.getAppContext().getString(R.string.share_successful), Toast.LENGTH_SHORT).show();
    }

    /**
     * Neither errors nor cancellations give the user any feedback.
     */
    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
