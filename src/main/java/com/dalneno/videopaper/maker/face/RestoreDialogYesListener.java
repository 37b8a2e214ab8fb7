/*
 * Handles the Yes button of the restore dialog: for preset 1 it first clears saved parameters,
 * then reselects the current preset so its defaults are applied and pushed again.
 */
package com.dalneno.videopaper.maker.face;

import android.content.DialogInterface;

class RestoreDialogYesListener implements DialogInterface.OnClickListener {
    final FacePresenter presenter;

    RestoreDialogYesListener(FacePresenter p) {
        presenter = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (presenter.selectedIndex == 1) {
            presenter.dataSource.clearSavedParams();
        }
        presenter.selectFace(presenter.selectedIndex);
    }
}
