/*
 * Shows a header row of four entrances (VIP free, preferential, rank, collection) that open list
 * screens for the current wallpaper type. setWallpaperType stores the type and onClick reads it at
 * tap time. Each tap picks a target activity and an analytics event from the type, then launches
 * through ActivityLauncher with the application context. The type defaults to 1, which takes the
 * static-wallpaper branch of every entrance. Types 4 and 5 hide the VIP-free entrance.
 */
package com.dalneno.videopaper.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverCommonListActivity;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverRankListActivity;
import com.dalneno.videopaper.wallpaper.foreground.ForegroundRankListActivity;
import com.dalneno.videopaper.wallpaper.foreground.ForegroundWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatRankListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticRankListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.video.VideoRankListActivity;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;

public class WallpaperHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * 2 is video, 3 is QQ/WeChat, 4 is WeChat circle cover and 5 is foreground; any other value
     * takes the static branch. The type is read when a tap happens, so it must be set before the
     * user taps.
     */
    private int wallpaperType = 1;
    private TextView vipFreeEntrance;
    private TextView preferentialEntrance;
    private TextView rankEntrance;
    private TextView collectionEntrance;
    /**
     * Every constructor ends in initViews, so the four entrance views exist however the header is
     * created.
     */
    public WallpaperHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public WallpaperHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WallpaperHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The layout is inflated without a parent and then added with match-parent width and
     * wrap-content height. The findViewById lookups below then search that added child, so the
     * layout must define all four ids or setOnClickListener fails on null.
     */
    private void initViews(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View rootView = inflate(context, R.layout.wallpaper_header_view, null);
        addView(rootView, lp);

        vipFreeEntrance = (TextView)findViewById(R.id.entrance_vip_free);
        preferentialEntrance = (TextView)findViewById(R.id.entrance_preferential);
        rankEntrance = (TextView)findViewById(R.id.entrance_rank);
        collectionEntrance = (TextView)findViewById(R.id.entrance_collection);

        vipFreeEntrance.setOnClickListener(this);
        preferentialEntrance.setOnClickListener(this);
        rankEntrance.setOnClickListener(this);
        collectionEntrance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only types 2 and 3 have their own VIP-free targets; every other type, 4 and 5
            // included, opens the static list, though setWallpaperType hides this entrance for 4
            // and 5. The list receives the VIP-free title and page type 11.
            case R.id.entrance_vip_free: {
                Intent intent = new Intent();
                if (2 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);

                    // Video taps from the VIP-free, preferential, rank and collection entrances
                    // all log 30000009, and only the label string tells them apart. QQ/WeChat
                    // (31000006) and static (30000002) work the same way.
                    Analytics.onEvent(AppGlobals.getContext(), 30000009, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_vip_free));
                } else if (3 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), QQWechatWallpaperCommonListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 31000006, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_vip_free));
                } else {
                    intent.setClass(AppGlobals.getContext(), StaticWallpaperCommonListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 30000002, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_vip_free));
                }
                intent.putExtra("extra_title", AppGlobals.getContext().getResources().
                        getString(R.string.wallpaper_entrance_vip_free));
                intent.putExtra("extra_page_type", 11);

                // Launches with the application context rather than the context this view was
                // created with.
                ActivityLauncher.launch(AppGlobals.getContext(), intent);

            }
                break;
            // Preferential has a branch for each of the five types and always sends page type 6
            // with the preferential title.
            case R.id.entrance_preferential: {
                Intent intent = new Intent();
                if (2 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), VideoWallpaperCommonListActivity.class);
                    Analytics.onEvent(AppGlobals.getContext(), 30000009, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_preferencial));
                } else if (3 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), QQWechatWallpaperCommonListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 31000006, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_preferencial));
                } else if (4 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), WXCircleCoverCommonListActivity.class);

                    // For types 4 and 5 the event call takes a string resource id directly, while
                    // the other types pass an already resolved string.
                    Analytics.onEvent(AppGlobals.getContext(), 32960002, R.string.wx_circle_cover_flow_click_preferential);
                } else if (5 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), ForegroundWallpaperCommonListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 32970001, R.string.foreground_flow_click_preferential);
                } else {
                    intent.setClass(AppGlobals.getContext(), StaticWallpaperCommonListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 30000002, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_preferencial));
                }
                intent.putExtra("extra_title", AppGlobals.getContext().getResources().
                        getString(R.string.wallpaper_entrance_preferential));
                intent.putExtra("extra_page_type", 6);

                ActivityLauncher.launch(AppGlobals.getContext(), intent);
            }
                break;
            // The rank entrance picks a rank activity per type and sends no extras, so each rank
            // screen needs no title or page type from here.
            case R.id.entrance_rank: {
                Intent intent = new Intent();
                if (2 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), VideoRankListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 30000009, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_rank));
                } else if (3 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), QQWechatRankListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 31000006, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_rank));
                } else if (4 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), WXCircleCoverRankListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 32960002, R.string.wx_circle_cover_flow_click_rank);
                } else if (5 == wallpaperType) {
                    intent.setClass(AppGlobals.getContext(), ForegroundRankListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 32970001, R.string.foreground_flow_click_rank);
                } else {
                    intent.setClass(AppGlobals.getContext(), StaticRankListActivity.class);

                    Analytics.onEvent(AppGlobals.getContext(), 30000002, AppGlobals.getContext().getResources().
                            getString(R.string.wallpaper_click_entrance_rank));
                }

                ActivityLauncher.launch(AppGlobals.getContext(), intent);
            }
                break;
            case R.id.entrance_collection: {
                Intent intent = new Intent();
                intent.setClass(AppGlobals.getContext(), WallpaperCollectionListActivity.class);
                // Passes the type under the key the collection activity reads, and that activity
                // falls back to 1 when the extra is missing.
                intent.putExtra(WallpaperCollectionListActivity.EXTRA_WALLPAPER_TYPE, wallpaperType);

                ActivityLauncher.launch(AppGlobals.getContext(), intent);
                // The event is logged after the launch. The collection label is kept except for
                // types 4 and 5, which switch both the event id and the label, e.g. type 4 logs
                // 32960002 with the circle-cover collection string.
                int eventId = 0;
                int eventStringId = R.string.wallpaper_click_entrance_collection;
                if(2 == wallpaperType) { //视频壁纸
                    eventId = 30000009;
                }
                else if(3 == wallpaperType) { //QQ、微信
                    eventId = 31000006;
                }
                else if(4 == wallpaperType) {//微信封面
                    eventId = 32960002;
                    eventStringId = R.string.wx_circle_cover_flow_click_collection;
                }
                else if(5 == wallpaperType) {//前景壁纸
                    eventId = 32970001;
                    eventStringId = R.string.foreground_flow_click_collection;
                }
                else { //静态壁纸
                    eventId = 30000002;
                }
                Analytics.onEvent(AppGlobals.getContext(), eventId, eventStringId);
            }
                break;
        }
    }

    /**
     * Only hides the VIP-free entrance for types 4 and 5 and never shows it again, so on the same
     * view a later call with type 2 leaves it hidden.
     */
    public void setWallpaperType(int type) {
        wallpaperType = type;
        if((4 == type || 5 == type) && vipFreeEntrance.getVisibility() == VISIBLE) {
            vipFreeEntrance.setVisibility(GONE);
        }
    }
}
