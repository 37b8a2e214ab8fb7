/*
 * Fetches the user's VIP info from ServerUrls.USER_INFO_URL. It can go through the BaseRequest
 * path used by VipCheckService or run synchronously through fetchVipInfo, and both try an
 * automatic login first.
 */
package com.dalneno.videopaper.activity.vip;

import android.content.Context;

import nordaria.common.ServerUrls;
import nordaria.error.ApiException;
import nordaria.log.ErrorLogger;
import nordaria.request3.BaseRequest;
import nordaria.session.LoginHelper;

import com.dalneno.http.HttpManager;

/**
 *
 * 更新用户VIP信息的请求
 */
public class VipInfoRequest extends BaseRequest<VipInfo> {

    public VipInfoRequest() {
        super(ServerUrls.USER_INFO_URL);
    }

    @Override
    protected void prepare(Context ctx) {
        LoginHelper.tryAutoLogin(ctx);
    }

    /**
     * Set to true only after fetchVipInfo succeeds; resetVipLoaded clears it.
     */
    public static boolean vipLoaded = false;

    /**
     * 重置是否进行Vip加载的标志
     */
    public static void resetVipLoaded() {
        vipLoaded = false;
    }

    public VipInfo fetchVipInfo(Context ctx) {
        LoginHelper.tryAutoLogin(ctx);
        VipInfo vipInfo = null;

        try {
            vipInfo = HttpManager.newLoader(ctx).setUrl(ServerUrls.USER_INFO_URL).toCall().<VipInfo>executeTyped(VipInfo.class).getData();
            vipLoaded = true;
        } catch (ApiException e) {
            ErrorLogger.log(e);
            // An API failure yields a record with both memberships expired, so callers store the
            // user as non-VIP instead of receiving null.
            vipInfo = new VipInfo("1970-01-01", true, "1970-01-01", true);
        }

        return vipInfo;
    }
}
