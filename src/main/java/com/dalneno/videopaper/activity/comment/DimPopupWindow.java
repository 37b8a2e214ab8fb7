/*
 * A popup window that tints its own background black whenever it is shown and clears the tint when
 * it is dismissed. It is built through DimPopupBuilder, which gathers the content view, size,
 * animation, outside-touch behaviour and soft-input mode. Every show override calls the framework
 * first and then applyDim. A wrapped dismiss listener resets the tint and then calls any listener
 * the caller supplied.
 */
package com.dalneno.videopaper.activity.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;

import nordaria.log.ErrorLogger;

public class DimPopupWindow extends PopupWindow {
    // 管理当前PopupWindow的layoutView
    private BaseRecyclerViewHolder holder;
    private Context context;

    /**
     * The background opacity, as a fraction from 0 to 1, applied after each show. It is taken from
     * the builder's showAlpha.
     */
    private float dimAlpha = 1.f;
    private float dismissAlpha = 1.f;// 消失的透明度
    private boolean dimEnabled = false;

    public DimPopupWindow(DimPopupBuilder builder) {
        // The builder's anchor view becomes the popup's content view, and the popup is focusable.
        // size() must have been called first, because layoutParams is read here.
        super(builder.anchor, builder.layoutParams.width, builder.layoutParams.height, true);
        this.holder = BaseRecyclerViewHolder.create(builder.anchor);
        this.dismissAlpha = builder.dismissAlpha;
        this.dimEnabled = builder.dimEnabled;
        this.context = builder.context;

        this.setAnimationStyle(builder.animationStyle);

        this.dimAlpha = builder.showAlpha;

        this.setOutsideTouchable(builder.outsideTouchable);
        // A fully transparent ColorDrawable is installed because applyDim only changes the
        // background when it is a ColorDrawable.
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setSoftInputMode(builder.softInputMode);


        // Passing null still installs the wrapper, so the tint is cleared on dismiss even if no
        // caller ever sets a listener.
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        // Whatever listener a caller passes is wrapped. The tint reset always runs before the
        // caller's callback.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DimPopupWindow.this.applyDim(0f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        applyDim(dimAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        applyDim(dimAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        applyDim(dimAlpha);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        applyDim(dimAlpha);
    }

    /**
     * Recolours the existing background drawable in place with black at the given opacity. Any
     * exception is logged rather than thrown.
     */
    private void applyDim(float dimAmount) {
        try {
            Drawable dim = this.getBackground();
            if (dim instanceof ColorDrawable) {
                ColorDrawable alphaColor = ((ColorDrawable) dim);
                // The fraction is scaled and truncated to a byte alpha, then clamped. For example,
                // 0.5 gives 127 (from 127.5), 1.2 clamps to 255 and -0.1 clamps to 0.
                int alpha = (int) (255 * dimAmount);
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }
                alphaColor.setColor(Color.argb(alpha, 0, 0, 0));
                this.setBackgroundDrawable(alphaColor);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Collects the popup settings. anchor and size are needed before build, because the
     * constructor reads both.
     */
    public static class DimPopupBuilder {
        View anchor;
        ViewGroup.LayoutParams layoutParams;
        int animationStyle;
        float showAlpha = 0.0f;// 显示时的透明度，默认为0
        float dismissAlpha = 0.0f;// 消失的透明度，默认为0
        boolean outsideTouchable = true;// 点击外部是否消失，默认可以点击外部消失
        boolean dimEnabled = false;
        int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        Context context;

        public DimPopupBuilder(Context c) {
            context = c;
        }

        public DimPopupBuilder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public DimPopupBuilder size(int width, int height) {
            this.layoutParams = new ViewGroup.LayoutParams(width, height);
            return this;
        }

        public DimPopupBuilder animationStyle(int resId) {
            this.animationStyle = resId;
            return this;
        }

        /**
         * Setting a dismiss alpha also switches dimEnabled on.
         */
        public DimPopupBuilder dismissAlpha(float alpha) {
            dimEnabled = true;

            this.dismissAlpha = alpha;
            return this;
        }

        public DimPopupBuilder outsideTouchable(boolean canceled) {
            this.outsideTouchable = canceled;
            return this;
        }

        public DimPopupBuilder softInputMode(int mode) {
            this.softInputMode = mode;
            return this;
        }

        public DimPopupWindow build() {
            return new DimPopupWindow(this);
        }
    }

}
