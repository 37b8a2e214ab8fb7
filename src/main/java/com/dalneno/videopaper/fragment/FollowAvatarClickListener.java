/*
 * Opens the personal center screen for the author of a tapped row in the follow list. The row is
 * looked up in the fragment's adapter by position, and its uid is sent as the "uid" extra.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

/**
 * description :关注放回点击listeber 头像
 */
class FollowAvatarClickListener implements OnItemClickCallback {
    final FollowFragment fragment;

    FollowAvatarClickListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup group, View view, int position, int viewType) {
        // The cast assumes that every adapter row is a VideoInfo. A position with no row yields
        // null, and then no screen is started.
        VideoInfo info = (VideoInfo)this.fragment.adapter.getItemAt(position);
        if(info != null) {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), PersonalCenterMainActivity.class);
            intent.putExtra("uid", info.uid);
            IntentUtils.startActivity(view.getContext(), intent);
        }

    }
}
