/*
 * PopupWindow subclass, built through its nested Builder, that dims behind the popup by
 * recolouring its own ColorDrawable background. The Builder collects the content view, size,
 * animation style and outside-touch flag, and build() passes itself to the constructor, which
 * copies those values and installs the dismiss wrapper. Each show override calls the platform show
 * first and then applies the starting alpha. The dismiss wrapper sets the alpha back to zero
 * before it forwards to any caller listener. applyBackgroundAlpha is where a 0–1 alpha becomes the
 * drawable's colour.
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
import nordaria.log.ErrorLogger;

public class CustomPopupWindow extends PopupWindow {

    private float dimAlpha = 1f; // 背景遮罩当前alpha值
    private float dimEnd = 1f; // 背景遮罩持续alpha值
    private boolean animateOnShow = false;
    private Context context;
    private BaseRecyclerViewHolder anchorHolder;

    /**
     * The builder's anchor view is passed to the PopupWindow as its content view, with focusable
     * set to true.
     */
    public CustomPopupWindow(final Builder builder) {
        // 生成一个常规的PopupWindow
        super(builder.anchorView, builder.layoutParams.width, builder.layoutParams.height, true);
        anchorHolder = BaseRecyclerViewHolder.create(builder.anchorView);
        this.dimEnd = builder.endAlpha;
        this.animateOnShow = builder.animateFlag;
        this.context = builder.context;

        // 设置动画的样式
        setAnimationStyle(builder.animationStyle);
        // startAlpha defaults to 0 and the builder has no setter for it, so by default showing
        // leaves the background at alpha 0.
        dimAlpha = builder.startAlpha;
        // 可以在外部消失
        setOutsideTouchable(builder.outsideTouchable);

        // The background has to be a ColorDrawable, because applyBackgroundAlpha recolours only
        // that type and does nothing for any other.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setSoftInputMode(builder.softInputMode);
        // Passing null still installs the wrapper listener, so the background alpha is reset on
        // dismiss even when no caller listener is ever set.
        setOnDismissListener(null);
    }

    /**
     * 重写「PopupWindow#setOnDismissListener」实现 消失回调
     * 能够在缓慢消失后将背景消失掉
     */
    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        // Wraps the caller's listener rather than replacing it: the background goes back to alpha
        // 0 first and the caller is notified second; a null listener just skips the second step.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                applyBackgroundAlpha(0f);

                if (listener != null) {
                    listener.onDismiss();
                }

            }
        });
    }

    //从下方显示
    @Override
    public void showAsDropDown(View anchor) {
        // Alpha is applied only after the platform show returns, and all four show overrides keep
        // this order.
        super.showAsDropDown(anchor);
        applyBackgroundAlpha(dimAlpha);
    }

    //从下方显示
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        applyBackgroundAlpha(dimAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        applyBackgroundAlpha(dimAlpha);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        applyBackgroundAlpha(dimAlpha);
    }

    /************
     * 操作透明度
     ************/
    private void applyBackgroundAlpha(float alpha) {
        try {
            Drawable drawable = getBackground();
            if (drawable instanceof ColorDrawable) {
                ColorDrawable mDrawable = (ColorDrawable) drawable;
                // Maps 0–1 to 0–255 by truncation and then clamps: 0.5 gives 127, 1.2 gives 306
                // and then 255, and -0.1 gives 0. The colour stays black; only its alpha changes.
                int a = (int) (255 * alpha);
                a = a < 0 ? 0 : a > 255 ? 255 : a;
                mDrawable.setColor(Color.argb(a, 0, 0, 0));
                setBackgroundDrawable(mDrawable);
            }
        } catch (Exception e) {
            // Any failure while recolouring is logged and swallowed, so the dimming step cannot
            // make show or dismiss throw.
            ErrorLogger.log(e);
        }

    }

    /***********
     * builder
     **********/
    public static class Builder {

        // 必须参数
        Context context;

        // 可选参数
        View anchorView;
        /**
         * Stays null until setSize is called, and the constructor reads its width and height, so
         * setSize must be called before build().
         */
        ViewGroup.LayoutParams layoutParams;
        float startAlpha = 0f;
        float endAlpha = 0f;
        boolean animateFlag = false;
        int animationStyle;
        boolean outsideTouchable = true;
        /**
         * Passed unchanged to setSoftInputMode; no builder setter changes it.
         */
        int softInputMode = 1;

        /***********
         * 构造器
         ***********/
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchor(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        //设置大小
        public Builder setSize(int width, int height) {
            this.layoutParams = new ViewGroup.LayoutParams(width, height);
            return this;
        }

        // 设置动画样式
        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        // 外部是否可以触发消失
        public Builder setOutsideTouchable(boolean flag) {
            this.outsideTouchable = flag;
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }

}
