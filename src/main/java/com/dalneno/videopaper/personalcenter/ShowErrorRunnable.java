/*
 * Posted by LoadUserRunnable when no account is found for the requested user; it shows a toast on
 * the activity.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.corelib.util.ToastUtils;

class ShowErrorRunnable implements Runnable {
    final LoadUserRunnable owner;

    ShowErrorRunnable(LoadUserRunnable instance) {
        owner = instance;
    }

    @Override
    public void run() {
        ToastUtils.showToast(owner.activity, "");
    }
}
