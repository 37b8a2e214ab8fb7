package com.dalneno.videopaper.activity.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable piece of text (an @user or #topic in a comment). The tap goes to the click listener
 * with the span's data as the view's tag.
 */
public class TagClickSpan extends ClickableSpan {
    private static final int TAG_COLOR = 0xFF5B8BD9;

    private Object data;
    private View.OnClickListener clickListener;

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            widget.setTag(data);
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(TAG_COLOR);
        ds.setUnderlineText(false);
    }
}
