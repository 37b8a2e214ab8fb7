/*
 * Always reports that a launch should not be intercepted, whatever the extras contain.
 */
package com.dalneno.videopaper.pluginlaunch;

import android.os.Bundle;

public class LaunchInterceptor {
	public boolean shouldIntercept(Bundle extras) {
		return false;
	}
}
