package com.dalneno.videopaper.maker.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One beauty parameter button: an icon over a label. A tap checks the box (check mode 1); in
 * check mode 2 a tap on a checked box switches it open or closed; in check mode 3 a tap on a
 * checked box switches between the normal and the double state, each with its own label. The
 * icon shows the checked picture while checked or open.
 */
public class BeautyBox extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BeautyBox box, boolean isChecked);
    }

    public interface OnOpenChangeListener {
        void onOpenChanged(BeautyBox box, boolean isOpen);
    }

    public interface OnDoubleChangeListener {
        void onDoubleChanged(BeautyBox box, boolean isDouble);
    }

    private final ImageView iconView;
    private final TextView textView;
    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private String textNormal;
    private String textDouble;
    private int checkMode = 1;
    private boolean checked;
    private boolean open = true;
    private boolean isDouble;
    private OnCheckedChangeListener checkedListener;
    private OnOpenChangeListener openListener;
    private OnDoubleChangeListener doubleListener;
    View.OnClickListener clickListener;

    public BeautyBox(Context context) {
        this(context, null);
    }

    public BeautyBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /** A tap: first it checks the box; on a checked box modes 2 and 3 switch open or double. */
    private void toggle() {
        if (!checked) {
            setChecked(true);
        } else if (checkMode == 2) {
            open = !open;
            refresh();
            if (openListener != null) {
                openListener.onOpenChanged(this, open);
            }
        } else if (checkMode == 3) {
            setIsDouble(!isDouble);
            if (doubleListener != null) {
                doubleListener.onDoubleChanged(this, isDouble);
            }
        }
        new BeautyBoxClickForwarder(this).onClick(this);
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setTextNormalStr(String text) {
        textNormal = text;
        refresh();
    }

    public void setTextDoubleStr(String text) {
        textDouble = text;
        refresh();
    }

    /** The pressed pictures, when given, stand in for the normal and checked ones. */
    public void setStateDrawable(Drawable normal, Drawable checked, Drawable normalPressed, Drawable checkedPressed) {
        normalDrawable = normalPressed != null ? normalPressed : normal;
        checkedDrawable = checkedPressed != null ? checkedPressed : checked;
        refresh();
    }

    public void setIsDouble(boolean isDouble) {
        this.isDouble = isDouble;
        refresh();
    }

    public void setOpen(boolean open) {
        this.open = open;
        refresh();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    public void setOnOpenChangeListener(OnOpenChangeListener listener) {
        openListener = listener;
    }

    public void setOnDoubleChangeListener(OnDoubleChangeListener listener) {
        doubleListener = listener;
    }

    /** Called after the box has handled a tap itself. */
    public void setCustomOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refresh();
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, checked);
            }
        }
    }

    /** Sets the checked state without telling the listener (used while binding rows). */
    public void setCheckedunNotity(boolean checked) {
        this.checked = checked;
        refresh();
    }

    private void refresh() {
        boolean lit = checked || (checkMode == 2 && open);
        iconView.setImageDrawable(lit ? checkedDrawable : normalDrawable);
        textView.setText(isDouble && textDouble != null ? textDouble : textNormal);
        textView.setSelected(checked);
    }
}
