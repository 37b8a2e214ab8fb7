/*
 * Background job that decodes the captured head image at 200 by 200, scales it to that size and
 * uploads it as PNG. It writes the returned address into the current user and saves the profile.
 * The resulting bitmap, or null, goes to AvatarDisplayTask on the activity's handler.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountUser;
import com.dalneno.videopaper.personalcenter.common.AvatarSaver;
import com.dalneno.videopaper.personalcenter.common.ImageUtils;

class AvatarUploadTask implements Runnable {
	final PersonalInfoCenterActivity activity;
	AvatarUploadTask(PersonalInfoCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		AccountUser user = AccountManager.getInstance().getCurrentUser();
		Bitmap bitmap = null;
		try {
			// Decode errors are only logged, so bitmap stays null and nothing is uploaded.
			bitmap = ImageUtils.decodeFile(
					PersonalInfoCenterActivity.PERSONALCENTER_CAPTURE_PATH + "personal_head_img_custom.png", 200, 200);
			if (bitmap != null) {
				bitmap = ImageUtils.scaleBitmap(bitmap, 200, 200);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			String path = AccountManager.getInstance().uploadAvatar(activity, activity.handler, bitmap, "png");
			if (!TextUtils.isEmpty(path) && user != null) {
				String curPath = user.avatarUrl;
				user.avatarUrl = path;
				// If saving the profile fails, the old address is restored and bitmap is cleared,
				// so the display step keeps the old image.
				if (!AccountManager.getInstance().updateUserInfo(activity, activity.handler)) {
					user.avatarUrl = curPath;
					bitmap = null;
				} 
				AvatarSaver.save(user.uid, bitmap);
			}
		}
		// Posted in every branch that reaches here, so the view leaves the update state even when
		// nothing was uploaded.
		activity.handler.post(new AvatarDisplayTask(this, bitmap));
	}
}
