/*
 * Builds the whole view tree in code: a full-screen, dimmed root holds a white vertical column at
 * its bottom, with one centred text row per label. Tapping a row closes the window and then
 * reports that row's label. When cancelable is set, a tap on the dimmed root closes the window as
 * well. The window fills its parent and takes focus.
 */
package com.dalneno.corelib.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu of labels that slides up from the bottom of the screen; choosing one tells the listener
 * its label and closes the menu. With cancelable, a tap outside closes it too.
 */
public class BottomPopwindow extends PopupWindow {

    public BottomPopwindow(Context context, String[] items, final PopupItemSelectedListener listener, boolean cancelable) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // Alpha 0x66 over black dims the screen content behind the menu while leaving it visible.
        root.setBackgroundColor(0x66000000);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // Converts 14 dp to pixels. At density 3.0 this gives 42 px of padding on each side of
        // every row.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        // A null items array gives an empty menu, but the dimmed backdrop still appears.
        if (items != null) {
            for (final String item : items) {
                TextView tv = new TextView(context);
                tv.setText(item);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setPadding(pad, pad, pad, pad);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, so the menu is already closed when the listener runs. A
                        // null listener only closes the menu.
                        dismiss();
                        if (listener != null) {
                            listener.onPopupItemSelected(item);
                        }
                    }
                });
                menu.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        root.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rows handle their own clicks, so this root listener gets only the taps that land outside
        // the rows.
        if (cancelable) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        setContentView(root);
        // Matching the parent in both directions lets the dimmed root cover the whole window. The
        // transparent background drawable below keeps the root's own colour visible.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(cancelable);
        // Focusable so that the window receives key input while it is showing.
        setFocusable(true);
    }
}
