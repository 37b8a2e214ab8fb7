/*
 * Shows the dialogs that make a user unlock something before a wallpaper-setting action, a DIY
 * resource, an invite-based download exchange or a watermark-free save goes ahead, offering a
 * rewarded ad, a gold-coin exchange or a VIP purchase. Each method first skips the dialog where it
 * checks for VIP users, or sends users without account info to login. Otherwise it builds the
 * dialog and starts a TaskExecutor job that queries the server, then posts to the main thread to
 * show the dialog and log a page-view event. Results reach the caller only through the listener
 * interfaces declared here, and server replies count only when non-null with a successful page
 * info.
 */
package nordaria.unlock;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.adsdk.dialog.RewardAdDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.adsdk.dialog.UnlockDiyDialog;
import com.dalneno.corelib.analytics.Analytics;

import nordaria.api3.ServerApi;
import nordaria.api4.ResourceJsonParser;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.log.ErrorLogger;
import nordaria.model3.ResourceInfo;
import nordaria.model3.TaskProgress;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * All members are static and the class keeps no fields; the only state lives in each dialog's
 * anonymous callbacks and in the final locals they capture.
 */
public class UnlockDialogs {

    /**
     * action类型：设置桌面
     */
    public static final int ACTION_SET_DESKTOP = 0;

    /**
     * action类型：设置锁屏
     */
    public static final int ACTION_SET_LOCK = 1;

    /**
     * action类型: 设置透明锁屏
     */
    public static final int ACTION_SET_TRANSPARENT = 2;

    /**
     * action类型：循环设置桌面
     */
    public static final int ACTION_SET_DESKTOP_LOOP = 3;

    /**
     * action类型：设置微信朋友圈封面
     */
    public static final int ACTION_SET_WX_CIRCLE_COVER = 4;

    /**
     * action类型：设置前台
     */
    public static final int ACTION_SET_FOREGROUND = 5;

