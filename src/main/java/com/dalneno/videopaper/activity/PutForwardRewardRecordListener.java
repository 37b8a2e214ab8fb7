/*
 * Opens the reward record screen from the withdrawal page, passing a title from the app's string
 * resources under EXTRA_TITLE. The intent's target class is set with the application context,
 * while the launch itself goes through the activity with the NEW_TASK flag set.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

import com.dalneno.videopaper.R;

class PutForwardRewardRecordListener implements View.OnClickListener {

    final PutForwardActivity activity;

    PutForwardRewardRecordListener(PutForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), MyRewardGoldRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MyRewardGoldRecordActivity.EXTRA_TITLE, activity.getString(R.string.activit_my_reward_present_title));
        activity.startActivity(intent);
    }

}
