package com.baidu.screenlock.core.common.pushmsg;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Feed entries whose pushPos is "Analytics" are routed here: they are only counted, never drawn, so
 * showing one just tells the callback.
 */
public class AnalyticsView extends PushView {
	private final String viewName = "Analytics";

	@Override
	public String getName() {
		return viewName;
	}

	@Override
	public void show(Context context, PushInfo pushInfo, Bitmap icon, PushType.PushCallback callback) {
		if (callback != null) {
			callback.onPushShown(pushInfo);
		}
	}
}
