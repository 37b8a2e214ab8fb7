package com.baidu.screenlock.core.lock.lockview.rightslide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.screenlock.core.common.model.LockItem;
import com.baidu.screenlock.core.lock.lockcore.manager.RunningTaskUtil;
import com.baidu.screenlock.core.lock.lockview.LockType;
import com.baidu.screenlock.core.lock.lockview.base.LockMainView;
import com.baidu.screenlock.lockcore.lockview.CommonLockView;

/**
 * The main page of the iOS8-style lock: the program's lock page (clock, date, the theme's
 * background, swipe up to unlock) whose unlock goes to the lock view through the Callback.
 */
public class Ios8MainView extends CommonLockView implements LockMainView {

    /** The lock view's side of the main page. */
    public interface Callback {
        void onEvent(int type);

        void onBackgroundChanged(Drawable drawable);

        void onSlideStart();

        void onSlideCancel();

        void onSlideEnd();

        void onAddView(View view);

        void onRemoveView(View view);

        boolean requestUnlock(boolean immediately, boolean systemKill, RunningTaskUtil.Policy policy, int retry,
                              Bundle deliverData);
    }

    private Callback callback;
    private boolean lunarVisible = true;
    private boolean weatherVisible = true;

    public Ios8MainView(Context context) {
        super(context, LockType.LOCKTYPE_IOS8);
        init();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        if (callback != null) {
            callback.requestUnlock(false, false, null, 0, null);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /** Shows the lock item's theme background. */
    public void setLockItem(LockItem item) {
        loadTheme(item == null ? null : item.filePath, true);
    }

    /** Back to the plain background. */
    public void resetToDefault() {
        loadTheme(null, true);
    }

    /**
     * The lunar date and weather settings; the page has no lunar or weather line (the program has
     * no source for them), so they are only kept.
     */
    public void setLunnarVisiable(boolean visible) {
        lunarVisible = visible;
    }

    public void setWeatherVisiable(boolean visible) {
        weatherVisible = visible;
    }
}
