/*
 * Opens the personal center screen for the author of a tapped row in the newest list. The
 * MediaItem is read from the fragment's topicAdapter by position, and its uid is sent as the "uid"
 * extra.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

/**
 * description :最新头像
 */
class NewestAvatarClickListener implements OnItemClickCallback {
    final NewestFragment fragment;

    NewestAvatarClickListener(NewestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup group, View view, int position, int viewType) {
        // If the position has no item, info is null and no screen opens.
        MediaItem info = this.fragment.topicAdapter.getItemAt(position);
        if(info != null) {
            Intent intent = new Intent();
            intent.setClass(view.getContext(), PersonalCenterMainActivity.class);
            intent.putExtra("uid", info.uid);
            IntentUtils.startActivity(view.getContext(), intent);
        }

    }
}
