/*
 * Account callback whose item selection opens MessageCenterActivity from MainActivity; only index
 * 0 is acted on, and the id argument is ignored.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.AccountUtils;
import com.dalneno.videopaper.message.MessageCenterActivity;

class MessageCenterItemListener extends AccountUtils.AccountCallback {
    final MainActivity activity;
    MessageCenterItemListener(MainActivity activity,Context context){
        super(context);
        this.activity = activity;
    }
    @Override
    public void onItemSelected(int index, int id) {
        switch (index){
            case 0:
                // The intent's component is set with the application context, but the activity
                // starts it, so the new screen opens from the activity.
                Intent intent = new Intent();
                intent.setClass(AppGlobals.getAppContext(), MessageCenterActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
