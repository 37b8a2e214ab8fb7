/*
 * Hosts a campaign H5 page in a WebView under a toolbar, started through launch with a URL and an
 * optional title. onCreate binds the views, picks the toolbar title, and loads the URL or closes
 * at once when there is none. The page calls back through WebJsBridge: each bridge call carries a
 * JSON string, and its work is posted to the WebView's thread. The calls that answer invoke a page
 * function with a JSON payload, the constant 1 and the request's requestIdentify, so the page can
 * match each reply to its request. The calls that hand out account, device or signed data first
 * check that the loaded URL is on the app's own host.
 */
package com.dalneno.videopaper.campaign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipCheckService;
import com.dalneno.videopaper.util.VPRequest;
import com.dalneno.videopaper.util.WallpaperDownloader;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.action.VideoActionConstants;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.AppInfo;
import nordaria.common.NetworkUtils;
import nordaria.common.ServerUrls;
import nordaria.core2.RequestParams;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.report.ErrorReporter;

import java.util.HashMap;

import org.json.JSONObject;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class CommonCampaignWebActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys: launch writes them and onCreate reads them, so both sides must use these
     * constants.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.profile_webview)
    WebView webView;

    /**
     * Title passed in the intent; kept so onReceivedTitle can tell whether the page's own title
     * should replace the toolbar text.
     */
    private String pageTitle;

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarTinted() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);
        // Must follow setContentView: the generated binder looks the toolbar and WebView up in the
        // inflated layout and fails if either is missing.
        ButterKnife.bind(this);
        pageTitle = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(pageTitle)) {
            ToolbarUtils.setToolbarTitle(toolbar, pageTitle);
        } else {
            // No title was passed, so a loading text shows until the page reports its own title.
            ToolbarUtils.setToolbarTitle(toolbar, getResources().getString(R.string.loading_ing));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow goes through onBackPressed so it first steps back in the WebView's
                // history; if that throws, the error is logged and the activity closes anyway.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    finish();
                }

            }
        });
        String url = getIntent().getStringExtra(URL);
        // A missing or empty URL closes the activity before the WebView is configured, so
        // initWebView runs only when a page will load.
        if (!TextUtils.isEmpty(url)) {
            initWebView();
            webView.loadUrl(url);
        } else {
            finish();
        }

    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for the page to reach the bridge registered below.
        setting.setJavaScriptEnabled(true);
        WebJsBridge jsBridge = new WebJsBridge();
        // The page reaches the bridge under the name its toString returns; because toString is
        // itself a JavaScript interface method, the page can also read that name.
        webView.addJavascriptInterface(jsBridge, jsBridge.toString());
        // A default WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // use the page title only when no title was passed in
                if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                    ToolbarUtils.setToolbarTitle(toolbar, title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history first and only leaves the activity when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An empty title is left out of the intent, so onCreate falls back to the loading text and
     * then the page title. The URL is always put, and an empty one makes onCreate finish at once.
     */
    public static void launch(String url, String title) {
        Intent intent = new Intent(AppGlobals.getContext(), CommonCampaignWebActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(TITLE, title);
        }
        intent.putExtra(URL, url);
        ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
    }

    /**
     * Inner, non-static class, so its methods can reach webView and the activity. JavaScript
     * interface methods are called on a WebView background thread, so each one posts its work to
     * the WebView before touching views or calling loadUrl.
     */
    class WebJsBridge {

        @Override
        @JavascriptInterface
        public String toString() {
            return "XiuTuWeb";
        }

        /**
         * Answers with the nickname, local uid, account id as sessionid and the device id. The
         * host check sits inside the posted task because webView.getUrl must be read on the
         * WebView's thread.
         */
        @JavascriptInterface
        public void getLoginInfo(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // 账号, 设备和签名只给程序自己主机上的页面
                    if (!ServerUrls.isOwnHost(webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        // requestIdentify is echoed back unchanged; when it is absent the reply
                        // carries an empty string.
                        String requstIdentify = jsonobject.optString("requestIdentify", "");

                        JSONObject loginInfo = new JSONObject();
                        loginInfo.put("nickname", LoginManager.getInstance().getUserName());
                        loginInfo.put("uid", LoginManager.getInstance().getLocalUid(AppGlobals.getContext()));
                        loginInfo.put("sessionid", LoginManager.getInstance().getAccountId());
                        loginInfo.put("deviceid", NetworkUtils.getDeviceId(AppGlobals.getContext()));

                        // A JSONObject's toString is a valid JavaScript object literal, so it is
                        // spliced straight into the call as the first argument.
                        webView.loadUrl("javascript:assignHeaderLoginInfo(" + loginInfo + "," + 1 + ", '" + requstIdentify + "')");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }

        /**
         * Loads a reward video and replies only when onReward is called, sending an empty JSON
         * object; no reply is sent otherwise.
         */
        @JavascriptInterface
        public void playVideo(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        final String requstIdentify = jsonobject.optString("requestIdentify", "");
                        String pid = "";
                        final JSONObject paramObj = jsonobject.optJSONObject("param");
                        if (paramObj != null) {
                            // optString returns an empty string for a missing adPid, which the
                            // next check treats the same as a missing param object.
                            pid = paramObj.optString("adPid");
                        }
                        if(TextUtils.isEmpty(pid)){
                            // Fixed fallback pid used when the page supplies none.
                            pid = "101741";
                        }
                        RewardVideoHelper.loadRewardVideo(CommonCampaignWebActivity.this, pid, true);
                        // The listener is registered right after the load call and captures
                        // requestIdentify, so the later reply still matches this request.
                        RewardVideoHelper.setRewardListener(new RewardCallback() {
                            @Override
                            public void onReward() {
                                try {
                                    JSONObject resultObj = new JSONObject();
                                    webView.loadUrl("javascript:assignHeaderPlayVideo(" + resultObj +"," + 1 + ", '" + requstIdentify + "')");

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }

        /**
         * Builds the reward-ad report parameters: device id, uid, a current-millisecond timestamp,
         * fixed values adid "", adposition 0 and resid 0, plus a signature over those values.
         */
        @JavascriptInterface
        public void getReportAdMotivateParam(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!ServerUrls.isOwnHost(webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        String requstIdentify = jsonobject.optString("requestIdentify", "");
                        JSONObject paramobject = new JSONObject();
                        String deviceId = NetworkUtils.getDeviceId(AppGlobals.getContext());
                        paramobject.put("deviceid",deviceId);
                        paramobject.put("uid", LoginManager.getInstance().getLocalUid(AppGlobals.getContext()));
                        long timeStamp = System.currentTimeMillis();
                        String adid = "";
                        int adposition = 0;
                        long resid = 0;
                        paramobject.put("adid", adid);
                        paramobject.put("adposition", adposition);
                        paramobject.put("resid", resid);
                        paramobject.put("apptimestamp", timeStamp);
                        // The signature covers the values placed in the payload, converted to
                        // strings and passed in this order: resid "0", the device id, adid "", the
                        // timestamp and adposition "0".
                        String sign = VPRequest.native_request(AppGlobals.getContext(), resid + "", deviceId, adid, timeStamp + "", adposition + "");
                        // An empty signature is reported together with the app version, package
                        // name and app description, but the reply is still sent with that empty
                        // sign.
                        if (TextUtils.isEmpty(sign)) {
                            // Kept in its own try so a failure while reporting cannot stop the
                            // reply below.
                            try {
                                String version = NetworkUtils.getVersionName(AppGlobals.getContext(), AppGlobals.getContext().getPackageName());
                                ErrorReporter.report(100, version,
                                        "web_get_sign_error:vision:" + version + "_packageName:" + AppGlobals.getPackageName2() + "_" + AppInfo.describe(AppGlobals.getContext()));
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                        paramobject.put("sign", sign);
                        webView.loadUrl("javascript:assignHeaderReportAdMotivateParam(" + paramobject +","+ 1 + ", '" + requstIdentify + "')");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }

        /**
         * Builds the coin task completion parameters from param.taskguid, parenttaskguid,
         * admotivateid and extraparams. Missing fields become empty strings or 0, and a missing
         * param object sends all four as those defaults.
         */
        @JavascriptInterface
        public void getCoinCompleteTaskParam(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!ServerUrls.isOwnHost(webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        String requstIdentify = jsonobject.optString("requestIdentify", "");
                        String taskguid = "";
                        String parenttaskguid = "";
                        int admotivateid = 0;
                        String extraparams = "";
                        JSONObject paramObj = jsonobject.optJSONObject("param");
                        if(paramObj != null){
                            taskguid = paramObj.optString("taskguid");
                            parenttaskguid = paramObj.optString("parenttaskguid");
                            admotivateid = paramObj.optInt("admotivateid");
                            extraparams = paramObj.optString("extraparams");
                        }
                        JSONObject paramobject = new JSONObject();
                        long timeStamp = System.currentTimeMillis();
                        paramobject.put("taskguid",taskguid);
                        paramobject.put("parenttaskguid", parenttaskguid);
                        paramobject.put("admotivateid", admotivateid);
                        paramobject.put("extraparams", extraparams);
                        paramobject.put("apptimestamp", timeStamp);

                        // Only the timestamp, extraparams, taskguid and parenttaskguid are signed;
                        // admotivateid goes into the payload unsigned.
                        String sign = VPRequest.native_request_coin(AppGlobals.getContext(), String.valueOf(timeStamp), extraparams, taskguid, parenttaskguid);
                        if (TextUtils.isEmpty(sign)) {
                            try {
                                String version = NetworkUtils.getVersionName(AppGlobals.getContext(), AppGlobals.getContext().getPackageName());
                                // Same reporting as in the ad parameter request, told apart by the
                                // 1002 marker in the message.
                                ErrorReporter.report(100, version,
                                        "web_get_sign_error1002:vision:" + version + "_packageName:" + AppGlobals.getPackageName2() + "_" + AppInfo.describe(AppGlobals.getContext()));
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                        paramobject.put("sign", sign);
                        webView.loadUrl("javascript:assignHeaderCoinCompleteParam(" + paramobject +","+ 1 + ", '" + requstIdentify + "')");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }

        /**
         * Returns request parameters built by RequestParams.addParamsWithSession from the account
         * id and param.data. param.data is serialized back to a JSON string, or left empty when
         * absent.
         */
        @JavascriptInterface
        public void getLauncherHeaderParam(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!ServerUrls.isOwnHost(webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        String requstIdentify = jsonobject.optString("requestIdentify", "");
                        String params = "";
                        JSONObject paramObj = jsonobject.optJSONObject("param");
                        if(paramObj != null){
                            JSONObject dataObj = paramObj.optJSONObject("data");
                            if(dataObj != null){
                                params = dataObj.toString();
                            }
                        }
                        JSONObject paramobject = new JSONObject();
                        final HashMap<String, String> tmpMap = new HashMap<String, String>();
                        RequestParams.addParamsWithSession(tmpMap, params, LoginManager.getInstance().getAccountId());
                        if(tmpMap != null){
                            // Each entry the helper put into the map becomes a key of the reply
                            // object, with the same name and value.
                            for (String key : tmpMap.keySet()) {
                                paramobject.put(key, tmpMap.get(key));
                            }
                        }
                        webView.loadUrl("javascript:assignLauncherHeaderParam(" + paramobject +","+ 1 + ", '" + requstIdentify + "')");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }

        /**
         * Same flow as getLauncherHeaderParam, except the map is filled by
         * VideoActionConstants.addParamsSignedWithVideoKey and the answer goes to
         * assignCoinHeaderParam.
         */
        @JavascriptInterface
        public void getCoinHeaderParam(final String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!ServerUrls.isOwnHost(webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        String requstIdentify = jsonobject.optString("requestIdentify", "");
                        String params = "";
                        JSONObject paramObj = jsonobject.optJSONObject("param");
                        if(paramObj != null){
                            JSONObject dataObj = paramObj.optJSONObject("data");
                            if(dataObj != null){
                                params = dataObj.toString();
                            }
                        }
                        JSONObject paramobject = new JSONObject();
                        final HashMap<String, String> tmpMap = new HashMap<String, String>();
                        VideoActionConstants.addParamsSignedWithVideoKey(tmpMap, params, LoginManager.getInstance().getAccountId());
                        if(tmpMap != null){
                            for (String key : tmpMap.keySet()) {
                                paramobject.put(key, tmpMap.get(key));
                            }
                        }
                        webView.loadUrl("javascript:assignCoinHeaderParam(" + paramobject +","+ 1 + ", '" + requstIdentify + "')");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }

        /**
         * Ignores its argument and sends no reply; it only starts the VIP status check.
         */
        @JavascriptInterface
        public void refreshVipInfo(String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //刷新vip信息
                    VipCheckService.startVipCheck(AppGlobals.getContext());
                }
            });
        }

        /**
         * Ignores its argument and sends no reply; it only posts the coin info change event on the
         * app event bus. The cast to Bundle selects the post overload that takes a Bundle.
         */
        @JavascriptInterface
        public void refreshCoinInfo(String json) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //刷新coin信息
                    EventBus.getInstance().post("event_gold_coin_info_change", (Bundle) null);
                }
            });
        }

        /**
         * 下载壁纸
         */
        @JavascriptInterface
        public void downloadWallpaper(final String json) {
            // Starts a download for param.resid and param.restype. optLong gives 0 for a missing
            // or non-numeric resid, so such requests do nothing, while a missing restype is passed
            // on as 0.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonobject = new JSONObject(json);
                        JSONObject paramObj = jsonobject.optJSONObject("param");
                        if (paramObj != null) {
                            long resId = paramObj.optLong("resid");
                            int res_type = paramObj.optInt("restype");
                            //下载壁纸
                            if (resId > 0) {
                                WallpaperDownloader.dispatchDownload(resId, res_type);
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }

    }

}
