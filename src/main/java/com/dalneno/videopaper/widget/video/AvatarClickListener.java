/*
 * Opens the personal center screen for the author of a tapped comment. It reads the Comment from
 * the detail view's comment adapter by list position and passes that comment's userId to
 * PersonalCenterMainActivity.launch.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.corelib.bean.Comment;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

class AvatarClickListener implements OnItemClickCallback {
    final VideoDetailView videoDetailView;

    AvatarClickListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onItemClick(final ViewGroup viewGroup, final View view, final int position, final int type) {
        final Comment commentInfo = (Comment)this.videoDetailView.commentAdapter.getItem(position);
        // When there is no item at that position, the tap does nothing.
        if (commentInfo != null) {
            PersonalCenterMainActivity.launch(this.videoDetailView.getContext(), commentInfo.userId);
        }
    }
}