    /**
     * 展示设置前的激励视频解锁弹框
     */
    public static RewardVideoUnlockDialog showSetActionDialog(Activity activity, final int action, final String tip, final SetActionListener listener) {
        // The VIP check comes before the activity null check, so a logged-in VIP or super VIP
        // caller gets onSetActionDone synchronously even with a null activity, and the method then
        // falls through to return null.
        if (AppReflectBridge.hasLogined() && (AppReflectBridge.isVip() || AppReflectBridge.isSuperVip())) {
            if (null != listener) {
                listener.onSetActionDone(action);
            }
        } else {
            // Only the non-VIP path needs an activity; with none, it returns null and the listener
            // is never called.
            if (null == activity) {
                return null;
            }
            final String adId = "";
            int status;
            // The lock title is the default and is kept for an action outside the six constants,
            // which also gets status 1. For example, action 7 is shown and queried like
            // ACTION_SET_LOCK, but no callback branch below matches it, so no unlock flag is ever
            // stored for it.
            String actionTitle = AppGlobals.getResources().getString(R.string.function_unlock_title_set_lock);
            // 按 action 确定解锁状态码和标题
            if (ACTION_SET_DESKTOP == action) {
                status = 7;
                actionTitle = AppGlobals.getResources().getString(R.string.function_unlock_title_set_desktop);
            } else if (ACTION_SET_LOCK == action) {
                status = 1;
                actionTitle = AppGlobals.getResources().getString(R.string.function_unlock_title_set_lock);
            } else if (ACTION_SET_TRANSPARENT == action) {
                status = 2;
                actionTitle = AppGlobals.getResources().getString(R.string.function_unlock_title_set_transparent);
            } else if (ACTION_SET_DESKTOP_LOOP == action) {
                status = 8;
                actionTitle = AppGlobals.getResources().getString(R.string.function_unlock_title_set_desktop_loop);
            } else if (ACTION_SET_WX_CIRCLE_COVER == action) {
                status = 9;
                actionTitle = AppGlobals.getResources().getString(R.string.function_unlock_title_set_wx_circle_cover);
            } else if (ACTION_SET_FOREGROUND == action) {
                status = 10;
                actionTitle = AppGlobals.getResources().getString(R.string.function_unlock_title_set_foreground);
            } else {
                status = 1;
            }

            // status and actionTitle are assigned in branches, so they are copied into final
            // locals that the anonymous callbacks below can capture.
            final int adStatus = status;
            final String adTitle = actionTitle;
            // The dialog is only constructed here; it is shown later by the main-thread runnable,
            // and only if the position-status request succeeds and the local unlock check fails.
            RewardVideoUnlockDialog unlockDialog = new RewardVideoUnlockDialog(activity, adId, adTitle, new RewardVideoUnlockDialog.UnlockListener() {

                @Override
                public void onUnlock() {
                    // Same action order as the status mapping above, but it picks the click event
                    // string that is logged when the user taps unlock.
                    int clickUnlockEvent = -1;
                    if (ACTION_SET_LOCK == action) {
                        clickUnlockEvent = R.string.award_video_ad_set_lock_click_unlock;
                    } else if (ACTION_SET_TRANSPARENT == action) {
                        clickUnlockEvent = R.string.award_video_ad_set_transparent_click_unlock;
                    } else if (ACTION_SET_DESKTOP == action) {
                        clickUnlockEvent = R.string.award_video_ad_set_desktop_click_unlock;
                    } else if (ACTION_SET_DESKTOP_LOOP == action) {
                        clickUnlockEvent = R.string.award_video_ad_set_desktop_loop_click_unlock;
                    } else if (ACTION_SET_WX_CIRCLE_COVER == action) {
                        clickUnlockEvent = R.string.award_video_ad_set_wx_circle_cover_click_unlock;
                    } else if (ACTION_SET_FOREGROUND == action) {
                        clickUnlockEvent = R.string.award_video_ad_set_foreground_click_unlock;
                    }

                    Analytics.logEvent(AppGlobals.getContext(), clickUnlockEvent);
                }

                @Override
                public void onReward2() {
                    // After the reward, the unlock is recorded off the main thread, and only when
                    // getAdResourceUrl, called with adId, the status code and the caller's tip,
                    // succeeds. The stored flag is what the status check further down reads, so a
                    // later call for the same action can skip the dialog.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Response2<String> response = ServerApi.getAdResourceUrl(adId, adStatus, tip);

                            if (null != response && null != response.getPageInfo() && response.getPageInfo().isSuccess()) {
                                if (ACTION_SET_LOCK == action) {
                                    // Each action has its own persisted flag in SettingsStore;
                                    // reading it first means a flag that is already true is not
                                    // written again.
                                    if (!SettingsStore.getInstance(AppGlobals.getContext()).isLockUnlocked()) {
                                        SettingsStore.getInstance(AppGlobals.getContext()).setLockUnlocked(true);
                                    }
                                } else if (ACTION_SET_TRANSPARENT == action) {
                                    if (!SettingsStore.getInstance(AppGlobals.getContext()).isTransparentUnlocked()) {
                                        SettingsStore.getInstance(AppGlobals.getContext()).setTransparentUnlocked(true);
                                    }
                                } else if (ACTION_SET_DESKTOP == action) {
                                    if (!SettingsStore.getInstance(AppGlobals.getContext()).isDesktopUnlocked()) {
                                        SettingsStore.getInstance(AppGlobals.getContext()).setDesktopUnlocked(true);
                                    }
                                } else if (ACTION_SET_DESKTOP_LOOP == action) {
                                    if (!SettingsStore.getInstance(AppGlobals.getContext()).isDesktopLoopUnlocked()) {
                                        SettingsStore.getInstance(AppGlobals.getContext()).setDesktopLoopUnlocked(true);
                                    }
                                } else if (ACTION_SET_WX_CIRCLE_COVER == action) {
                                    if (!SettingsStore.getInstance(AppGlobals.getContext()).isWxCircleCoverUnlocked()) {
                                        SettingsStore.getInstance(AppGlobals.getContext()).setWxCircleCoverUnlocked(true);
                                    }
                                } else if (ACTION_SET_FOREGROUND == action) {
                                    if (!SettingsStore.getInstance(AppGlobals.getContext()).isForegroundUnlocked()) {
                                        SettingsStore.getInstance(AppGlobals.getContext()).setForegroundUnlocked(true);
                                    }
                                }
                            }
                        }
                    });
                }

                // Dismissal hands control back through onSetActionDone whether or not onReward2
                // ran, so the caller continues the set action after the dialog closes.
                @Override
                public void onDismissed() {
                    if (null != listener) {
                        listener.onSetActionDone(action);
                    }
                }
            });

            // The server status is fetched before anything is shown; the dialog appears only from
            // the main-thread runnable this job posts.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Response2<Boolean> statusResponse = ServerApi.getAdPositionStatus(adStatus);

                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != statusResponse && null != statusResponse.getPageInfo() && statusResponse.getPageInfo().isSuccess()) {
                                // The dialog is skipped only when the server returns TRUE and the
                                // local flag for this action is set. Example: server TRUE but
                                // isLockUnlocked false for ACTION_SET_LOCK shows the dialog;
                                // server FALSE shows it even when the flag is true; a null data
                                // value also shows it.
                                if (Boolean.TRUE.equals(statusResponse.data)
                                        && ((ACTION_SET_LOCK == action && SettingsStore.getInstance(AppGlobals.getContext()).isLockUnlocked())
                                        || (ACTION_SET_TRANSPARENT == action && SettingsStore.getInstance(AppGlobals.getContext()).isTransparentUnlocked())
                                        || (ACTION_SET_DESKTOP == action && SettingsStore.getInstance(AppGlobals.getContext()).isDesktopUnlocked())
                                        || (ACTION_SET_DESKTOP_LOOP == action && SettingsStore.getInstance(AppGlobals.getContext()).isDesktopLoopUnlocked())
                                        || (ACTION_SET_WX_CIRCLE_COVER == action && SettingsStore.getInstance(AppGlobals.getContext()).isWxCircleCoverUnlocked())
                                        || (ACTION_SET_FOREGROUND == action && SettingsStore.getInstance(AppGlobals.getContext()).isForegroundUnlocked()))) {
                                    //后台返回true且本地已经解锁，则直接返回
                                    if (null != listener) {
                                        listener.onSetActionDone(action);
                                    }
                                } else {
                                    // 否则展示解锁弹窗
                                    try {
                                        // Android's show can throw when the activity's window is
                                        // no longer valid; such an exception is logged and the
                                        // page-view event for that attempt is not sent.
                                        unlockDialog.show();
                                        int pvEvent = -1;
                                        if (ACTION_SET_LOCK == action) {
                                            pvEvent = R.string.award_video_ad_set_lock_pv;
                                        } else if (ACTION_SET_TRANSPARENT == action) {
                                            pvEvent = R.string.award_video_ad_set_transparent_pv;
                                        } else if (ACTION_SET_DESKTOP == action) {
                                            pvEvent = R.string.award_video_ad_set_desktop_pv;
                                        } else if (ACTION_SET_DESKTOP_LOOP == action) {
                                            pvEvent = R.string.award_video_ad_set_desktop_loop_pv;
                                        } else if (ACTION_SET_WX_CIRCLE_COVER == action) {
                                            pvEvent = R.string.award_video_ad_set_wx_circle_cover_pv;
                                        } else if (ACTION_SET_FOREGROUND == action) {
                                            pvEvent = R.string.award_video_ad_set_foreground_pv;
                                        }

                                        // The page-view string chosen for the action is logged
                                        // with the same 50000004 value that the DIY and watermark
                                        // events in this class use.
                                        Analytics.logEvent(AppGlobals.getContext(), 50000004, pvEvent);
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                    }
                                }
                            } else {
                                // A failed or empty status reply ends the flow with a toast: no
                                // dialog is shown and the listener is not called.
                                Toast.makeText(AppGlobals.getContext(), R.string.net_break_text, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            // The caller gets the dialog before it is visible, since showing waits for the
            // background status request.
            return unlockDialog;
        }

        return null;
    }

    /**
     * diy unlock dialog
     */
    public static UnlockDiyDialog showDiyUnlockDialog(Activity activity, final String productKey, final int category, boolean needUnlock, final String cateId, final String menuId, final DiyUnlockListener listener) {
        // Login is checked before needUnlock, so even an item that needs no unlock opens login for
        // a user without account info, and null is returned with no listener call.
        if (!LoginManager.getInstance().hasUserInfo()) {
            AppReflectBridge.gotoLogin(activity);
        } else {
            // A free item completes at once through onDiyUnlock with an empty url and false,
            // without building a dialog.
            if (!needUnlock) {
                //无需解锁，直接返回
                if (null != listener) {
                    listener.onDiyUnlock("", false);
                }
            } else if (LoginManager.getInstance().hasUserInfo() && (AppReflectBridge.isVip() || AppReflectBridge.isSuperVip())) {
                // 已登录且为vip，直接返回
                if (null != listener) {
                    listener.onDiyUnlock("", false);
                }
            } else {

                // As in showSetActionDialog, the activity is needed only once a dialog must be
                // built; a null activity returns null with no listener call.
                if (null == activity) {
                    return null;
                }


                // Callbacks split the outcomes: onGoldCoinUnlock exchanges coins and reports
                // through onDiyUnlock or onDiyResult, onRewarded plus onAdDismissed3 deliver the
                // fetched url, and onBuyVip closes through onDiyClosed.
                final UnlockDiyDialog dialog = new UnlockDiyDialog(activity, productKey, new UnlockDiyDialog.UnlockCallback() {
                    // Stays at its initial value when the url request fails, and that value is
                    // what the listener then receives.
                    private String resultUrl = "";
                    // The url request and the ad's dismissal end in either order, both seen on the
                    // main thread: the later one hands the url to the listener.
                    private boolean urlFetched;
                    private boolean adDismissed;

                    @Override
                    public void onUnlock() {
                        int clickUnlockEvent = -1;
                        // Only categories 3 to 6 have click events; any other category leaves -1,
                        // and the check below then skips logging.
                        if (category == 3) {
                            clickUnlockEvent = R.string.award_video_ad_diy_template_click_unlock;
                        } else if (category == 4) {
                            clickUnlockEvent = R.string.award_video_ad_diy_nickname_effect_click_unlock;
                        } else if (category == 5) {
                            clickUnlockEvent = R.string.award_video_ad_diy_tile_click_unlock;
                        } else if (category == 6) {
                            clickUnlockEvent = R.string.award_video_ad_diy_particle_effect_click_unlock;
                        }
                        if (-1 != clickUnlockEvent) {
                            Analytics.logEvent(AppGlobals.getContext(), 50000004, clickUnlockEvent);
                        }
                    }

                    @Override
                    public void onGoldCoinUnlock() {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Worked mapping, identical to the price lookup below: category 3
                                // gives coin type 1, 4 gives 2, 6 gives 3, 5 keeps the initial 4,
                                // and any other category gives -1. The type goes to exchangeByCoin
                                // as a string alongside 3 and the caller's cateId and menuId.
                                int coinType = 4;
                                if (category == 3) {
                                    coinType = 1;
                                    Analytics.logEvent(AppGlobals.getContext(), 50000004, R.string.gold_coin_exchange_diy_template_click_unlock);
                                } else if (category == 4) {
                                    Analytics.logEvent(AppGlobals.getContext(), 50000004, R.string.gold_coin_exchange_diy_nickname_effect_click_unlock);
                                    coinType = 2;
                                } else if (category == 5) {
                                    Analytics.logEvent(AppGlobals.getContext(), 50000004, R.string.gold_coin_exchange_diy_tile_click_unlock);
                                } else if (category == 6) {
                                    Analytics.logEvent(AppGlobals.getContext(), 50000004, R.string.gold_coin_exchange_diy_particle_effect_click_unlock);
                                    coinType = 3;
                                } else {
                                    coinType = -1;
                                }

                                // The exchange request runs on the executor thread; its reply is
                                // handed to the main thread for the listener call or the toast.
                                final Response2<TaskProgress> exchangeResponse = ServerApi.exchangeByCoin(String.valueOf(coinType), 3, cateId, menuId);
                                AppGlobals.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A successful reply with enabled true counts as unlocked
                                        // and reports onDiyUnlock with an empty url and true;
                                        // enabled false passes the reply's level and progress to
                                        // onDiyResult so the caller can show how far the user is
                                        // from exchanging.
                                        if (null != exchangeResponse && null != exchangeResponse.getPageInfo() && exchangeResponse.getPageInfo().isSuccess() && null != exchangeResponse.data) {
                                            if (exchangeResponse.data.enabled) {
                                                if (null != listener) {
                                                    listener.onDiyUnlock("", true);
                                                }
                                            } else {
                                                if (null != listener) {
                                                    listener.onDiyResult(exchangeResponse.data.level, exchangeResponse.data.progress);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(AppGlobals.getContext(), R.string.net_break_text, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        });
                    }

                    @Override
                    public void onRewarded() {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The resource url is requested with the product key, the category
                                // and cateId, unlike the set-action path, which sends the ad id,
                                // status and tip.
                                Response2<String> response = ServerApi.getAdResourceUrl(productKey, category, cateId);

                                if (null != response && null != response.getPageInfo() && response.getPageInfo().isSuccess()) {
                                    // A non-empty value not starting with "http" is run through
                                    // ResourceJsonParser.decryptUrl; a value that starts with
                                    // "http" is used unchanged.
                                    if (!TextUtils.isEmpty(response.data) && !response.data.startsWith("http")) {
                                        resultUrl = ResourceJsonParser.decryptUrl(response.data);
                                    } else {
                                        resultUrl = response.data;
                                    }
                                }
                                // urlFetched is set on the main thread even when the request
                                // failed, so the flow still completes, with whatever resultUrl
                                // holds.
                                AppGlobals.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        urlFetched = true;
                                        if (adDismissed && null != listener) {
                                            listener.onDiyUnlock(resultUrl, false);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    // urlFetched is only set from onRewarded, so a dismissal without a reward
                    // never reaches the listener through this path.
                    @Override
                    public void onAdDismissed3() {
                        adDismissed = true;
                        if (urlFetched && null != listener) {
                            listener.onDiyUnlock(resultUrl, false);
                        }
                    }

                    @Override
                    public void onBuyVip() {
                        // Only the event is logged and the caller told via onDiyClosed; no
                        // purchase flow starts from this method.
                        int clickBuyVipEvent = -1;
                        if (category == 3) {
                            clickBuyVipEvent = R.string.award_video_ad_diy_template_buy_vip;
                        } else if (category == 4) {
                            clickBuyVipEvent = R.string.award_video_ad_diy_nickname_effect_buy_vip;
                        } else if (category == 5) {
                            clickBuyVipEvent = R.string.award_video_ad_diy_tile_buy_vip;
                        } else if (category == 6) {
                            clickBuyVipEvent = R.string.award_video_ad_diy_particle_effect_buy_vip;
                        }
                        if (-1 != clickBuyVipEvent) {
                            Analytics.logEvent(AppGlobals.getContext(), 50000004, clickBuyVipEvent);
                        }
                        if (null != listener) {
                            listener.onDiyClosed();
                        }
                    }
                });

                // The coin price is looked up before showing, so the dialog posted to the main
                // thread already carries the price when the lookup succeeds.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int coinType = 4;
                        // The toggle key is chosen by category; an unknown category leaves it
                        // empty, which skips the coin-rule request below.
                        String hideWatermaskToggleKey = "";
                        if (category == 3) {
                            hideWatermaskToggleKey = AppReflectBridge.getTemplateCoinUnlockToggleKey();
                            coinType = 1;
                        } else if (category == 4) {
                            hideWatermaskToggleKey = AppReflectBridge.getNicknameEffectCoinUnlockToggleKey();
                            coinType = 2;
                        } else if (category == 5) {
                            hideWatermaskToggleKey = AppReflectBridge.getTileCoinUnlockToggleKey();
                        } else if (category == 6) {
                            hideWatermaskToggleKey = AppReflectBridge.getEffectCoinUnlockToggleKey();
                            coinType = 3;
                        } else {
                            coinType = -1;
                        }

                        // The price comes from the server only when the category has a toggle key
                        // and AppReflectBridge reports that toggle enabled; otherwise the dialog
                        // is shown without setGoldCoinPrice being called.
                        if (!TextUtils.isEmpty(hideWatermaskToggleKey) && AppReflectBridge.isGoldCoinToggleEnable(hideWatermaskToggleKey)) {
                            ListResult<ResourceInfo> result = ServerApi.getCoinRuleList(coinType);
                            if (null != result && null != result.getPageInfo() && result.getPageInfo().isSuccess() && null != result.items && !result.items.isEmpty()) {
                                // Only the first rule item's size becomes the price; an empty or
                                // missing list leaves the dialog's price unset.
                                dialog.setGoldCoinPrice(result.items.get(0).size);
                            }
                        }

                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // show runs before the page-view event, so an exception from
                                    // show is logged and the event is skipped.
                                    dialog.show();
                                    int pvEvent = -1;
                                    if (category == 3) {
                                        pvEvent = R.string.award_video_ad_diy_template_pv;
                                    } else if (category == 4) {
                                        pvEvent = R.string.award_video_ad_diy_nickname_effect_pv;
                                    } else if (category == 5) {
                                        pvEvent = R.string.award_video_ad_diy_tile_pv;
                                    } else if (category == 6) {
                                        pvEvent = R.string.award_video_ad_diy_particle_effect_pv;
                                    }
                                    if (-1 != pvEvent) {
                                        Analytics.logEvent(AppGlobals.getContext(), 50000004, pvEvent);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logException(e);
                                }

                            }
                        });
                    }
                });

                // Returned before it is visible; the background price lookup decides when it
                // appears.
                return dialog;
            }
        }
        // Reached on the login-redirect, free-item and VIP paths, where no dialog exists.
        return null;
    }

    /**
     * show invite dialog
     */
    public static ExchangeDownloadDialog showInviteDialog(Activity activity, final int inviteGoalCount, final int coinType, final String cateId, final String menuId, double originPrice, final InviteListener listener) {
        // Unlike the other methods, the activity is checked before login, so a null activity
        // returns null without opening login.
        if (null == activity) {
            return null;
        }

        if (!LoginManager.getInstance().hasUserInfo()) {
            AppReflectBridge.gotoLogin(activity);
            return null;
        }

        // The dialog takes the caller's originPrice and a fixed 25000L; onExchange spends coins
        // and onBuy starts the invite flow.
        final ExchangeDownloadDialog dialog = new ExchangeDownloadDialog(activity, originPrice, 25000L, new ExchangeDownloadDialog.ExchangeListener() {
            @Override
            public void onExchange() {
                Analytics.logEvent(AppGlobals.getContext(), 50000003, R.string.invite_friends_to_download_wallpaper_coin_exchange);
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // This exchange sends cateId as the first argument and the caller's
                        // coinType second, whereas the DIY and watermark exchanges send a
                        // coin-type string followed by 3.
                        final Response2<TaskProgress> exchangeResponse = ServerApi.exchangeByCoin(cateId, coinType, cateId, menuId);

                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != exchangeResponse && null != exchangeResponse.getPageInfo() && exchangeResponse.getPageInfo().isSuccess() && null != exchangeResponse.data) {
                                    // enabled true reports onInviteDone with the goal count;
                                    // enabled false passes the reply's level and progress to
                                    // onInviteFailed.
                                    if (exchangeResponse.data.enabled) {
                                        if (null != listener) {
                                            listener.onInviteDone(inviteGoalCount);
                                        }
                                    } else {
                                        if (null != listener) {
                                            listener.onInviteFailed(exchangeResponse.data.level, exchangeResponse.data.progress);
                                        }
                                    }
                                } else {
                                    Toast.makeText(AppGlobals.getContext(), R.string.net_break_text, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onBuy() {
                // Only isVip selects the VIP variant of the buy event; a super VIP without isVip
                // logs the plain buy event.
                int event = R.string.invite_friends_to_download_wallpaper_buy;
                if (LoginManager.getInstance().hasUserInfo() && AppReflectBridge.isVip()) {
                    event = R.string.invite_friends_to_download_wallpaper_vip_buy;
                }

                Analytics.logEvent(AppGlobals.getContext(), 50000003, event);

                if (null != listener) {
                    // Tapping buy starts the invite flow with the goal count rather than spending
                    // coins.
                    listener.onInviteStart(inviteGoalCount);
                }
            }
        });

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The coin amount the exchange needs is fetched before showing, and the dialog is
                // shown only if this request succeeds.
                final Response2<Long> needCoinResponse = ServerApi.getExchangeNeedCoin(cateId, coinType);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != needCoinResponse && null != needCoinResponse.getPageInfo() && needCoinResponse.getPageInfo().isSuccess()) {
                            // A null, zero or negative amount leaves the dialog's own coin value;
                            // a positive one is set before show.
                            if (null != needCoinResponse.data && needCoinResponse.data > 0) {
                                dialog.setCoins(needCoinResponse.data);
                            }
                            try {
                                dialog.show();
                                Analytics.logEvent(AppGlobals.getContext(), 50000003, R.string.invite_friends_to_download_wallpaper_pv);
                            } catch (Exception e) {
                                ErrorLogger.logException(e);
                            }
                        } else {
                            // A failed or empty reply ends with a toast: no dialog is shown and
                            // the listener is not called.
                            Toast.makeText(AppGlobals.getContext(), R.string.net_break_text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The dialog is returned unshown; it appears only after the coin request succeeds.
        return dialog;
    }

    /**
     * onSetActionDone is called from three places: the VIP shortcut, the server-and-local unlocked
     * check, and the unlock dialog's dismissal.
     */
    public interface SetActionListener {
        void onSetActionDone(final int action);
    }

    //设置diy unlock 的listener
    public interface DiyUnlockListener {
        //关闭弹窗
        void onDiyClosed();

        //设置解锁完成的回调
        void onDiyUnlock(String url, boolean result);

        //金币兑换失败的结果
        void onDiyResult(int level, int progress);
    }

    /**
     * 邀请弹窗的Listener
     */
    public interface InviteListener {
        /**
         * Called from onBuy with the invite goal count passed to showInviteDialog.
         */
        void onInviteStart(int needCount);

        /**
         * Receives the level and progress from a successful exchange reply whose enabled flag is
         * false.
         */
        void onInviteFailed(int level, int progress);

        /**
         * Called with the same goal count once a coin exchange reports enabled.
         */
        void onInviteDone(int needCount);
    }

    /**
     * 显示去水印的弹窗
     */
    public static RewardAdDialog showWatermarkDialog(Activity activity, String adId, String ugcName, String ansText, String fakeText, boolean isVideo, final WatermarkListener listener) {

        // Without account info, login is opened and null returned; the listener is not called.
        if (!LoginManager.getInstance().hasUserInfo()) {
            AppReflectBridge.gotoLogin(activity);
        } else {
            // A VIP or super VIP finishes at once with onFinish(false), without a dialog.
            if (LoginManager.getInstance().hasUserInfo() && (AppReflectBridge.isVip() || AppReflectBridge.isSuperVip())) {
                if (null != listener) {
                    listener.onFinish(false);
                }
            } else {
                // The activity is only required once a dialog has to be built; a null one returns
                // null with no listener call.
                if (null == activity) {
                    return null;
                }
                final RewardAdDialog dialog = new RewardAdDialog(activity, adId, ugcName, ansText, fakeText, new RewardAdDialog.Callback2() {
                    @Override
                    public void onRewarded() {

                    }

                    // onFinish receives true only from a successful coin exchange; ad dismissal
                    // and the VIP shortcut both pass false.
                    @Override
                    public void onAdDismissed2() {
                        if (null != listener) {
                            listener.onFinish(false);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // isVideo picks between the video and the UGC variant of each event; the
                        // same pattern repeats in the callbacks below.
                        Analytics.logEvent(AppGlobals.getContext(), 50000004, isVideo ? R.string.award_video_ad_save_video_hide_watermask : R.string.award_video_ad_save_ugc_video_hide_watermask);
                    }

                    // The listener learns about keeping the watermark first, then the event is
                    // logged.
                    @Override
                    public void onNegative() {
                        if (null != listener) {
                            listener.onKeep();
                        }

                        Analytics.logEvent(AppGlobals.getContext(), 50000004, isVideo ? R.string.award_video_ad_save_video_keep_watermask : R.string.award_video_ad_save_ugc_video_keep_watermask);
                    }

                    @Override
                    public void onGoldCoinClick() {
                        Analytics.logEvent(AppGlobals.getContext(), 50000004, isVideo ? R.string.gold_coin_exchange_save_video_hide_watermask : R.string.gold_coin_exchange_save_ugc_video_hide_watermask);
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // isVideo sends exchange type "6", otherwise "5", with 3 and empty
                                // cate and menu ids; the same 6 and 5 are the coin types used for
                                // the rule lookup below.
                                final Response2<TaskProgress> response = ServerApi.exchangeByCoin(String.valueOf(isVideo ? 6 : 5), 3, "", "");

                                AppGlobals.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // enabled true means the coins paid for the save and
                                        // reports onFinish(true); enabled false passes level and
                                        // progress to onResult.
                                        if (null != response && null != response.getPageInfo() && response.getPageInfo().isSuccess() && null != response.data) {
                                            if (response.data.enabled) {
                                                if (null != listener) {
                                                    listener.onFinish(true);
                                                }
                                            } else {
                                                if (null != listener) {
                                                    listener.onResult(response.data.level, response.data.progress);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(AppGlobals.getContext(), R.string.net_break_text, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                // As in the DIY dialog, the coin amount is looked up before show is posted to the
                // main thread.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The UGC toggle key and coin type 5 are the defaults; a video switches to
                        // the DIY key and coin type 6.
                        String hideWatermaskToggle = AppReflectBridge.getUgcCoinHideWatermaskToggleKey();
                        int coinType = 5;
                        if (isVideo) {
                            hideWatermaskToggle = AppReflectBridge.getDiyCoinHideWatermaskToggleKey();
                            coinType = 6;
                        }
                        if (!TextUtils.isEmpty(hideWatermaskToggle) && AppReflectBridge.isGoldCoinToggleEnable(hideWatermaskToggle)) {
                            final ListResult<ResourceInfo> result = ServerApi.getCoinRuleList(coinType);
                            if (null != result && null != result.getPageInfo() && result.getPageInfo().isSuccess() && null != result.items && !result.items.isEmpty()) {
                                // The first rule item's size becomes the coin amount; a failed
                                // request or an empty list leaves the amount unset.
                                dialog.setGoldCoinAmount(result.items.get(0).size);
                            }
                        }

                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialog.show();
                                    Analytics.logEvent(AppGlobals.getContext(), 50000004, isVideo ? R.string.award_video_ad_save_video_pv : R.string.award_video_ad_save_ugc_video_pv);
                                } catch (Exception e) {
                                    ErrorLogger.logException(e);
                                }

                            }
                        });
                    }
                });
                // Returned before it is visible; the coin-amount lookup runs first.
                return dialog;
            }
        }
        // Reached on the login-redirect and VIP paths, where no dialog is built.
        return null;
    }

    /**
     * 去水印弹窗的listener
     */
    public interface WatermarkListener {

        //取消水印
        void onFinish(boolean isGoldCoinSave);

        //结果回调
        void onResult(int level, int progress);

        //取消 不去广告保留水印
        void onKeep();
    }
}
