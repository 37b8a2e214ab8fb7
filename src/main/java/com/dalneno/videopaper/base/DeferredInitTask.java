/*
 * Runnable whose run() passes the held application's context to AccountUtils.loadAccount;
 * VideopaperApplication.initDeferred hands it to TaskExecutor.
 */
package com.dalneno.videopaper.base;

import com.dalneno.corelib.util.AccountUtils;

class DeferredInitTask implements Runnable {

    final VideopaperApplication application;

    DeferredInitTask(VideopaperApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        AccountUtils.loadAccount(application.getApplicationContext());
    }
}
