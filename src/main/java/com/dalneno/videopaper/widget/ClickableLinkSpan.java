/*
 * Clickable text span that hands a stored tag to a click listener and draws in a fixed colour
 * without underline.
 */
package com.dalneno.videopaper.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableLinkSpan extends ClickableSpan
{
    private View.OnClickListener clickListener;
    private Object tag;
    @Override
    public void onClick(View widget)
    {
        // Set before the listener runs so the listener can read the tag through getTag; it
        // replaces any tag the view already held.
        widget.setTag(tag);
        if(clickListener != null)
        {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) 
    {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#4285F4"));
        ds.setUnderlineText(false);
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }
}
