/*
 * Builds a settings row in code as a horizontal LinearLayout of three children. A fixed-size title
 * is followed by a value text that takes all leftover width, then a 40dp image that stays hidden
 * until a bitmap is set. The setters only change those children.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the profile editor: a title on the left, then the current value as text or, for the
 * head image, as a picture.
 */
public class PersonalCenterSettingsItem extends LinearLayout {
    private final TextView titleView;
    private final TextView contentView;
    private final ImageView contentImage;

    public PersonalCenterSettingsItem(Context context) {
        this(context, null);
    }

    /**
     * Also the constructor inflation uses, so attrs reach LinearLayout, but the children are
     * always created here rather than read from XML.
     */
    public PersonalCenterSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp side padding and a 56dp minimum height; the height grows past 56dp only if a child
        // is taller.
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(56));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        contentView.setSingleLine(true);
        // Width 0 with weight 1 gives the value text all space left after the title and image, so
        // a long value is cut to one line instead of pushing the image off.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        contentImage = new ImageView(context);
        contentImage.setVisibility(GONE);
        addView(contentImage, new LayoutParams(dp(40), dp(40)));
    }

    /**
     * Converts dp to pixels for this screen and truncates; for example, 16dp at density 2.5 gives
     * 40.0, then 40 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** the title column is this many characters wide, so the rows line up */
    public void setTitleEms(int ems) {
        // Ems fixes the width rather than wrapping, so titles of different length still start
        // their values at the same x.
        titleView.setEms(ems);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentImgBitmap(Bitmap bitmap) {
        contentImage.setImageBitmap(bitmap);
        // A null bitmap hides the image entirely, GONE rather than INVISIBLE, so the value text
        // widens into its 40dp.
        contentImage.setVisibility(bitmap == null ? GONE : VISIBLE);
    }
}
