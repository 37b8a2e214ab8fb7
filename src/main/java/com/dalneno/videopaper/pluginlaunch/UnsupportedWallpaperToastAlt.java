/*
 * Same message as UnsupportedWallpaperToast, also shown with the application context.
 */
package com.dalneno.videopaper.pluginlaunch;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ToastUtils;

final class UnsupportedWallpaperToastAlt implements Runnable {
	@Override
	public void run() {
		ToastUtils.show(AppGlobals.getAppContext(), "手机不支持动态壁纸");
	}
}
