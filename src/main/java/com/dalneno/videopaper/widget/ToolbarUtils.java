/*
 * Sets a toolbar's title, preferring a custom TextView with id toolbar_title when the layout has
 * one.
 */
package com.dalneno.videopaper.widget;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;

public class ToolbarUtils {

    public static void setToolbarTitle(Toolbar toolbar, CharSequence title) {
        View view = toolbar.findViewById(R.id.toolbar_title);
        // When that custom view exists, its text is set and the built-in title is cleared, so the
        // title is not drawn twice.
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
            // clear the toolbar's own title
            toolbar.setTitle("");
        } else {
            // Falls back to the built-in title when no custom title TextView exists.
            toolbar.setTitle(title);
        }
    }

}
