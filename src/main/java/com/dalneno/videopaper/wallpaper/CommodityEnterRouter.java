/*
 * Sends a tapped commodity entry to the screen for its resource type, but only while a network
 * connection is available; otherwise it shows a no-network toast. Video resources go to the video
 * detail launcher. Static, QQ/WeChat and circle-cover resources open a detail activity through
 * startDetailActivity. The three list types open a common list activity through
 * startCommonListActivity. Foreground and combined resources use their own start methods, and
 * general-recommend entries go through openGeneralRecommend, which rebuilds the bean's JSON action
 * before opening the recommendation list. A resType that matches no branch does nothing, and no
 * state is kept between calls.
 */
package com.dalneno.videopaper.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.combined.FPPreviewLoadDataActivity;
import com.dalneno.videopaper.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.constant.ResourceType;
import nordaria.log.ErrorLogger;

import org.json.JSONObject;

public class CommodityEnterRouter {
    /**
     * 按资源类型打开对应的详情页或列表页
     */
    public static void route(Context context, int enterType, long forwardResId, CommodityEnterBean enterBean) {
        // The connectivity check uses the application context, not the caller's context, so it
        // works even when the caller's context is not an Activity.
        if (NetworkUtils.isNetworkAvailable(AppGlobals.getContext()))//有网络连接时，才允许访问
        {
            if (enterBean.resType == ResourceType.VIDEO) {
                // The video branch launches with the application context and ignores the given
                // context; the false and 0 arguments are passed through unchanged.
                VideoDetailLauncher.launch(AppGlobals.getContext(), enterBean.resId, false, 0);
            } else {
                if (enterBean.resType == ResourceType.STATIC) {
                    startDetailActivity(context, StaticWallpaperMultiDetailActivity.class, enterBean.resId);
                } else if (enterBean.resType == ResourceType.QQ_WECHAT) {
                    startDetailActivity(context, QQWechatWallpaperMultiDetailActivity.class, enterBean.resId);
                } else if (enterBean.resType == ResourceType.WX_CIRCLE_COVER) {//微信封面详情页
                    startDetailActivity(context, WXCircleCoverMultiDetailActivity.class, enterBean.resId);
                } else if (enterBean.resType == ResourceType.FOREGROUND) {
                    // The foreground screen takes an array of ids plus a start index, so a single
                    // resource becomes a one-element array opened at index 0.
                    AppVideoDetailVerticalActivityForForeground.start(AppGlobals.getContext(), new long[]{enterBean.resId}, 0);
                } else if (enterBean.resType == ResourceType.COMBINED) {
                    // The cast requires the caller's context to be an Activity for COMBINED
                    // entries; any other context throws ClassCastException, which is not caught
                    // here. The id is sent as a decimal string, e.g. 123 becomes "123".
                    FPPreviewLoadDataActivity.start((Activity) context, "" + enterBean.resId);
                } else if (enterBean.resType == ResourceType.VIDEO_LIST) {
                    startCommonListActivity(context, VideoWallpaperCommonListActivity.class, enterBean.title, enterBean.resId);//视频壁纸列表
                } else if (enterBean.resType == ResourceType.STATIC_LIST) {
                    startCommonListActivity(context, StaticWallpaperCommonListActivity.class, enterBean.title, enterBean.resId);//静态壁纸列表
                } else if (enterBean.resType == ResourceType.QQ_WECHAT_LIST) {
                    startCommonListActivity(context, QQWechatWallpaperCommonListActivity.class, enterBean.title, enterBean.resId);//qq&微信 列表
                } else if (enterBean.resType == ResourceType.GENERAL_RECOMMEND) {//通用导流推荐列表
                    openGeneralRecommend(context, enterType, forwardResId, enterBean);
                }
            }
        } else {
            // With no network, no screen opens and only this toast tells the user why.
            ToastUtil2.showToast(AppGlobals.getContext(), R.string.personal_center_no_network);
        }
    }

    /**
     * Puts the id in as a String extra (resId 42 becomes "42"), so the receiving detail activity
     * must read it as a string; pageIndex is always 1 here.
     */
    private static void startDetailActivity(Context context, Class clazz, long resId) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("resId", "" + resId);
        intent.putExtra("pageIndex", 1);
        ActivityLauncher.launchFrom(context, intent);
    }

    /**
     * 启动通用列表页
     */
    private static void startCommonListActivity(Context context, Class clazz, String title, long resId) {

        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.putExtra("extra_title", title);
        // Every list opened from this router gets page type 7, unlike the header entrances, which
        // use 11 and 6.
        intent.putExtra("extra_page_type", 7);
        intent.putExtra("extra_res_id", "" + resId);

        ActivityLauncher.launchFrom(context, intent);
    }

    /**
     * Reads the bean's action as a JSON object whose keys are the decimal forms of the
     * resource-type constants. optLong gives 0 for a missing or non-numeric id, so an action
     * holding only the static key with 5 plus a title yields a new action with static 5, video 0
     * and QQ/WeChat 0. The other-type string and the title are passed to the list separately, not
     * inside the new action.
     */
    private static void openGeneralRecommend(Context context, int enterType, long forwardResId, CommodityEnterBean enterBean) {
        try{
            String action = enterBean.action;
            // A null action throws NullPointerException, which the catch below logs; an empty
            // string skips navigation silently.
            if(!action.isEmpty()) {
                String staticKey = "" + ResourceType.STATIC;
                String videoKey = "" + ResourceType.VIDEO;
                String qqWechatKey = "" + ResourceType.QQ_WECHAT;
                String otherKey = "" + ResourceType.OTHER;
                // Malformed JSON throws JSONException here, so the catch logs it and no screen
                // opens.
                JSONObject jsonAction = new JSONObject(action);
                long inStatic = jsonAction.optLong(staticKey, 0);//静态导流resId
                long inVideo = jsonAction.optLong(videoKey, 0);//视频导流resId
                long inQqWx = jsonAction.optLong(qqWechatKey, 0);//qq,微信导流resId
                String inOtherType = jsonAction.optString(otherKey, "");//其它类型
                String title = jsonAction.optString("title", "");//列表标题
                // The rebuilt action always carries all three id keys, even those missing from the
                // input, and drops every other key.
                JSONObject newAction = new JSONObject();
                newAction.put(staticKey, inStatic);
                newAction.put(videoKey, inVideo);
                newAction.put(qqWechatKey, inQqWx);

                GeneralRecommendListActivity.start(context, enterType, forwardResId, title, newAction.toString(), inOtherType);
            }
        }
        catch (Exception e) {
            // Any failure is only logged; the user sees no feedback and stays on the current
            // screen.
            ErrorLogger.logException(e);
        }
    }
}
