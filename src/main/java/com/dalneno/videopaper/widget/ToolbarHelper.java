/*
 * Sets a toolbar title, preferring a custom TextView with id toolbar_title over the toolbar's own
 * title.
 */
package com.dalneno.videopaper.widget;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * 描述：Toolbar辅助类
 */
public class ToolbarHelper
{
    public static void setTitle(Toolbar toolbar , CharSequence title)
    {
        View view = toolbar.findViewById(R.id.toolbar_title);
        if(view instanceof TextView)
        {
            ((TextView) view).setText(title);
            // Clears the built-in title so the text is not shown twice.
            toolbar.setTitle("");
            return;
        }
        toolbar.setTitle(title);
    }
}
