/*
 * On dialog dismissal, passes the dialog and the popup's upgrade to the popup's confirmListener,
 * if one is set at the moment of dismissal.
 */
package com.dalneno.videopaper.widget;

import android.content.DialogInterface;

class UpgradeDismissListener implements DialogInterface.OnDismissListener
{
    final UpgradePopup popup;
    UpgradeDismissListener(UpgradePopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (popup.confirmListener != null)
        {
            popup.confirmListener.onConfirm(dialog, popup.upgrade);
        }
    }
}
