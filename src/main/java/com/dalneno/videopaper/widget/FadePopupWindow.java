/*
 * Popup window that darkens the area behind its content with a black background whose alpha is set
 * on show and cleared on dismiss. PopupBuilder collects the content view, size, animation, alpha
 * and touch options, and build passes them to the constructor. Every show method shows first and
 * then applies backgroundAlpha through applyDimAlpha, and the dismiss wrapper resets it to 0.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalneno.corelib.rv.BaseRecyclerViewHolder;

/**
 * 显示时带半透明黑色背景的弹窗
 */

public class FadePopupWindow extends PopupWindow {
    /**
     * Opacity of the black background while showing, 0.0 to 1.0; the constructor replaces this
     * default with the builder's value.
     */
    private float backgroundAlpha = 1.0f;//屏幕透明度0.0-1.0 1表示完全不透明
    private float dimAmount = 1.0f;
    private boolean dimEnabled = false;
    private Context context;
    private BaseRecyclerViewHolder holder;

    public FadePopupWindow(PopupBuilder builder) {
        // The builder's anchorView becomes the popup's content view, and setSize must have been
        // called first, because layoutParams is read here without a null check. The true flag
        // makes the popup focusable.
        super(builder.anchorView, builder.layoutParams.width, builder.layoutParams.height, true);
        this.holder = BaseRecyclerViewHolder.create(builder.anchorView);
        this.dimAmount = builder.dimAmount;
        this.dimEnabled = builder.dimEnabled;
        this.context = builder.context;
        this.setAnimationStyle(builder.animationStyle);
        this.backgroundAlpha = builder.alpha;
        this.setOutsideTouchable(builder.outsideTouchable);
        // A transparent ColorDrawable is installed so that applyDimAlpha finds a ColorDrawable to
        // recolour.
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        this.setSoftInputMode(builder.softInputMode);
        // Installs the fade wrapper even without a caller listener, so a dismissal clears the dim
        // when no listener is set.
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Every listener set through this method, null included, is wrapped so the dim is reset
        // before it runs.
        super.setOnDismissListener(new FadeDismissListener(this,onDismissListener));
    }

    public static class PopupBuilder {
        Context context;
        View anchorView;
        int animationStyle;
        /**
         * Defaults to 0.0, so the popup does not dim unless setAlpha is called.
         */
        float alpha = 0.0f;//屏幕透明度0.0-1.0 1表示完全不透明
        float dimAmount = 0.0f;
        boolean dimEnabled = false;
        boolean outsideTouchable = true;
        int softInputMode = 1;
        ViewGroup.LayoutParams layoutParams;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public PopupBuilder setSize(int width, int height) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
            return this;
        }

        public PopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public PopupBuilder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public PopupBuilder setDimAmount(float dimAmount) {
            // Calling this also turns dimEnabled on.
            this.dimEnabled = true;
            this.dimAmount = dimAmount;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean enableOutside) {
            this.outsideTouchable = enableOutside;
            return this;
        }

        public PopupBuilder setSoftInputMode(int mode) {
            this.softInputMode = mode;
            return this;
        }

        public FadePopupWindow build() {
            return new FadePopupWindow(this);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        applyDimAlpha(backgroundAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        applyDimAlpha(backgroundAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        applyDimAlpha(backgroundAlpha);
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        applyDimAlpha(backgroundAlpha);
    }


    final void applyDimAlpha(float dimAmount) {
        try {
            Drawable background = FadePopupWindow.this.getBackground();
            if (background instanceof ColorDrawable) {
                ColorDrawable backgroundColorDrawable = (ColorDrawable) background;
                // Maps 0.0–1.0 to an alpha of 0–255, then clamps out-of-range input; for example,
                // 0.5 gives (int)127.5 = 127, and 1.5 gives 382, which is clamped to 255.
                int color = (int) (255f * dimAmount);
                color = color < 0 ? 0 : (color > 255 ? 255 : color);
                backgroundColorDrawable.setColor(Color.argb(color, 0, 0, 0));
                // A background that is not a ColorDrawable is left unchanged, and any exception is
                // only printed.
                FadePopupWindow.this.setBackgroundDrawable(backgroundColorDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
