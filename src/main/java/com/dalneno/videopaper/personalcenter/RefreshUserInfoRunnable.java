/*
 * Applies the loaded profile to the header. With no info it hides subscribe and zeroes the counts.
 * Otherwise it shows the follow and chat controls only for other users, fills in the counts, and
 * arranges the one-time follow guide.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.videopaper.R;

class RefreshUserInfoRunnable implements Runnable {
	final PersonalCenterMainActivity activity;
	
	RefreshUserInfoRunnable(PersonalCenterMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Without user info, the chat button's visibility is left as it was.
		if (activity.userInfo == null) {
			activity.subscribeBtn.setVisibility(View.GONE);
			activity.followerCount.setText("0");
			activity.followWithInterestCount.setText("0");
		} else {
			// On the user's own profile, neither follow nor chat is offered.
			if (PersonalCenterMainActivity.isCurrentUser(activity, activity.userId)) {
				activity.subscribeBtn.setVisibility(View.GONE);
				activity.chatBtn.setVisibility(View.GONE);
			} else {
				activity.subscribeBtn.setVisibility(View.VISIBLE);
				activity.chatBtn.setVisibility(View.VISIBLE);
				// This static flag, not the visibility set just above, decides chat: the button
				// stays visible only while followStateChanged is true.
				if (PersonalCenterMainActivity.followStateChanged) {
					activity.chatBtn.setVisibility(View.VISIBLE);
				} else {
					activity.chatBtn.setVisibility(View.GONE);
				}
				// Any non-zero followState shows the gray "already following" style; zero shows
				// the red follow button.
				if (activity.userInfo.followState != 0) {
					activity.subscribeBtn.setText(R.string.personal_center_already_follow_with_interest);
					activity.subscribeBtn.setBackgroundResource(R.drawable.personal_center_gray_btn);
				} else {
					activity.subscribeBtn.setText(R.string.video_detail_follow);
					activity.subscribeBtn.setBackgroundResource(R.drawable.personal_center_red_btn);
				}
			}
			// Counts become text by string concatenation, so 12 shows as "12".
			String _follower = "" + activity.userInfo.followerCount;
			String _followWithInterest = "" + activity.userInfo.followWithInterestCount;
			activity.followerCount.setText(_follower);
			activity.followWithInterestCount.setText(_followWithInterest);
			
			// Show the follow guide only once, and only for other users
			if(activity.subscribeBtn.getVisibility() == View.VISIBLE
					&& !ActionReporter.hasFlag("tag_is_show_follow_scribe_grzx")
					&& !PersonalCenterMainActivity.isCurrentUser(activity.getApplicationContext(), activity.userId)){
				// Registered for the next layout pass because the button's position and size are
				// only known after layout; the listener sets the flag checked above, so the guide
				// appears once.
				activity.subscribeBtn.getViewTreeObserver().addOnGlobalLayoutListener(
						new FollowGuideLayoutListener(this));
			}else{
				// Hidden whenever the guide is not due, including on later refreshes after it was
				// shown.
				activity.followScribeGuideview.setVisibility(View.GONE);
			}
		}
	}
}
