package com.baidu.screenlock.core.lock.lockview;

import android.content.Context;

import com.baidu.passwordlock.base.BasePasswordView;
import com.baidu.passwordlock.base.LockPasswordView;
import com.baidu.screenlock.core.common.model.LockItem;

/**
 * Makes the parts a lock view shows from its resource: the lock item and the password page.
 */
public class LockViewFactory {

    /**
     * The password page for the password. The program has no password page of its own (the lock
     * runs without one), so there is none: callers keep null.
     */
    public static BasePasswordView createPasswordView(Context context, LockPasswordView callback, String password) {
        return null;
    }

    /** The lock item of a lock resource: its files are under path. */
    public static LockItem loadLockItem(String path) {
        LockItem item = new LockItem();
        item.lockType = LockType.LOCKTYPE_IOS8.getType();
        item.skinId = LockType.LOCKTYPE_IOS8.getSkinId();
        item.filePath = path;
        return item;
    }
}
