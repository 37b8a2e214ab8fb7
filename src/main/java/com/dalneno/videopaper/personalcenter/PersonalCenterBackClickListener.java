/*
 * Back button click handler; all it does is call the activity's exitPage.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

class PersonalCenterBackClickListener implements View.OnClickListener {

    final PersonalCenterMainActivity activity;

    PersonalCenterBackClickListener(PersonalCenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitPage();
    }

}
