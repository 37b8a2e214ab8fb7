/*
 * Opens the personal center screen for a tapped list item. It looks up the item's VideoInfo in the
 * adapter and starts PersonalCenterMainActivity with that video's uid in the "uid" extra.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

class TagSubListUserClickListener implements OnItemClickCallback {
    final TagSubListActivity tagSubListActivity;

    TagSubListUserClickListener(TagSubListActivity tagSubListActivity) {

        this.tagSubListActivity = tagSubListActivity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
        VideoInfo videoInfo = (VideoInfo) tagSubListActivity.adapter.getItem(position);
        // A position with no VideoInfo is ignored, so no intent is built or started.
        if (videoInfo != null) {
            Intent intent = new Intent();
            // The tapped item view's context is used both to target the intent and to start it.
            intent.setClass(itemView.getContext(), PersonalCenterMainActivity.class);
            intent.putExtra("uid", videoInfo.uid);
            IntentUtils.startActivity(itemView.getContext(), intent);
        }
    }
}
