/*
 * Global-layout listener that infers whether the on-screen keyboard is visible from how far the
 * window's visible frame falls short of the screen height. It reports the result to the callback
 * on every layout pass, not only when visibility changes. The screen size is captured once in the
 * constructor and reused for every pass, and callers register the listener on a ViewTreeObserver
 * themselves.
 */
package com.dalneno.videopaper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardVisibilityChangeListener {
        void onVisibilityChanged(boolean isVisible, int x, int y);
    }

    private Rect visibleFrame = new Rect();
    private OnKeyboardVisibilityChangeListener callback;
    private Activity activity;
    private boolean keyboardVisible = false;
    private Point screenSize = new Point();
    private int screenWidth;
    private int screenHeight;

    public KeyboardVisibilityListener(@NonNull Activity activity, @NonNull OnKeyboardVisibilityChangeListener callback) {
        this.callback = callback;
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
    }

    @Override
    public void onGlobalLayout() {
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        // The threshold is a fifth of the screen height. With a 1920 px screen and a visible
        // bottom of 1100, the gap is 820, which exceeds 384, so visible is reported with y = 820
        // and x = half the screen width.
        boolean visibilityChange = (Math.abs(keyboardHeight) > screenHeight / 5);
        if (visibilityChange) {
            keyboardVisible = true;
            callback.onVisibilityChanged(true, screenWidth / 2, keyboardHeight);
        } else {
            callback.onVisibilityChanged(false, 0, 0);
        }
    }
}
