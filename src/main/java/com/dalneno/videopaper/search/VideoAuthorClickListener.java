/*
 * Opens the profile of a video's author when a video result item reports a click, passing that
 * item's userId as uid.
 */
package com.dalneno.videopaper.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

class VideoAuthorClickListener implements OnItemClickCallback {
    final SearchVideoResultView view;

    VideoAuthorClickListener(SearchVideoResultView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
        // this.view is the result view that holds the adapter; the view parameter is the clicked
        // item, and its context starts the activity.
        VideoInfo info = (VideoInfo) this.view.adapter.getItem(position);
        // A position with no item behind it is ignored.
        if (info == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(view.getContext(), PersonalCenterMainActivity.class);
        intent.putExtra("uid", info.userId);
        IntentUtils.startActivity(view.getContext(), intent);
    }
}
