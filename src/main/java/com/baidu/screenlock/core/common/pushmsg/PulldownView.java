/*
 * Push view named "Pulldown"; the push manager keeps only entries whose pushPos equals that name,
 * unless that push type is disabled.
 */
package com.baidu.screenlock.core.common.pushmsg;

import android.content.Context;
import android.graphics.Bitmap;

public class PulldownView extends PushView {
	private final String viewName = "Pulldown";
	
	@Override
	public String getName() {
		return viewName;
	}
	
	@Override
	public void show(Context context, PushInfo pushInfo, Bitmap icon, PushType.PushCallback callback) {

	}
}
