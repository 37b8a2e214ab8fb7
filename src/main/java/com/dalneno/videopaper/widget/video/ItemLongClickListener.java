/*
 * On a long press of a comment row, passes the comment at that position to
 * VideoDetailView.access$3600. Rows with no comment at that position are skipped.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.adapter.recyclerview.OnItemLongClickCallback;
import com.dalneno.corelib.bean.Comment;

class ItemLongClickListener implements OnItemLongClickCallback {
    final VideoDetailView videoDetailView;

    ItemLongClickListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public boolean onItemLongClick(final ViewGroup viewGroup, final View view, final int position, final long id) {
        final Comment commentInfo = (Comment)this.videoDetailView.commentAdapter.getItem(position);
        if (commentInfo != null) {
            VideoDetailView.access$3600(this.videoDetailView, commentInfo);
        }
        // Always returns false, whether or not a comment was found.
        return false;
    }
}
