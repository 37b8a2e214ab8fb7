package com.baidu.screenlock.core.common.pushmsg;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Feed entries whose pushPos is "LeftScreen" are routed here; showing one opens its target and tells the
 * callback.
 */
public class LeftScreenView extends PushView {
	private final String viewName = "LeftScreen";

	@Override
	public String getName() {
		return viewName;
	}

	@Override
	public void show(Context context, PushInfo pushInfo, Bitmap icon, PushType.PushCallback callback) {
		if (open(context, pushInfo) && callback != null) {
			callback.onPushShown(pushInfo);
		}
	}
}
