/*
 * Static bridge to the account and pay SDKs. It opens the payment center after login checks, reads
 * purchase state from the content API, and converts prices. startPayment and queryPayInfo both
 * check login before doing anything else.
 */
package com.dalneno.videopaper.payment;

import android.content.Context;

import com.vellano.account.login.LoginManager;
import com.vellano.account.pay.PaymentLauncher;
import com.vellano.account.pay.bean.PayResourceItem;

import nordaria.api4.ContentApi;
import nordaria.common.ActivityLauncher;
import nordaria.core2.Response2;
import nordaria.paycenter.PaymentCenterConfig;
import nordaria.paysdk.PaySdk;
import nordaria.session.LoginHelper;

import java.util.ArrayList;

public class PaymentHelper {

    /**
     * 发起资源支付（支持传入优惠券）
     * @param couponView    优惠券视图容器 CouponView
     */
    public static void startPayment(final Context context, int orderId, long resId, int mainType, int secondType, String productName, String desc,
                                    String imgUrl, boolean autoDownload, int isDiff, float realPrice, float discountPrice, CouponView couponView,
                                    ArrayList<PayResourceItem> resourceItems, final PaySdk.OnPayListener listener) {
        //1、登录
        if (!LoginManager.getInstance().hasUserInfo()) {
            // With no user info the login screen opens and the call ends without invoking
            // listener, so the caller gets no result for this attempt.
            LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context));
            return;
        }

        //2、检测登录是否有效
        if (!LoginHelper.tryAutoLogin(context)) {
            if (listener != null) {
                // Code 1 with a fixed message tells the caller the stored login could not be
                // renewed.
                listener.onResult(1, "error:login fail");
            }
            return;
        }

        //3、支付
        PaymentLauncher.getInstance().startPaymentCenter(context, orderId, resId, mainType, secondType, productName, desc, imgUrl, autoDownload, isDiff, realPrice, discountPrice, realPrice, 0, new PaymentCenterConfig(couponView), resourceItems, listener);
    }

    /**
     * 查询购买信息
     * @param resId     商品ID
     */
    public static PayResult queryPayInfo(final Context context, long resId, int mainType) {
        // 已登录时需先确认登录有效，未登录时直接查询
        if (LoginManager.getInstance().hasUserInfo() && !LoginHelper.tryAutoLogin(context)) {
            return null;
        }

        Response2 response = ContentApi.fetchPurchaseInfo(context, resId, mainType, true);
        // Null is returned for a failed auto login, a null response, missing page info or an
        // unsuccessful page. Otherwise the data is cast to PayResult. PaymentManager calls this
        // from a TaskExecutor task.
        if (response != null && response.getPageInfo() != null && response.getPageInfo().isSuccess()) {
            return (PayResult) response.data;
        }

        return null;
    }

    /**
     * 获取转换后价格
     */
    public static double formatPrice(double priceId) {
        // Divides a value kept in hundredths by 100, e.g. 1999 becomes 19.99, then passes it to
        // ActivityLauncher.round with 2.
        double price = priceId / 100.0d;
        return ActivityLauncher.round(price, 2);
    }

}
