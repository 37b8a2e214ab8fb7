/*
 * Long-press handler that opens the local exception list screen. It builds the intent from the
 * application context, so it adds NEW_TASK, and it launches through
 * IntentUtils.startActivitySafely. Returning false reports the long press as not consumed.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.exception.LocalExceptionListActivity;

class SettingsLongClickListener implements View.OnLongClickListener {

    final SettingsActivity activity;

    SettingsLongClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent();
        intent.setClass(AppGlobals.getAppContext(), LocalExceptionListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startActivitySafely(AppGlobals.getAppContext(), intent);
        return false;
    }

}
