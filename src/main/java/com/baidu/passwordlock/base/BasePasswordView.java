package com.baidu.passwordlock.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The base of the lock's password pages.
 */
public abstract class BasePasswordView extends FrameLayout implements LockPasswordView {

    public BasePasswordView(Context context) {
        super(context);
    }

    /** Readies the page before it is shown. */
    public abstract void prepare();
}
