/*
 * Runs the video detail screen with a transparent content background and its own transition,
 * always launched with hide play set. When loading fails or returns nothing, it adds one blank
 * full-size page instead of showing the load state's empty or error state. While that page is
 * shown, showingEmpty sends the personal-center action to MainActivity in a new task. Double taps
 * reach the base handler 300 ms late.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.R;

import java.util.ArrayList;

public class VideoDetailVerticalActivityCustomTheme extends VideoDetailVerticalActivity {


    /**
     * VIDEO_HIDE_PLAY is always put as true, so the base readIntent keeps going without ids and
     * the exit finishes without the animation; launch exceptions are only printed.
     */
    public static void startWithoutPlay(Context context, long[] id, int startindex, boolean hidePlay) {
        try {
            Intent intent = new Intent(context, VideoDetailVerticalActivityCustomTheme.class);
            intent.putExtra("VIDEO_IDS", id);
            intent.putExtra("VIDEO_START_INDEX", startindex);
            intent.putExtra("VIDEO_HIDE_PLAY", true);
            IntentUtils.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this pair is the last transition requested.
        this.overridePendingTransition(2130968588, 2130968589);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void initViews() {
        super.initViews();
        RelativeLayout contentview = (RelativeLayout) findViewById(R.id.layoutContent);
        contentview.setBackgroundColor(Color.parseColor("#00000000"));
    }

    private boolean showingEmpty = false;

    private void showEmptyPage() {
        showingEmpty = true;
        if (viewLoadState != null) viewLoadState.setState(0);
        videoList = null;
        if (viewVideoPager != null) {
            // The blank page is added to whatever pages the pager already holds, and the listener
            // is set so paging still reaches onPageChanged.
            RelativeLayout emptyView = new RelativeLayout(this);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            viewVideoPager.addView(emptyView);
            viewVideoPager.listener = this;
        }
    }

    @Override
    public final void onVideosLoaded(ArrayList videos) {
        if (videos == null || videos.size() == 0) {
            showEmptyPage();
        } else {
            // Clearing showingEmpty returns onOpenPersonalCenter to the base behaviour.
            showingEmpty = false;
            super.onVideosLoaded(videos);
        }
    }

    @Override
    public final void onDoubleClick() {
        AppGlobals.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoDetailVerticalActivityCustomTheme.super.onDoubleClick();
            }
        }, 300);
    }

    @Override
    public final void onOpenPersonalCenter() {
        if (showingEmpty) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivity(this, intent);
        } else {
            super.onOpenPersonalCenter();
        }
    }

    @Override
    public final void onLoadFailed() {
        showEmptyPage();
    }

}
