/*
 * Handles the No button of the restore dialog and does nothing, leaving every setting as it was.
 */
package com.dalneno.videopaper.maker.face;

import android.content.DialogInterface;

class RestoreDialogNoListener implements DialogInterface.OnClickListener {
    final FacePresenter presenter;

    RestoreDialogNoListener(FacePresenter p) {
        presenter = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
}
