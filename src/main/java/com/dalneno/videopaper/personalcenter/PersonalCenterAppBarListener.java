/*
 * Switches the toolbar's look as the app bar collapses. Fully expanded hides the toolbar user info
 * and the split line, fully collapsed shows both, and any position in between only hides the split
 * line. Both end states set the same back and more icons.
 */
package com.dalneno.videopaper.personalcenter;

import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.dalneno.videopaper.R;

class PersonalCenterAppBarListener implements AppBarLayout.OnOffsetChangedListener {

    final PersonalCenterMainActivity activity;

    PersonalCenterAppBarListener(PersonalCenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded.
        if (verticalOffset == 0) {
            activity.toolbarUserinfoLayout.setVisibility(View.GONE);
            activity.toolbarSplitLine.setVisibility(View.GONE);
            activity.backBtn.setImageResource(R.drawable.personal_center_back);
            activity.moreBtn.setImageResource(R.drawable.personal_center_more);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            activity.toolbarUserinfoLayout.setVisibility(View.VISIBLE);
            activity.toolbarSplitLine.setVisibility(View.VISIBLE);
            activity.backBtn.setImageResource(R.drawable.personal_center_back);
            activity.moreBtn.setImageResource(R.drawable.personal_center_more);
        } else {
            // In between, the user info keeps whatever visibility the last end state gave it.
            activity.toolbarSplitLine.setVisibility(View.GONE);
        }
    }

}
