package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A DIY template card: the cover (portrait, 16:9), a VIP/trial mark over its corner, the name and
 * the template id under it. titleText and tagText are the name and mark views under the names the
 * VIP recommendation card uses.
 */
public class DiyThumbView extends LinearLayout {

    public final ImageView thumbImage;
    public final TextView nameText;
    public final TextView idText;
    public final TextView vipText;
    public final TextView titleText;
    public final TextView tagText;
    private final FrameLayout thumbContainer;

    public DiyThumbView(Context context) {
        this(context, null);
    }

    public DiyThumbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        thumbContainer = new FrameLayout(context);
        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbContainer.addView(thumbImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipText = new TextView(context);
        thumbContainer.addView(vipText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameText = new TextView(context);
        nameText.setSingleLine(true);
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        idText = new TextView(context);
        idText.setSingleLine(true);
        idText.setVisibility(GONE);
        addView(idText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleText = nameText;
        tagText = vipText;
    }

    /**
     * Sizes the card to width, with the cover 16:9 upright.
     */
    public void setThumbWidth(int width) {
        LayoutParams params = (LayoutParams) thumbContainer.getLayoutParams();
        params.width = width;
        params.height = width * 16 / 9;
        thumbContainer.setLayoutParams(params);
    }
}
