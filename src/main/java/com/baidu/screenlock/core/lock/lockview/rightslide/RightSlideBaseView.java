package com.baidu.screenlock.core.lock.lockview.rightslide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.passwordlock.base.LockPasswordView;
import com.baidu.screenlock.core.lock.lockcore.manager.RunningTaskUtil;
import com.baidu.screenlock.core.lock.lockview.base.LockExpandedView;
import com.baidu.screenlock.core.lock.lockview.base.LockMainView;
import com.baidu.screenlock.core.lock.lockview.base.LockViewTypes;
import com.baidu.screenlock.lockcore.service.LockManager;

/**
 * A lock view of a main page with an expanded page to its right. Once attached it shows the main
 * page filling it and, when the subclass has one, the expanded page laid out just right of it.
 */
public abstract class RightSlideBaseView extends FrameLayout {

    private LockViewTypes.OnLockCallBack onLockCallBack;
    private View expandedPage;

    public RightSlideBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract LockPasswordView createPasswordView(LockPasswordView callback, String password);

    public abstract boolean hasExpandedView();

    public abstract void setResourcePath(String path);

    public abstract LockViewTypes.AnimationType getAnimationType();

    public abstract Bitmap getLockBackground();

    public abstract LockMainView getMainView();

    public abstract LockExpandedView getExpandedView();

    /** Morning or night changed: the pages read their settings again. */
    public void refreshView(boolean morningOrNight) {
    }

    public void setOnLockCallBack(LockViewTypes.OnLockCallBack callBack) {
        onLockCallBack = callBack;
    }

    public LockViewTypes.OnLockCallBack getOnLockCallBack() {
        return onLockCallBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View main = getMainView().getView();
        if (main.getParent() == null) {
            addView(main, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (expandedPage == null && hasExpandedView()) {
            LockExpandedView expanded = getExpandedView();
            if (expanded != null) {
                expandedPage = expanded.getView();
                addView(expandedPage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (expandedPage != null) {
            expandedPage.setTranslationX(right - left);
        }
    }

    /** A page asked to unlock: the lock is dismissed. */
    protected void callUnLock(boolean immediately, boolean systemKill, RunningTaskUtil.Policy policy, int retry,
                              Bundle deliverData) {
        LockManager.onLockDismissed(getContext());
    }

    /** An event of the main page (its type); the base view has none to handle. */
    protected void handleMainViewEvent(int type) {
    }

    /** The main page's background changed: the lock view shows it behind its pages. */
    protected void updateBackground(Drawable drawable) {
        setBackground(drawable);
    }
}
