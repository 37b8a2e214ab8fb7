/*
 * Builds a lock screen variant with a main page and an optional right-slide expanded page.
 * getMainView creates a single Ios8MainView on first use and relays its callbacks. Slide and
 * add/remove events go to the current OnLockCallBack, unlock requests go to callUnLock, and events
 * and background changes go to the base class. setResourcePath loads a LockItem that feeds both
 * the main view and getLockBackground. getExpandedView builds the RIGHT expand view through
 * ExpandViewProvider and returns it only when a right-screen push with a non-blank URL exists.
 */
package com.baidu.screenlock.core.lock.lockview.rightslide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.passwordlock.base.BasePasswordView;
import com.baidu.passwordlock.base.LockPasswordView;
import com.baidu.screenlock.core.common.model.LockItem;
import com.baidu.screenlock.core.common.pushmsg.PushInfo;
import com.baidu.screenlock.core.common.pushmsg.PushManager2;
import com.baidu.screenlock.core.lock.lockcore.manager.RunningTaskUtil;
import com.baidu.screenlock.core.lock.lockview.LockViewFactory;
import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;
import com.baidu.screenlock.core.lock.lockview.base.LockExpandedView;
import com.baidu.screenlock.core.lock.lockview.base.LockMainView;
import com.baidu.screenlock.core.lock.lockview.base.LockViewTypes;
import com.baidu.screenlock.core.lock.lockview.expandview.ExpandViewProvider;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

public class Ios8LockView extends RightSlideBaseView {
    /**
     * Created on the first getMainView call; refreshView uses it without a null check, so
     * getMainView must run before any refresh.
     */
    Ios8MainView mainView;
    /**
     * Kept so that a main view created after setResourcePath still receives it, and used as the
     * source of the background image file.
     */
    LockItem lockItem;

    public Ios8LockView(Context context) {
        this(context, null);
    }

    public Ios8LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ios8LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * prepare is called only when the factory returns a view; a null result is passed through.
     */
    @Override
    public LockPasswordView createPasswordView(LockPasswordView callback, String password) {
        BasePasswordView view = LockViewFactory.createPasswordView(getContext(), callback, password);
        if (view != null) view.prepare();
        return view;
    }

    /**
     * After the base refresh, lunar and weather visibility are set from the current settings.
     */
    @Override
    public void refreshView(boolean morningOrNight) {
        super.refreshView(morningOrNight);
        boolean lunnarOpen = SettingsStore.getInstance(getContext()).isLunarOpen();
        mainView.setLunnarVisiable(lunnarOpen);
        boolean weatherOpen = SettingsStore.getInstance(getContext()).isWeatherOpen();
        mainView.setWeatherVisiable(weatherOpen);
    }

    @Override
    public boolean hasExpandedView() {
        return true;
    }

    /**
     * A null or empty path resets the main view to defaults but leaves any earlier lockItem in
     * place, so getLockBackground can still return its image.
     */
    @Override
    public void setResourcePath(String path) {
        if (path != null && !"".equals(path)) {
            lockItem = LockViewFactory.loadLockItem(path);
            if (mainView != null) mainView.setLockItem(lockItem);
        } else {
            if (mainView != null) mainView.resetToDefault();
        }
    }

    @Override
    public LockViewTypes.AnimationType getAnimationType() {
        return LockViewTypes.AnimationType.RIGHT_OUT;
    }

    /**
     * Decodes lockItem.filePath on every call. It returns null when there is no item or the file
     * is missing, and logs and returns null when decoding or the BitmapDrawable cast throws.
     */
    @Override
    public Bitmap getLockBackground() {
        try {
            if (lockItem != null && LockFileUtil.isFileExits(lockItem.filePath)) {
                return ((BitmapDrawable) BitmapDrawable.createFromPath(lockItem.filePath)).getBitmap();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    public int getFingerMagicType() {
        return 0;
    }

    public Bitmap getFingerMagicBitmap() {
        return null;
    }

    @Override
    public LockMainView getMainView() {
        // Only the first call builds the view and installs the callback; later calls return the
        // same instance.
        if (mainView == null) {
            mainView = new Ios8MainView(getContext());
            mainView.setCallback(new Ios8MainView.Callback() {

                @Override
                public void onEvent(int type) {
                    Ios8LockView.this.handleMainViewEvent(type);
                }

                @Override
                public void onBackgroundChanged(Drawable drawable) {
                    Ios8LockView.this.updateBackground(drawable);
                }

                @Override
                public void onSlideStart() {
                    // The callback is fetched on every event instead of being cached, so a
                    // replaced or cleared OnLockCallBack takes effect at once.
                    LockViewTypes.OnLockCallBack callback = getOnLockCallBack();
                    if (callback != null) callback.onSlideStart();
                }

                @Override
                public void onSlideCancel() {
                    LockViewTypes.OnLockCallBack callback = getOnLockCallBack();
                    if (callback != null) callback.onSlideCancel();
                }

                @Override
                public void onSlideEnd() {
                    LockViewTypes.OnLockCallBack callback = getOnLockCallBack();
                    if (callback != null) callback.onSlideEnd();
                }

                @Override
                public void onAddView(View view) {
                    LockViewTypes.OnLockCallBack callback = getOnLockCallBack();
                    if (callback != null) callback.onAddView(view);
                }

                @Override
                public void onRemoveView(View view) {
                    LockViewTypes.OnLockCallBack callback = getOnLockCallBack();
                    if (callback != null) callback.onRemoveView(view);
                }

                // Forwards to callUnLock and always reports false to the main view.
                @Override
                public boolean requestUnlock(boolean immediately, boolean systemKill, RunningTaskUtil.Policy policy, int retry, Bundle deliverData) {
                    callUnLock(immediately, systemKill, policy, retry, deliverData);
                    return false;
                }
            });
            // Applies a LockItem that was loaded before the view existed.
            if (lockItem != null) mainView.setLockItem(lockItem);
        }
        return mainView;
    }

    /**
     * Creates a new view on every call and routes its unlock requests to callUnLock. When there is
     * no right-screen push with a non-blank URL, the view is discarded and null is returned.
     */
    @Override
    public LockExpandedView getExpandedView() {
        BaseLockChildView view = ExpandViewProvider.ExpandViewType.RIGHT.createView(getContext());
        view.setCallback(new BaseLockChildView.ChildCallback() {
            @Override
            public void requestUnlock(boolean immediately, boolean systemKill, RunningTaskUtil.Policy policy, int retry, Bundle deliverData) {
                callUnLock(immediately, systemKill, policy, retry, deliverData);
            }
        });
        PushInfo pushInfo = PushManager2.getFirstPushInfo(getContext(), PushManager2.PushPosition.RIGHT_SCREEN_VIEW);
        if (pushInfo == null || pushInfo.getUrl() == null || pushInfo.getUrl().trim().equals("")) {
            return null;
        } else return view;
    }
}
