/*
 * Full-screen tip popup: both constructors store the context and then inflate the tip layout,
 * whose close icon dismisses the popup through onClick.
 */
package com.dalneno.videopaper.widget.subscribe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.R;

public class SubscribeTipsPopwindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    public SubscribeTipsPopwindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SubscribeTipsPopwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_my_subscribe_tip_popwindow, null);
        contentView.findViewById(R.id.iv_subscribe_close_tip).setOnClickListener(this);
        setContentView(contentView);

        // Sized to the whole screen and drawn with a translucent black backdrop, so it covers
        // everything behind it.
        setWidth(ScreenUtils.getScreenWidth(context));
        setHeight(ScreenUtils.getScreenHeight(context));
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        setOutsideTouchable(false);
        // Focusable so it takes key and touch input while shown; with clipping off, the window may
        // extend past the screen bounds.
        setFocusable(true);
        setAnimationStyle(R.style.BottomPopwindowAnimation);
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.iv_subscribe_close_tip:
                dismiss();
                break;
        }
    }
}
