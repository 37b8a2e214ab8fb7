/*
 * Runs the purchase and purchase-status flows for foreground wallpapers and for a pack that
 * combines a foreground wallpaper with a bindPic picture. Results reach other screens only through
 * EventBus posts, analytics events and toasts. A single shared instance holds one PaymentManager,
 * which initPayTask creates lazily from the first context passed in; the buy and query methods
 * then reuse it until the field is set back to null. The AfterLogin methods refresh VIP info first
 * and query status only after that. The combined status query runs as a chain, foreground first
 * and then bindPic, and posts one event at the end that carries both download URLs.
 */
package com.dalneno.videopaper.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipConfigHelper;
import com.dalneno.videopaper.base.AppPreferences;
import nordaria.app.AppGlobals;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;

public class ForegroundPaymentHelper {

    private static ForegroundPaymentHelper instance = null;
    /**
     * Shared by every flow, so each query sets its pay info right before it runs. Because the
     * manager is created only once, a later call with a different Context keeps using the Activity
     * attached at creation until the field is reset to null.
     */
    private PaymentManager paymentTask;

    /**
     * Lazy singleton, synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ForegroundPaymentHelper getInstance() {
        if (instance == null) {
            instance = new ForegroundPaymentHelper();
        }
        return instance;
    }

    public void initPayTask(Context context) {
        paymentTask = new PaymentManager();
        if (context instanceof Activity) {
            paymentTask.attach((Activity) context);

            final Context c = context;
            final Class<?> cls = context.getClass();
            // Looks up showWaitDialog(int) and hideWaitDialog() by reflection on the context's
            // runtime class. They must therefore be public, since getMethod sees only public
            // methods, inherited ones included. If the lookup or the call throws, the exception is
            // logged and that dialog step is skipped.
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
     * 购买前景壁纸
     */
    public void buyForegroundWallpaper(final Context context, final MediaItem item, final int downloadType) {
        if (paymentTask == null) {
            initPayTask(context);
        }

        // True only when a user is logged in and preferences mark the account as VIP. The flag
        // only picks which analytics label is sent.
        boolean isVip = false;
        if (LoginManager.getInstance().hasUserInfo() && AppPreferences.getInstance().isVip()) {
            isVip = true;
        }

        Analytics.onEvent(AppGlobals.getContext(), 32970002, isVip ?
                R.string.foreground_wp_detail_click_buy_with_vip :
                R.string.foreground_wp_detail_click_buy_with_origin);

        paymentTask.startPayment(PayInfo.fromModuleResource(item), new PaymentManager.PaymentCallback() {
            @Override
            public void onComplete(PayError error, PayResult result) {
                if (error == null && result != null) {
                    //统计支付成功
                    if (!item.vipFree || TextUtils.isEmpty(result.downloadUrl)) {
                        // Skipped only when the item is VIP-free and a download URL came back,
                        // e.g. vipFree true with a non-empty URL. A paid item, or a VIP-free one
                        // with no URL, is counted as a pay success.
                        Analytics.onEvent(AppGlobals.getContext(), 32970002,
                                AppGlobals.getContext().getResources().getString(
                                        R.string.foreground_wp_detail_pay_success));
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("DownloadUrl", result.downloadUrl);
                    bundle.putInt("DownloadForType", downloadType);
                    // Uses the same event name and keys as VideoPaymentHelper.buyVideo, so
                    // subscribers receive both kinds of purchase. DownloadUrl is passed through as
                    // returned and may be null or empty here, unlike in the query flows.
                    EventBus.getInstance().post("event_buy_video_complete", bundle);

                } else {
                    // A failure is shown as a short toast with the error text; an empty message
                    // shows nothing.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        Toast.makeText(AppGlobals.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, true);
    }

    /**
     * 播放页视频收费时判断VIP状态需要耗时时需执行此方法
     */
    public void buyForegroundAfterLogin(final Context context, final MediaItem item, final int
            downloadType) {
        // queryForegroundPurchase runs only inside onRefreshed, so if the refresh never calls
        // back, no query runs and no event is posted.
        VipConfigHelper.refreshVipInfo(context, new VipConfigHelper.Callback2() {
            @Override
            public void onRefreshed() {
                queryForegroundPurchase(context, item, downloadType);
            }
        });
    }

    /**
     * 播放页视频收费时判断VIP状态需要耗时时需执行此方法 前景+QQ+微信头套
     */
    public void buyCombinedAfterLogin(final Context context, final MediaItem item) {
        // Runs the chained foreground-then-bindPic query, which ends in
        // event_buy_fg_combined_query_complete.
        VipConfigHelper.refreshVipInfo(context, new VipConfigHelper.Callback2() {
            @Override
            public void onRefreshed() {
                queryForegroundAfterLogin(context, item);
            }
        });
    }

    /**
     * 前景+QQ+微信头套组合包购买
     */
    public void buyCombined(final Context context, final MediaItem item,
                            final boolean isForeground, final boolean isBindPic) {
        if (paymentTask == null) {
            initPayTask(context);
        }
        boolean isVip = false;
        if (LoginManager.getInstance().hasUserInfo() && AppPreferences.getInstance().isVip()) {
            isVip = true;
        }

        Analytics.onEvent(AppGlobals.getContext(), 32970006, isVip ?
                R.string.foreground_combined_click_buy_with_vip :
                R.string.foreground_combined_click_buy_with_origin);

        // Picks what to buy. Both flags give fromVipVideo, foreground only gives
        // fromModuleResource, and bindPic only gives primaryPic, or secondaryPic when primaryPic
        // is absent. With neither flag, or with bindPic only and no picture, payInfo stays null
        // and the method returns with no payment, callback or event.
        PayInfo payInfo = null;
        if(isForeground && isBindPic){
            payInfo = PayInfo.fromVipVideo(item);
        }else if(isForeground){
            payInfo = PayInfo.fromModuleResource(item);
        }else if(isBindPic){
            if (item.bindPicInfo.primaryPic != null) {
                payInfo = PayInfo.fromBindPic(item.bindPicInfo.primaryPic);
            } else if (item.bindPicInfo.secondaryPic != null) {
                payInfo = PayInfo.fromBindPic(item.bindPicInfo.secondaryPic);
            }
        }

        if(payInfo != null){
            paymentTask.startPayment(payInfo, new PaymentManager.PaymentCallback() {
                @Override
                public void onComplete(PayError error, PayResult result) {
                    if (error == null && result != null) {
                        //统计支付成功
                        Analytics.onEvent(AppGlobals.getContext(), 32970006,
                                R.string.foreground_combined_pay_success);

                        // After a pack purchase the manager is detached and dropped.
                        // queryForegroundAfterLogin then builds a fresh one from the captured
                        // context and queries both statuses, so the caller gets the query-complete
                        // event rather than a complete event.
                        if (isForeground && isBindPic) { //查询
                            paymentTask.detach();
                            paymentTask = null;
                            queryForegroundAfterLogin(context, item);
                        }else if(isForeground){
                            // Both single-item branches post the same event; subscribers tell them
                            // apart by the key, ForegroundDownloadUrl or BindPicDownloadUrl.
                            Bundle bundle = new Bundle();
                            bundle.putString("ForegroundDownloadUrl", result.downloadUrl);
                            EventBus.getInstance().post("event_buy_fg_combined_complete", bundle);
                        }else if(isBindPic){
                            Bundle bundle = new Bundle();
                            bundle.putString("BindPicDownloadUrl", result.downloadUrl);
                            EventBus.getInstance().post("event_buy_fg_combined_complete", bundle);
                        }
                    } else {
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(AppGlobals.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, true);
        }
    }

    /**
     * 查询前景壁纸及头套购买状态
     **/
    public void queryForegroundAfterLogin(final Context context, final MediaItem item) {
        if (paymentTask == null) {
            initPayTask(context);
        }

        final Bundle bundle = new Bundle();
        //先查询前景壁纸购买状态
        paymentTask.setPayInfo(PayInfo.fromModuleResource(item));
        // The bindPic query starts only inside this callback, because it replaces the shared
        // manager's pay info. A null result ends the chain and nothing is posted.
        paymentTask.queryPayInfo(new PaymentManager.QueryCallback() {
            @Override
            public void onResult(PayResult result) {
                if (result != null) {
                    // A null or empty URL is stored as an empty string, so the key is present once
                    // this step runs.
                    bundle.putString("ForegroundDownloadUrl", TextUtils.isEmpty(result.downloadUrl) ? "" : result.downloadUrl);
                    //查询头套购买状态
                    queryBindPicPurchase(item, bundle);
                }
            }
        }, true);
    }

    /**
     * Second link of the chain, where primaryPic wins over secondaryPic. If the item has neither,
     * no query runs and no event is posted, so the foreground URL already in the bundle is never
     * sent.
     */
    private void queryBindPicPurchase(MediaItem item, final Bundle bundle) {
        boolean isPayBindPic = false;
        if (item.bindPicInfo.primaryPic != null) {
            paymentTask.setPayInfo(PayInfo.fromBindPic(item.bindPicInfo.primaryPic));
            isPayBindPic = true;
        } else if (item.bindPicInfo.secondaryPic != null) {
            paymentTask.setPayInfo(PayInfo.fromBindPic(item.bindPicInfo.secondaryPic));
            isPayBindPic = true;
        }
        if (isPayBindPic) {
            paymentTask.queryPayInfo(new PaymentManager.QueryCallback() {
                @Override
                public void onResult(PayResult result) {
                    if (result != null) {
                        bundle.putString("BindPicDownloadUrl", TextUtils.isEmpty(result.downloadUrl) ? "" : result.downloadUrl);
                        EventBus.getInstance().post("event_buy_fg_combined_query_complete", bundle);
                        EventBus.getInstance().post("event_video_detail_login_success", (Bundle) null);
                    }
                }
            }, true);
        }
    }

    /**
     * 查询前景壁纸购买状态
     **/
    public void queryForegroundPurchase(final Context context, final MediaItem item, final int downloadType) {
        if (paymentTask == null) {
            initPayTask(context);
        }
        // Uses the same module-resource pay info as buyForegroundWallpaper. The result is posted
        // under the video query event name, which VideoPaymentHelper.queryVideoPurchase also
        // posts.
        paymentTask.setPayInfo(PayInfo.fromModuleResource(item));
        paymentTask.queryPayInfo(new PaymentManager.QueryCallback() {
            @Override
            public void onResult(PayResult result) {
                if (result != null) {
                    if (item.vipFree && !TextUtils.isEmpty(result.downloadUrl)) {
                    }

                    //如果已经购买
                    Bundle bundle = new Bundle();
                    // DownloadForType echoes the caller's value unchanged. DownloadUrl is always
                    // put, as an empty string when no URL came back.
                    bundle.putInt("DownloadForType", downloadType);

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

    /**
     * These three forwarders do nothing until a manager exists. cancelTasks detaches the manager
     * but keeps the field set, so later calls reuse this manager.
     */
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
