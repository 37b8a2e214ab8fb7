/*
 * Parses an advert's click action and carries it out by launching an installed app, following a
 * deep link or making a web jump. The input is either a one-element JSON array holding an action
 * object or a bare URL string. The constructor fills the public fields. Call setAdvertInfo before
 * handleAction when deep links or the package fallback are wanted, since both read advertInfo.
 * handleAction tries its branches in a fixed order (web-message function, open-app function, deep
 * link, then web URL) and reports whether one ran.
 */
package com.dalneno.corelib.bean;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.ad.AdvertJumper;

import nordaria.common.ActivityLauncher;
import com.dalneno.corelib.util.PackageChecker;
import nordaria.common.CollectionUtils;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class AdvertAction {

    public String funcName;        //功能方法

    public String url;             //web url

    public String packageName;     //应用包名

    public String intentUri;       //app的打开intent

    public String downloadUrl;     //下载地址

    public long resId;             //资源id

    public long topicId;           //专栏id

    public AdvertSDKManager.AdvertInfo advertInfo;  //广告信息

    /**
     * A parse failure, such as text that is not a JSON array, makes the whole input both funcName
     * and url. A string starting with http is then recognised by isWebUrl.
     */
    public AdvertAction(String actionJson) {
        try {
            JSONArray array = new JSONArray(actionJson);
            // An array with zero or several elements is ignored and every field stays null or 0.
            // handleAction then returns false unless advertInfo has a deep link.
            if (array != null && array.length() == 1) {
                JSONObject objItem0 = array.getJSONObject(0);
                JSONObject action = objItem0.optJSONObject("action");
                funcName = action.optString("func");
                packageName = action.optString("pkg");
                intentUri = action.optString("intent");
                downloadUrl = action.optString("downloadurl");
                url = action.optString("url");
                resId = action.optLong("resid");
                topicId = action.optLong("topicid");
            }
        } catch (Exception e) {
            //解析异常，说明后台给的不是json字符串，而且直接是web url
            funcName = actionJson;
            url = actionJson;
            ErrorLogger.log(e);
        }
    }

    /**
     * Tests funcName, not url. After a parse failure funcName holds the raw input, which is how a
     * bare link is recognised.
     */
    public boolean isWebUrl() {
        boolean rst = false;
        if (!TextUtils.isEmpty(funcName) && (funcName.startsWith("http") || funcName.startsWith("https"))) {
            rst = true;
        }
        return rst;
    }

    /**
     * Covers only the cases handleAction acts on without a deep link. An action with only a deep
     * link returns false here, although handleAction may still return true for it.
     */
    public boolean isDirectAction() {
        return "intent.video.message.web".equals(funcName)
                || "intent.ad.open.app".equals(funcName)
                || isWebUrl();
    }

    /**
     * 根据包名拉起app
     *
     * @return ture代表app被拉起，否则没拉起
     */
    private boolean launchPackage(String pkg) {
        // Returns false when the package is not installed, when building the intent throws, or
        // when the launcher reports failure. A non-empty intentUri replaces the package's default
        // launch intent, including when openFallback passes advertInfo.pkgName.
        boolean rst = false;
        boolean installed = PackageChecker.isInstalled(AppGlobals.getContext(), pkg);
        try {
            if (installed) {
                Intent intent;
                if (TextUtils.isEmpty(intentUri)) {
                    intent = AppGlobals.getContext().getPackageManager().getLaunchIntentForPackage(pkg);
                } else {
                    intent = Intent.parseUri(intentUri, 0);
                }
                rst = ActivityLauncher.launch(AppGlobals.getAppContext(), intent);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return rst;
    }

    //以web的形式打开
    private void openFallback() {
        // Prefers opening the app named by advertInfo.pkgName. If there is no advertInfo, no
        // package name, or the launch fails, it jumps to url.
        if (advertInfo == null || TextUtils.isEmpty(advertInfo.pkgName)) {
            AdvertJumper.jump(AppGlobals.getContext(), url, advertInfo);
        } else if (!launchPackage(advertInfo.pkgName)) {
            AdvertJumper.jump(AppGlobals.getContext(), url, advertInfo);
        }
    }

    /**
     * 处理广告数据的action
     */
    public boolean handleAction() {
        boolean rst = false;
        if ("intent.video.message.web".equals(funcName)) {
            openFallback();
            rst = true;
        } else if ("intent.ad.open.app".equals(funcName)) {
            // An app that is missing or fails to launch sends the user to downloadUrl instead; the
            // branch counts as handled either way.
            if (!launchPackage(packageName)) {
                AdvertJumper.jump(AppGlobals.getContext(), downloadUrl, advertInfo);
            }
            rst = true;
        } else if (hasDeepLink()) {
            // The deep link is launched only if some activity resolves it; otherwise the web url
            // is opened.
            if (canResolveDeepLink()) {
                ActivityLauncher.launch(AppGlobals.getContext(), buildDeepLinkIntent());
                rst = true;
            } else {
                AdvertJumper.jump(AppGlobals.getContext(), url, advertInfo);
                rst = true;
            }
        } else if (isWebUrl()) {
            openFallback();
            rst = true;
        }
        return rst;
    }

    private Intent buildDeepLinkIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertInfo.deepLink));
        // Combined with NEW_TASK, CLEAR_TASK clears any existing task the target would join before
        // starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean canResolveDeepLink() {
        PackageManager packageManager = AppGlobals.getAppContext().getPackageManager();
        // Queries with the same intent that will be launched, so the check and the launch agree on
        // data and flags.
        List<ResolveInfo> listAppInfos = packageManager.queryIntentActivities(buildDeepLinkIntent(), 0);
        return CollectionUtils.isNotEmpty(listAppInfos);
    }

    /**
     * 是否具有deepLink
     */
    public boolean hasDeepLink() {
        boolean rst = false;
        // The literal text "null" counts as absent, as do null and empty strings.
        if (advertInfo != null && !TextUtils.isEmpty(advertInfo.deepLink) && !"null".equals(advertInfo.deepLink)) {
            rst = true;
        }
        return rst;
    }

    public void setAdvertInfo(AdvertSDKManager.AdvertInfo advertInfo) {
        this.advertInfo = advertInfo;
    }

}
