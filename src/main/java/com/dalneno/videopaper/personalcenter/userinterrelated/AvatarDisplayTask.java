/*
 * Runs on the activity's handler after an avatar upload attempt. When a bitmap arrived, it
 * recycles the previous head bitmap, keeps the new one and shows a rounded copy. It then returns
 * the view to the display state.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.graphics.Bitmap;

import com.dalneno.videopaper.personalcenter.common.ImageUtils;

class AvatarDisplayTask implements Runnable {
	final AvatarUploadTask avatarTask;
	final Bitmap bitmap;
	AvatarDisplayTask(AvatarUploadTask avatarTask, Bitmap bitmap) {
		this.avatarTask = avatarTask;
		this.bitmap = bitmap;
	}
	@Override
	public void run() {
		if (bitmap != null) {
			// The old bitmap is recycled before the field is overwritten, while it can still be
			// reached.
			ImageUtils.recycle(avatarTask.activity.headBitmap);
			avatarTask.activity.headBitmap = bitmap;
			avatarTask.activity.headImageItem
					.setContentImgBitmap(ImageUtils.toRoundBitmap(avatarTask.activity.headBitmap,
							200.0F));
		}
		avatarTask.activity.setViewState(PersonalInfoCenterActivity.ViewState.DISPLAY);
	}
}
