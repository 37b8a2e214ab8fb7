package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text cut to a few lines that shows in full when tapped, and folds again on the next tap.
 */
public class ReadMoreTextView extends TextView {

    public static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    /** Shows the text folded to the first lines again. */
    public void setString(String text) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
    }

    public boolean isExpanded() {
        return expanded;
    }
}
