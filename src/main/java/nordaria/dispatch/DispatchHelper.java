/*
 * Checks once, on the first call stored in AppPreferences, whether the server wants the app to
 * open a landing page for the install channel. That first call marks the check as done, then a
 * TaskExecutor task fetches a DispatchInfo for the channel from ContentApi. If the response is
 * valid, the task opens the screen matching dispatchType. Otherwise, and on every later call,
 * StartupHelper.syncIfDue runs instead. The public static dispatching flag becomes true once a
 * valid dispatch is accepted.
 */
package nordaria.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.ChannelInfo;
import nordaria.common.TaskExecutor;
import nordaria.core2.Response2;
import nordaria.log.ErrorLogger;
import nordaria.upgrade.StartupHelper;

import org.json.JSONObject;

public class DispatchHelper {
    /**
     * Set to true inside the worker task just before the target screen is chosen.
     */
    public static boolean dispatching = false;
    //分发目标落地页判断
    public static void dispatchPendingJump(final Context context){
        // The detected flag is set before the request is made, so even a failed or empty response
        // sends all later calls straight to syncIfDue.
        if(AppPreferences.getInstance().hasDetectedChannelRecommendDispatch()){
            StartupHelper.syncIfDue(AppGlobals.getAppContext());
        }else{
            AppPreferences.getInstance().setChannelRecommendDispatchDetected(true);
            // The network call runs off the calling thread; screens are then started from the
            // worker, mostly with the app-wide context, while the video-list case uses the context
            // passed in.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Response2<DispatchInfo> response = ContentApi.fetchChannelAction(context,
                            ChannelInfo.getChannel(context));
                    // Six checks must all pass: response, page info, success flag, data, a
                    // positive type and a non-empty resId; e.g. type -1 (DISPATCH_TYPE_NONE) or an
                    // empty resId goes to the else branch.
                    if (response != null && response.getPageInfo() != null && response.getPageInfo().isSuccess() && response.data != null && (response.data).dispatchType > 0 && !TextUtils.isEmpty((response.data).resId)) {
                        dispatching = true;
                        final DispatchInfo dispatchInfo = response.data;

                        // A positive type not listed below, e.g. 8, matches no case, so no screen
                        // opens and syncIfDue is not called either.
                        switch (dispatchInfo.dispatchType){
                            case DispatchInfo.DISPATCH_TYPE_DETAIL_VIDEO:
                                try {
                                    // Most cases set the opened-from-dispatch flag before
                                    // launching; the DIY-tab and effect-list cases do not.
                                    AppPreferences.getInstance().setOpenedFromDispatch(true);
                                    // resId must parse as a long; a non-numeric value throws
                                    // NumberFormatException, which is logged and opens nothing,
                                    // though the flag above is already set.
                                    VideoDetailLauncher.openVideoList(context, new long[]{Long.parseLong(dispatchInfo.resId)}, 0,
                                            10, AnalyticsConstants.VIDEO_DETAIL_SOURCE);
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                                break;
                            case DispatchInfo.DISPATCH_TYPE_DETAIL_VIDEO_WALLPAPER:
                                AppPreferences.getInstance().setOpenedFromDispatch(true);
                                // The item carries only resId; its other MediaItem fields keep
                                // their defaults.
                                MediaItem item = new MediaItem();
                                item.resId = dispatchInfo.resId;
                                VideoDetailLauncher.openVideoDetail(AppGlobals.getContext(), null, item,
                                        0, null, "",
                                        AnalyticsConstants.VIDEO_WALLPAPER_SOURCE, 10, 1);
                                break;
                            case DispatchInfo.DISPATCH_TYPE_DETAIL_STATIC_WALLPAPER:
                                AppPreferences.getInstance().setOpenedFromDispatch(true);
                                Intent intent = new Intent();
                                intent.setClass(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
                                // The id travels as the "resId" string extra for the detail
                                // activity to read.
                                intent.putExtra("resId",dispatchInfo.resId);
                                ActivityLauncher.startActivity( AppGlobals.getContext(), intent );
                                break;
                            case DispatchInfo.DISPATCH_TYPE_DETAIL_QQWECHAT_WALLPAPER:
                                AppPreferences.getInstance().setOpenedFromDispatch(true);
                                Intent qqWechatIntent = new Intent();
                                qqWechatIntent.setClass(AppGlobals.getContext(), QQWechatWallpaperMultiDetailActivity.class);
                                qqWechatIntent.putExtra("resId", dispatchInfo.resId);
                                ActivityLauncher.startActivity( AppGlobals.getContext(), qqWechatIntent);
                                break;
                            case DispatchInfo.DISPATCH_TYPE_DIY_TAB:
                                // This bundle, sent under "extra_action_event", asks MainActivity
                                // to switch to tab index 2 with an empty JSON object as data.
                                Bundle params = new Bundle();
                                params.putString("action", "intent.jump.to.tab");
                                params.putInt("index", 2);
                                params.putString("data", new JSONObject().toString());
                                Intent intentdiytab = new Intent(AppGlobals.getContext(), MainActivity.class);
                                intentdiytab.putExtra("extra_action_event", params);
                                ActivityLauncher.startActivity( AppGlobals.getContext(), intentdiytab);
                                break;
                            case DispatchInfo.DISPATCH_TYPE_EFFECT_LIST:
                                EffectsListActivity.start(AppGlobals.getContext());
                                break;
                            case DispatchInfo.DISPATCH_TYPE_DETAIL_TEMPLATE:
                                AppPreferences.getInstance().setOpenedFromDispatch(true);
                                DiyMakeActivity.startWithTemplates(AppGlobals.getContext(),
                                        dispatchInfo.resId, 1, true, null,
                                        "", "", 7);
                                break;
                        }
                    }else{
                        // Reached when the response is missing, unsuccessful or incomplete; the
                        // check has already been marked done, so it is not retried.
                        StartupHelper.syncIfDue(AppGlobals.getAppContext());
                    }
                }
            });
        }
    }
}
