/*
 * Wraps a popup's dismiss listener so the dim background is cleared before the wrapped listener,
 * which may be null, is called.
 */
package com.dalneno.videopaper.widget;

import android.widget.PopupWindow;

class FadeDismissListener implements PopupWindow.OnDismissListener
{
    final FadePopupWindow popup;
    final PopupWindow.OnDismissListener listener;

    FadeDismissListener(FadePopupWindow popup, PopupWindow.OnDismissListener listener)
    {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onDismiss()
    {
        // Alpha 0 makes the popup background fully transparent.
        popup.applyDimAlpha(0);
        if(listener !=null)
        {
            listener.onDismiss();
        }
    }
}
