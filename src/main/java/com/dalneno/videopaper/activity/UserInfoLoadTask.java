/*
 * Fetches the current account's user detail from FollowerRepository and copies its nickname,
 * avatar URL and signature into VideopaperPrefs. A null result or null data leaves the stored
 * values unchanged.
 */
package com.dalneno.videopaper.activity;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.net.result.UserResult;
import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.UserDetail;
import com.dalneno.videopaper.base.VideopaperPrefs;

class UserInfoLoadTask implements Runnable {
	final MainActivity activity;
	UserInfoLoadTask(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// The id is read from AccountManager each time the task runs, so it reflects whichever
		// account is current at that moment.
		final long userId = AccountManager.getInstance().getUserId(activity);
		UserResult result = FollowerRepository
				.getUserDetail(activity, userId);
		if (result != null && result.data != null) {
			VideopaperPrefs.getInstance()
					.setNickname(((UserDetail) result.data).nickname);
			VideopaperPrefs.getInstance()
					.setAvatarUrl(((UserDetail) result.data).avatarUrl);
			VideopaperPrefs.getInstance()
					.setSignature(((UserDetail) result.data).signature);
		}
	}
}
