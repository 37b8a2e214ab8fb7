/*
 * Parses an ad action from a JSON array string and carries it out: it opens a page in the in-app
 * ad browser, launches an installed app, or sends the user to a download page in that browser. The
 * constructor fills the public fields, canHandle tells whether handle will act on them, and handle
 * then runs the action. handle gets its context from AppGlobals, so that context must be set
 * first. A string that is not a JSON array is kept whole in function, which lets a bare http link
 * be handled.
 */
package com.dalneno.corelib.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.PackageChecker;
import com.dalneno.corelib.webview.AdvertSDKBrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URISyntaxException;

public class AdAction {

	public String function;
	public String packageName;
	public String intentUri;
	public String downloadUrl;
	public String url;

	public AdAction(String str) {
		try {
			JSONArray jsonArray = new JSONArray(str);
			// Only an array holding exactly one object is read; any other length leaves every
			// field null, so canHandle returns false.
			if(jsonArray != null && jsonArray.length() == 1) {
				JSONObject adObject = jsonArray.getJSONObject(0);
				// When "action" is absent, actionObj is null, so the next line throws and the
				// catch stores the raw string as function.
				JSONObject actionObj = adObject.optJSONObject("action");
				function = actionObj.optString("func");
				packageName = actionObj.optString("pkg");
				intentUri = actionObj.optString("intent");
				downloadUrl = actionObj.optString("downloadurl");
				url = actionObj.optString("url");
			}
		} catch (Exception e) {
			function = str;
			e.printStackTrace();
		}
	}

	public static void openInBrowser(final Context context, String url, AdvertSDKManager.AdvertInfo adInfo) {
		Intent intent = new Intent(context, AdvertSDKBrowserActivity.class);
		intent.putExtra("url", url);
		if(adInfo != null) {
			intent.putExtra("ad", AdvertSDKManager.toExtra(adInfo));
		}
		// NEW_TASK is needed because handle passes the application context, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtils.startActivity(context, intent);
	}

	public boolean isHttpUrl() {
		return !TextUtils.isEmpty(function) && (function.startsWith("http") || function.startsWith("https"));
	}

	public boolean canHandle() {
		if("intent.video.message.web".equals(function)
				|| "intent.ad.open.app".equals(function)
				|| isHttpUrl()) {
			return true;
		}
		return false;
	}

	public void handle() {
		if("intent.video.message.web".equals(function)) {
			// 打开浏览器
			openInBrowser(AppGlobals.getAppContext(), url, null);
		} else if("intent.ad.open.app".equals(function)) {
			if(PackageChecker.isInstalled(AppGlobals.getAppContext(), packageName)) {
				try {
					// With no intent URI, the package's launch intent is used;
					// getLaunchIntentForPackage returns null when the package has no launcher
					// activity.
					Intent intent = TextUtils.isEmpty(intentUri) ? AppGlobals.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName) : parseAppIntent(intentUri);
					IntentUtils.startActivity(AppGlobals.getApplicationContext(), intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 打开downloadUrl，浏览器下载
				openInBrowser(AppGlobals.getAppContext(), downloadUrl, null);
			}
		} else if(isHttpUrl()) {
			// 打开浏览器
			openInBrowser(AppGlobals.getAppContext(), function, null);
		}
	}

	private Intent parseAppIntent(String uri) throws URISyntaxException {
		Intent intent = Intent.parseUri(uri, 0);
		// Clearing the selector, the URI grant flags and any component from another package keeps
		// the parsed intent aimed only at packageName, with no URI permission grants.
		intent.setSelector(null);
		intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		ComponentName component = intent.getComponent();
		if (component != null && !packageName.equals(component.getPackageName())) {
			intent.setComponent(null);
		}
		intent.setPackage(packageName);
		return intent;
	}

}
