/*
 * Drives one purchase at a time from an attached activity. startPayment stores the item and
 * callback, checks login and queries purchase state. Only if the item is not yet owned does it
 * open the payment center, then it queries again to confirm. Network work runs on TaskExecutor
 * threads and answers return on the main thread, where they end as code 7 while the host is
 * paused. Callers attach first, forward onPause and onResume, and detach when done. reset clears
 * the item and callback after the first onComplete, so each attempt reports at most once.
 */
package com.dalneno.videopaper.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.activity.vip.VipInfoRequest;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.app.AppGlobals;
import nordaria.common.EntryNameCodec;
import nordaria.common.TaskExecutor;
import nordaria.paysdk.PaySdk;
import nordaria.session.LoginHelper;

/**
 * 支付管理
 */
public class PaymentManager {

    public static final int SPLASH_ACTIVITY_REQUEST_CODE = 1400;

    /**
     * 等待载动画状态：查询购买信息
     */
    public static final int WAIT_DIALOG_STATUS_QUERY = 1;
    /**
     * 等待载动画状态：调用支付页面
     */
    public static final int WAIT_DIALOG_STATUS_CALL_PAY_PAGE = 2;

    private OnPayResultListener payCallback;
    private PayInfo payInfo;
    private ActivityHolder activityHolder;
    private boolean useCoupon;
    private PaymentCallback resultCallback;
    private LoadingListener loadingListener;
    private CouponView couponView;

    // 是否处于前台（暂停时不处理回调）
    private boolean resumed;
    /**
     * Set when login succeeds; the purchase query it stands for runs only once the host is
     * resumed, either right away or in onResume.
     */
    private boolean pendingQuery;

    /**
     * Routes the first query to onQueryResult, which decides between delivering an owned item and
     * starting payment.
     */
    private QueryCallback queryListener = new QueryCallback() {
        @Override
        public void onResult(PayResult result) {
            onQueryResult(result);
        }
    };

    /**
     * Routes the query made after a successful payment to onPayResult, which confirms the
     * purchase.
     */
    private QueryCallback payListener = new QueryCallback() {
        @Override
        public void onResult(PayResult result) {
            onPayResult(result);
        }
    };

    /**
     * Does nothing unless attach supplied an activity. A new call replaces the item and callback
     * of any attempt still in flight.
     */
    public void startPayment(final PayInfo info, PaymentCallback callback, boolean useCoupon) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        this.resultCallback = callback;
        this.payInfo = info;
        this.useCoupon = useCoupon;

