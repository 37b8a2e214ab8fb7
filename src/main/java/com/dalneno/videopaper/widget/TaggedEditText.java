package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The comment / description input: an EditText that reports cursor moves (the @-mention list
 * follows the cursor) and can act as a plain tappable field that opens the real input elsewhere.
 */
public class TaggedEditText extends AppCompatEditText {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selEnd, int selStart);
    }

    private OnSelectionChangedListener selectionChangedListener;
    private boolean hasClickState = false;

    public TaggedEditText(Context context) {
        super(context);
    }

    public TaggedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaggedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    /**
     * A field with a click state takes taps as clicks (for a field that opens the input popup)
     * instead of placing the cursor.
     */
    public void setHasClickState(boolean hasClickState) {
        this.hasClickState = hasClickState;
        setClickable(hasClickState || isFocusable());
        setCursorVisible(!hasClickState);
    }

    public boolean hasClickState() {
        return hasClickState;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged(selEnd, selStart);
        }
    }
}
