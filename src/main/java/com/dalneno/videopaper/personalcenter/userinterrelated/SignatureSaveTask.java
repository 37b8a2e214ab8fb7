package com.dalneno.videopaper.personalcenter.userinterrelated;

import com.vellano.account.login.AccountManager;

class SignatureSaveTask implements Runnable {
	final String signature;
	final PersonalInfoCenterActivity activity;
	SignatureSaveTask(PersonalInfoCenterActivity activity, String signature) {
		this.activity = activity;
		this.signature = signature;
	}
	@Override
	public void run() {
		// tips starts as the failure text and becomes the success text only when neither call
		// throws and the update reports success; it is always posted.
		final StringBuffer tips = new StringBuffer("签名保存失败");
		try {
			AccountManager.getInstance().getCurrentUser().signature = signature;
			if (AccountManager.getInstance().updateUserInfo(activity, activity.handler)) {
				tips.delete(0, tips.length());
				tips.append("签名保存成功!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.post(new SignatureResultTask(this, tips));
	}
}
