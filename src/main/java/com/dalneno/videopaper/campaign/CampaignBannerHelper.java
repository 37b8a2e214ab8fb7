/*
 * Fetches a campaign banner for a logged-in user and wires it into an ImageView. loadBanner
 * requests a task list from the given URL on a background executor, then returns to the main
 * thread and hands the first item to bindBanner. bindBanner shows the item's icon and, when the
 * item carries JSON extra info, installs a click handler. That handler records an analytics event
 * for two known task ids and opens the H5 page in CommonCampaignWebActivity, sending the user
 * through login first when needed.
 */
package com.dalneno.videopaper.campaign;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.api3.ServerApi;
import nordaria.image.ImageOptions;
import nordaria.model3.ReminderInfo;
import nordaria.session.LoginHelper;
import nordaria.log.ErrorLogger;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动banner
 */
public class CampaignBannerHelper {

    public static void loadBanner(final ImageView imageView, final String url) {
        // With no logged-in user nothing is requested and the ImageView is left exactly as it was.
        if (!LoginManager.getInstance().hasUserInfo()) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Network call made on the executor thread; only its result is handed to the main
                // thread.
                final ListResult listResult = ServerApi.getTaskList(url);
                // bindBanner changes views, which must happen on the main thread, so binding is
                // posted there.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result, missing or invalid page info, or an empty item list all
                        // end silently without touching the view.
                        if (listResult != null && listResult.getPageInfo() != null && listResult.getPageInfo().isValid()) {
                            if (listResult.items != null && listResult.items.size() > 0) {
                                // Only the first item is used; the cast assumes the list holds
                                // ReminderInfo items.
                                bindBanner(imageView, (ReminderInfo) listResult.items.get(0));
                            }
                        }
                    }
                });
            }
        });
    }

    private static void bindBanner(final ImageView imageView, final ReminderInfo info) {
        // VIP-only banners are hidden for users who already have VIP access
        if (info.skipForVip && AppPreferences.getInstance().hasVipAccess()) {
            return;
        }
        // An empty icon leaves the view's visibility as the caller set it, so a hidden placeholder
        // stays hidden.
        if (!TextUtils.isEmpty(info.icon)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.icon, imageView, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        }

        if (!TextUtils.isEmpty(info.extraInfo)) {
            try {
                // Missing h5_title or h5_url keys become empty strings; malformed JSON means no
                // click listener is set and the error is only logged.
                JSONObject jsonObject = new JSONObject(info.extraInfo);
                final String title = jsonObject.optString("h5_title", "");
                final String url = jsonObject.optString("h5_url", "");

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("50000001".equals(info.taskId)) {
                            Analytics.onEvent(AppGlobals.getContext(), 52000002, R.string.main_earn_coin_click_h5_banner);
                        } else if ("50000002".equals(info.taskId)) {
                            Analytics.onEvent(AppGlobals.getContext(), 52100004);
                        }
                        // Login is checked at click time rather than bind time, because the user
                        // may log in or out after the banner is shown.
                        if (LoginManager.getInstance().hasUserInfo()) {
                            CommonCampaignWebActivity.launch(url, title);
                        } else {
                            // log in first, then repeat the click
                            LoginHelper.loginWithListener(AppGlobals.getContext(), new LoginHelper.LoginListener(AppGlobals.getContext()) {

                                @Override
                                public void showLoginSuccess() {
                                    super.showLoginSuccess();
                                    // performClick re-enters this same onClick, so the analytics
                                    // event is recorded a second time before the page finally
                                    // opens.
                                    imageView.performClick();
                                }
                            });
                        }
                    }
                });
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }
}
