/*
 * Buys video wallpapers and queries whether one was already bought, reporting results through
 * EventBus posts, analytics events and toasts. A single shared instance holds one PaymentManager,
 * which initPayTask creates lazily from the first context given; buyVideo and queryVideoPurchase
 * then reuse it. buyVideoAfterLogin refreshes VIP info and runs the query only after that. The
 * pause, resume and cancel methods forward to the manager when it exists.
 */
package com.dalneno.videopaper.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipConfigHelper;
import nordaria.app.AppGlobals;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;

public class VideoPaymentHelper {

    private static VideoPaymentHelper instance = null;
    private PaymentManager paymentTask;

    public static synchronized VideoPaymentHelper getInstance() {
        if (instance == null) {
            instance = new VideoPaymentHelper();
        }
        return instance;
    }

    /**
     * Only an Activity context is attached and gets wait-dialog callbacks. These call its public
     * showWaitDialog(int) and hideWaitDialog() by reflection and log any failure.
     */
    public void initPayTask(Context context) {
        paymentTask = new PaymentManager();
        if (context instanceof Activity) {
            paymentTask.attach((Activity) context);

            final Context c = context;
            final Class<?> cls = context.getClass();
            PaymentManager.LoadingListener loadListener = new PaymentManager.LoadingListener() {
                @Override
                public void onStatusChanged(int status) {
                    try {
                        cls.getMethod("showWaitDialog", int.class).invoke(c, status);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void dismiss() {
                    try {
                        cls.getMethod("hideWaitDialog").invoke(c);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            };
            paymentTask.setLoadingListener(loadListener);
        }
    }

    /**
     * 购买动态壁纸
     */
    public void buyVideo(final Context context, final MediaItem item, final int downloadType) {
        if (paymentTask == null) {
            initPayTask(context);
        }

        final PayInfo payInfo = PayInfo.fromVideo(item);

        paymentTask.startPayment(payInfo, new PaymentManager.PaymentCallback() {
            @Override
            public void onComplete(PayError error, PayResult result) {
                // Success needs no error and a non-null result. A VIP-free item that came back
                // with a download URL is counted as a zero-cost VIP download. Every other success,
                // e.g. a paid item or a VIP-free one with an empty URL, is counted as a normal pay
                // success.
                if (error == null && result != null) {
                    //统计支付成功
                    if (item.vipFree && !TextUtils.isEmpty(result.downloadUrl)) {
                        //vip热豆零元购成功统计
                        Analytics.onEvent(AppGlobals.getContext(), 30000032, AppGlobals.getContext().getResources().getString(R.string.wallpaper_vip_free_vip_download_success));
                    } else {
                        Analytics.onEvent(AppGlobals.getContext(), 30000032, AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_success));
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("DownloadUrl", result.downloadUrl);
                    bundle.putInt("DownloadForType", downloadType);
                    // DownloadUrl is passed through as returned, possibly null or empty, together
                    // with the caller's DownloadForType.
                    EventBus.getInstance().post("event_buy_video_complete", bundle);

                } else {
                    // A failure shows the error message as a short toast, unless the message is
                    // empty.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        Toast.makeText(AppGlobals.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, true);
    }

    /**
     *播放页视频收费时判断VIP状态需要耗时时需执行此方法
     * */
    public void buyVideoAfterLogin(final Context context, final MediaItem item,
                                   final int downloadType) {
        // The query waits for onRefreshed, so it never runs if the refresh does not call back.
        VipConfigHelper.refreshVipInfo(context, new VipConfigHelper.Callback2() {
            @Override
            public void onRefreshed() {
                // vip信息获取成功后
                queryVideoPurchase(context, item, downloadType);
            }
        });
    }

    /**
     * 查询动态壁纸购买状态
     **/
    public void queryVideoPurchase(final Context context, final MediaItem item, final int downloadType) {
        if (paymentTask == null) {
            initPayTask(context);
        }
        // The pay info is set just before querying because the manager is shared with buyVideo.
        paymentTask.setPayInfo(PayInfo.fromVideo(item));
        paymentTask.queryPayInfo(new PaymentManager.QueryCallback() {
            @Override
            public void onResult(PayResult result) {
                if (result != null) {
                    // The VIP-free download event is logged on every query result that has a URL,
                    // not only at purchase time.
                    if (item.vipFree && !TextUtils.isEmpty(result.downloadUrl)) {
                        //vip热豆零元购成功统计
                        Analytics.onEvent(AppGlobals.getContext(), 30000032, AppGlobals.getContext().getResources().getString(R.string.wallpaper_vip_free_vip_download_success));
                    }

                    //如果已经购买
                    Bundle bundle = new Bundle();
                    bundle.putInt("DownloadForType", downloadType);

                    // DownloadUrl is always present, as an empty string when no URL came back. The
                    // query-complete event is followed by a login-success event with no extras.
                    if (!TextUtils.isEmpty(result.downloadUrl)) {
                        bundle.putString("DownloadUrl", result.downloadUrl);
                    } else {
                        bundle.putString("DownloadUrl", "");
                    }
                    EventBus.getInstance().post("event_buy_video_query_complete", bundle);
                    EventBus.getInstance().post("event_video_detail_login_success", (Bundle) null);

                }
            }

        }, true);
    }

    public void cancelTasks() {
        if (paymentTask != null) {
            paymentTask.detach();
        }
    }

    public void resumeTasks() {
        if (paymentTask != null) {
            paymentTask.onResume();
        }
    }

    public void pauseTasks() {
        if (paymentTask != null) {
            paymentTask.onPause();
        }
    }
}