        checkLoginAndPay();
    }

    public void attach(Activity activity) {
        this.activityHolder = new ActivityHolder(activity);
    }

    /**
     * Afterwards, answers still in flight find payInfo and resultCallback null, so they end in a
     * notifyFailure that reaches nobody.
     */
    public void detach() {
        activityHolder = null;
        loadingListener = null;
        reset();
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
        resumePending();
    }

    /**
     * Runs the deferred post-login query once; clearing the flag first keeps a later onResume from
     * querying again.
     */
    public void resumePending() {
        if (pendingQuery && resumed) {
            pendingQuery = false;
            queryPayInfo(queryListener, false);
        }
    }

    /**
     * Queries on a worker thread and delivers on the main thread. Loading is always shown with
     * status 1; a failed query always hides it, showLoading hides it after a success.
     */
    public void queryPayInfo(final QueryCallback callback, final boolean showLoading) {
        if (payInfo == null) {
            return;
        }

        final Context context = AppGlobals.getAppContext();
        // The item is captured for the request, but the check below reads the field again. An
        // answer for an item that was replaced or reset in the meantime is therefore treated as a
        // failure.
        final PayInfo info = payInfo;
        updateLoading(WAIT_DIALOG_STATUS_QUERY);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final PayResult result = PaymentHelper.queryPayInfo(context, info.getResId(), info.getMainType());
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showLoading) {
                            hideLoading();
                        }
                        if (callback != null && payInfo != null && result != null
                                && payInfo.getResId() == result.resId) {
                            callback.onResult(result);
                        } else {
                            //查询失败
                            if (!showLoading) {
                                hideLoading();
                            }
                            notifyFailure(4);
                        }
                    }
                });
            }
        });
    }

    /**
     * 检测登录并支付
     */
    private void checkLoginAndPay() {
        final Activity activity = getActivity();
        if (activity == null || payInfo == null) {
            return;
        }

        if (!LoginManager.getInstance().hasUserInfo()) {
            LoginHelper.loginWithListener(activity, new LoginHelper.LoginListener(activity) {
                @Override
                public void onLoginResult(int resultCode, int errorCode) {
                    super.onLoginResult(resultCode, errorCode);
                    // A successful login does not query at once; it marks the query as pending so
                    // it waits until the host is resumed.
                    if (resultCode == 0) {
                        pendingQuery = true;
                        resumePending();
                    } else {
                        // Any failed login ends the attempt with code 1.
                        notifyFailure(1);
                    }
                }
            });
        } else {
            queryPayInfo(queryListener, false);
        }
    }

    /**
     * Reached from onQueryResult only when the item is not owned yet.
     */
    private void payWithCoupon() {
        final Activity activity = getActivity();
        if (activity == null || payInfo == null) {
            hideLoading();
            return;
        }

        updateLoading(WAIT_DIALOG_STATUS_CALL_PAY_PAGE);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                double discount = 1d;
                CouponView couponView = null;
                // 检测用户是否拥有会员
                VipInfo vipInfo;
                // The VIP lookup runs only when coupons are requested. An active VIP gets the
                // stored discount factor and a coupon view; anyone else keeps factor 1.
                if (useCoupon && (vipInfo = new VipInfoRequest().fetchVipInfo(getActivity())) != null && !vipInfo.expired) {
                    discount = AppPreferences.getInstance().getVipDiscount();
                    couponView = createCouponView();
                }

                final PayInfo info = payInfo;
                if (activity != null && info != null) {
                    // The real price is the factor times getPayPrice, e.g. 0.8 × 10 = 8. The list
                    // price fills the discount-price slot, and the order id argument is always 2.
                    PaymentHelper.startPayment(activity, 2,
                            info.getResId(), info.getMainType(),
                            0, info.getResName(), "", info.getThumbUrl(),
                            false, 0,
                            (float) EntryNameCodec.round(discount * info.getPayPrice()),
                            (float) EntryNameCodec.round(info.getPrice()), couponView,
                            info.getResourceItems(), new PaySdk.OnPayListener() {
                                @Override
                                public void onResult(final int code, final String orderId) {
                                    AppGlobals.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("QZS", "callPaySDK:"+code + " orderID"+orderId);
                                            // Zero means the SDK reported success, but ownership
                                            // is still confirmed by a second query that hides
                                            // loading on success. Any other code ends the attempt
                                            // with 5.
                                            if (code == 0) {
                                                queryPayInfo(payListener, true);
                                            } else {
                                                notifyFailure(5);
                                            }
                                        }

                                    });
                                }
                            });

                    // Hides the wait dialog on the main thread once the payment center call has
                    // returned.
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Also keeps the new view in the couponView field.
     */
    private CouponView createCouponView() {
        couponView = new CouponView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        couponView.setLayoutParams(params);
        return couponView;
    }

    private void deliverResult(PayResult result) {
        deliverResultWithCallback(result, false);
    }

    /**
     * payCallback hears only about payment results. resultCallback hears about every result and is
     * then cleared by reset.
     */
    private void deliverResultWithCallback(PayResult result, boolean isPayResult) {
        Log.d("QZS", "callbackDownloadUrl:"+resultCallback);
        if (isPayResult && payCallback != null) {
            payCallback.onPayResult(result);
        }
        if (resultCallback != null) {
            resultCallback.onComplete(null, result);
            reset();
        }
    }

    private void notifyFailure(int error) {
        Log.d("QZS", "callbackFailed:" + resultCallback);
        if (resultCallback != null) {
            resultCallback.onComplete(new PayError(error, getErrorMessage(error)), null);
            reset();
        }
    }

    // 错误码对应的提示文字，未列出的错误码返回空串
    private String getErrorMessage(int code) {
        // Codes 5 and 7, which this class also sends, fall through to the empty string.
        switch (code) {
            case -1:
                return "支付失败";
            case 1:
                return "登陆失败";
            case 2:
                return "广告播放失败";
            case 3:
                return "广告播放失败";
            case 4:
                return "获取商品信息失败";
            case 6:
                return "请求超时";
        }
        return "";
    }

    /**
     * Does nothing without a loading listener, e.g. after detach.
     */
    private void updateLoading(int status) {
        if (loadingListener != null) {
            loadingListener.onStatusChanged(status);
        }
    }

    public void hideLoading() {
        if (loadingListener != null) {
            loadingListener.dismiss();
        }
    }

    /**
     * The activity, loading listener and resumed flag are kept, so a new purchase can start at
     * once.
     */
    private void reset() {
        Log.d("QZS", "reset:");
        resultCallback = null;
        payInfo = null;
        pendingQuery = false;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPayInfo(PayInfo info) {
        payInfo = info;
    }

    private void onQueryResult(PayResult result) {
        // A paused host ends the attempt with 7 rather than opening payment in the background.
        if (!resumed) {
            hideLoading();
            notifyFailure(7);
            return;
        }

        Activity activity = getActivity();
        // Without an activity, loading is hidden and nothing is delivered.
        if (activity == null) {
            hideLoading();
            return;
        }

        if (result == null) {
            hideLoading();
            notifyFailure(4);
            return;
        }

        // The item counts as owned when buyState is 1 or a download URL is already present; either
        // case skips payment.
        if (1 == result.buyState || !TextUtils.isEmpty(result.downloadUrl)) {
            // 已购资源
            hideLoading();
            deliverResult(result);
            return;
        } else {
            payWithCoupon();
        }
    }

    private void onPayResult(PayResult result) {
        // Same pause rule as onQueryResult: a confirmation that arrives while paused ends as 7.
        if (!resumed) {
            notifyFailure(7);
            return;
        }

        if (getActivity() != null) {
            if (result != null) {
                // Passing true also notifies payCallback, since this result comes from a payment.
                deliverResultWithCallback(result, true);
            } else {
                notifyFailure(5);
            }
        }
    }

    /**
     * Never consumes an activity result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private Activity getActivity() {
        return activityHolder != null ? activityHolder.getActivity() : null;
    }

    private static class ActivityHolder {
        private Activity activity;
        private Fragment fragment;

        public ActivityHolder(Activity activity) {
            this.activity = activity;
        }

        public ActivityHolder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * A fragment, when given, takes priority over the activity and is asked every time, so the
         * result follows the fragment's current activity.
         */
        private Activity getActivity() {
            return fragment != null ? fragment.getActivity() : activity;
        }
    }

    public interface QueryCallback {
        void onResult(PayResult result);
    }

    public interface PaymentCallback {
        void onComplete(PayError error, PayResult result);
    }

    public interface LoadingListener {
        void onStatusChanged(int status);

        void dismiss();
    }
}
