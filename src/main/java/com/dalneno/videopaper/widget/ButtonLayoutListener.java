/*
 * Waits for the button's content view to be laid out, then passes its measured width to
 * applyWidth.
 */
package com.dalneno.videopaper.widget;

import android.view.ViewTreeObserver;

class ButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener 
{
    final DownloadRectangleVideoStateButton button;

    ButtonLayoutListener(DownloadRectangleVideoStateButton button)
    {
        this.button = button;
    }

    @Override
    public void onGlobalLayout()
    {
        // Removes itself first, so applyWidth runs once and not again on every later layout pass.
        button.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = button.contentView.getWidth();
        button.applyWidth(width);
    }
}
