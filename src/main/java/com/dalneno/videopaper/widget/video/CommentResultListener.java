/*
 * Updates the detail view after a comment list load: the load state view, both comment counters
 * and the videoInfo.commentCount stored on the view. onLoadFailed copies the adapter's count into
 * both counters. onLoadReport clears them when the result is empty, or shows a non-empty message
 * as a toast otherwise.
 */
package com.dalneno.videopaper.widget.video;

import android.text.TextUtils;

import com.dalneno.corelib.util.FormatUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;

class CommentResultListener implements AdLoadListener {
    final VideoDetailView videoDetailView;

    CommentResultListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onLoadComplete(final boolean refresh) {
    }

    @Override
    public void onLoadFailed(final boolean refresh, final int count) {
        this.videoDetailView.loadStateView.setState(0);
        this.videoDetailView.tvCommentCount.setText("" + this.videoDetailView.commentAdapter.getCommentCount());
        this.videoDetailView.videoInfo.commentCount = this.videoDetailView.commentAdapter.getCommentCount();
        // A count of zero or less shows the plain comment label instead of a number. For example,
        // 0 shows R.string.video_detail_commont and 12 shows FormatUtils.formatCount(12).
        this.videoDetailView.tvCommentStatistics.setText((this.videoDetailView.videoInfo.commentCount <= 0) ? this.videoDetailView.getContext().getString(R.string.video_detail_commont) : FormatUtils.formatCount(this.videoDetailView.videoInfo.commentCount));
    }

    @Override
    public void onLoadReport(final boolean refresh, final boolean empty, final int code, final String message) {
        if (empty) {
            this.videoDetailView.tvCommentCount.setText("");
            this.videoDetailView.tvCommentStatistics.setText(this.videoDetailView.getContext().getString(R.string.video_detail_commont));
        }
        else if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(this.videoDetailView.getContext(), message);
        }
        // Runs for both empty and non-empty reports, after the counters have been reset or the
        // toast shown.
        this.videoDetailView.loadStateView.setState(2);
    }
}
