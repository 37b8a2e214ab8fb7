package com.baidu.screenlock.core.lock.lockview.base;

import android.view.View;

/**
 * Kinds shared by the lock views.
 */
public class LockViewTypes {

    /** How the lock view leaves the screen on unlock. */
    public enum AnimationType {
        RIGHT_OUT
    }

    /** The lock window's side of a lock view: slides and views added over the lock. */
    public interface OnLockCallBack {
        void onSlideStart();

        void onSlideCancel();

        void onSlideEnd();

        void onAddView(View view);

        void onRemoveView(View view);
    }
}
