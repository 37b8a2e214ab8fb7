package com.baidu.screenlock.core.lock.lockview.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.screenlock.core.lock.lockcore.manager.RunningTaskUtil;

import java.util.HashMap;

/**
 * One page of a lock view (the main page or an expanded page beside it). The lock view passes the
 * lock's events on to each page; a page asks for the unlock through its ChildCallback.
 */
public abstract class BaseLockChildView extends RelativeLayout implements LockExpandedView {

    /** The lock view's side of a page: the page asks it to unlock. */
    public interface ChildCallback {
        void requestUnlock(boolean immediately, boolean systemKill, RunningTaskUtil.Policy policy,
                           int retry, Bundle deliverData);
    }

    private ChildCallback callback;
    private final HashMap<String, Object> keyValues = new HashMap<String, Object>();
    private boolean disableTouchEvent = false;

    public BaseLockChildView(Context context) {
        this(context, null);
    }

    public BaseLockChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(ChildCallback callback) {
        this.callback = callback;
    }

    public ChildCallback getCallback() {
        return callback;
    }

    /** A value the page's provider keeps on the page (e.g. whether it is the main page). */
    public Object getKeyValue(String key) {
        return keyValues.get(key);
    }

    public void setKeyValue(String key, Object value) {
        keyValues.put(key, value);
    }

    @Override
    public abstract View getView();

    public abstract void setRootView(ViewGroup rootView);

    public abstract void reset();

    /** True when the page used the back key itself. */
    public abstract boolean onKeyBack();

    public void onLock(boolean animate) {
    }

    public void onUnLock(boolean isThis) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onScreenOn() {
    }

    public void onScreenOff() {
    }

    public void onPageSliding(int index, int type) {
    }

    /** The pager stopped on view (at index): the page may be the one shown now. */
    public void onPageEndMoving(View view, int index) {
    }

    public void setStatusBarHeight(int statusBarHeight, boolean hasStatusBar) {
    }

    /** The page shown now among modCount pages. */
    public void setCurrentViewIndex(int currentIndex, int modCount) {
    }

    public void resetDisableTouchEvent() {
        setDisableTouchEvent(false);
    }

    /** A page whose touch is disabled takes no touch itself; its children still do. */
    public void setDisableTouchEvent(boolean disable) {
        disableTouchEvent = disable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disableTouchEvent && super.onTouchEvent(event);
    }
}
