/*
 * Opens the personal center screen for the author of a tapped row in the recommend list. The row
 * is read from the fragment's recommendAdapter by position, and its uid is sent as the "uid"
 * extra.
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
 * description : 头像click listener
 */
class RecommentAvatarClickListener implements OnItemClickCallback {
    final RecommentFragment fragment;

    RecommentAvatarClickListener(RecommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup group, View view, int position, int viewType) {
        // If the position has no row, info is null and nothing is started.
        VideoInfo info = this.fragment.recommendAdapter.getVideoAt(position);
        if(info != null) {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), PersonalCenterMainActivity.class);
            intent.putExtra("uid", info.uid);
            IntentUtils.startActivity(view.getContext(), intent);
        }

    }
}
