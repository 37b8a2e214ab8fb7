/*
 * Starts third-party sign-in through the WeChat, QQ and Weibo SDKs, and opens the app's own login
 * screens by intent action. SDK objects live in static fields, so registerWxApi must run before
 * loginWithWeChat and initQq before loginWithQq. The host Activity must forward onActivityResult
 * to handleQqActivityResult and handleWeiboActivityResult so the SDKs can deliver results to the
 * listeners created earlier. Each login or open method checks the network before starting and
 * shows a toast instead when offline.
 */
package nordaria.account2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.vellano.account.login.sso.QqLoginListener;
import com.vellano.account.login.sso.WeiboLoginListener;
import com.dian91.account.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import nordaria.account.AccountConfig;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;

/**
 * 第三方登录（wx/qq/weibo）
 */
public class ThirdPartyLogin {
    /**
     * Set together with qqListener by initQq; the same listener receives both login callbacks and
     * forwarded activity results.
     */
    private static Tencent tencent;
    private static IUiListener qqListener;
    /**
     * Replaced on each loginWithWeibo, so activity results go to the handler from the latest
     * attempt.
     */
    private static SsoHandler weiboSsoHandler;

    public static IWXAPI wxApi = null;
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";

    /**
     * Creates the API only once; the receiver, registered on the given context only on that first
     * call, registers the app id again whenever the refresh broadcast arrives.
     */
    public static void registerWxApi(final Context context) {
        try {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(context, AccountConfig.wxAppId, true);
                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        wxApi.registerApp(AccountConfig.wxAppId);
                    }
                };
                context.registerReceiver(broadcastReceiver, new IntentFilter(
                        "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public static void loginWithWeChat(final Context context) {

        // The install check runs before the network check, so a missing app is reported even when
        // offline.
        if (!isPackageInstalled(context, "com.tencent.mm")) {
            Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        
        if (!DeviceInfo.isNetworkConnected(context)) {
            LoginSessionManager.showToast(context, R.string.loginsdk_net_err);
            return;
        }

        // Null when registerWxApi was not called or threw, so only a failure toast appears.
        if (wxApi == null) {
            Toast.makeText(context, "初始化失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "微信登录跳转中...", Toast.LENGTH_SHORT).show();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state value is sent with the request and comes back with the auth response.
            req.state = "example_login";
            wxApi.sendReq(req);
        }
    }


    /**
     * 初始化QQ登录
     */
    public static void initQq(Activity activity, Handler qqHandler, ProgressDialog progress) {
        tencent = Tencent.createInstance(AccountConfig.qqAppId, activity.getApplicationContext());
        qqListener = new QqLoginListener(activity, qqHandler, progress);
    }

    public static void loginWithQq(Activity activity) {
        if (!DeviceInfo.isNetworkConnected(activity)) {
            LoginSessionManager.showToast(activity, R.string.loginsdk_net_err);
            return;
        }

        // Does nothing if initQq was not called. With a still-valid session it only logs out, so a
        // second call is needed to start a login.
        if (tencent == null || tencent.isSessionValid()) {
            // 会话仍有效时注销
            if (tencent != null) {
                tencent.logout(activity);
            }
        } else {
            Toast.makeText(activity, "QQ登录跳转中..", Toast.LENGTH_LONG).show();
            tencent.login(activity, "all", qqListener);
        }
    }

    public static void handleQqActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the QQ SDK; other results are ignored
        // here.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    public static void loginWithWeibo(Activity activity, Handler weiboHandler, ProgressDialog progress) {

        try {
            if (!DeviceInfo.isNetworkConnected(activity)) {
                LoginSessionManager.showToast(activity, R.string.loginsdk_net_err);
                return;
            }
            Toast.makeText(activity, "微博登录跳转中..", Toast.LENGTH_LONG).show();
            weiboSsoHandler = new SsoHandler(activity);
            weiboSsoHandler.authorize(new WeiboLoginListener(activity, weiboHandler, progress));
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

    }

    public static void handleWeiboActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Uses an implicit intent built from the action string; the type extra tells the opened
     * activity which login mode to show.
     */
    public static void openCommonLogin(Context context, int type) {

        if (!DeviceInfo.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
            return;
        }
        String activityName = "com.vellano.account.login.CommonLoginActivity";
        Intent intent = new Intent(activityName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void openBaiduLogin(Context context) {
        if (!DeviceInfo.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent("com.vellano.account.login.BaiduLoginActivity");
        context.startActivity(intent);
    }

    /**
     * getPackageInfo throws when the package is absent; the catch turns that, or any other
     * exception, into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
}
