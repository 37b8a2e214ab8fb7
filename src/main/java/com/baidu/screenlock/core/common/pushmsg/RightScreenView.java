/*
 * Push view named "RightScreen", the name the push manager compares with each entry's pushPos and
 * checks against disabled push types.
 */
package com.baidu.screenlock.core.common.pushmsg;

import android.content.Context;
import android.graphics.Bitmap;

public class RightScreenView extends PushView {
	private final String viewName = "RightScreen";
	
	@Override
	public String getName() {
		return viewName;
	}
	
	@Override
	public void show(Context context, PushInfo pushInfo, Bitmap icon, PushType.PushCallback callback) {

	}
}
