/*
 * For a signed-in user, a tap on a comment row toggles the soft keyboard for the comment input.
 * When the tap opens the keyboard, the tapped comment becomes the reply target and the input hint
 * shows "@" plus its author's name.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.corelib.bean.Comment;

class CommentItemClickListener implements OnItemClickCallback {
    final VideoDetailView videoDetailView;

    CommentItemClickListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onItemClick(final ViewGroup viewGroup, final View view, final int position, final int type) {
        // Taps from a user who is not logged in get no response.
        if (this.videoDetailView.presenter.isLoggedIn()) {
            // LayoutChangeListener sets keyboardShown, so a tap while the keyboard is up only
            // closes it and leaves replyComment unchanged.
            if (this.videoDetailView.keyboardShown) {
                IntentUtils.hideKeyboard(this.videoDetailView.commentInput);
            }
            else {
                IntentUtils.showKeyboard(this.videoDetailView.commentInput);
                final Comment selectedComment = (Comment)this.videoDetailView.commentAdapter.getItem(position);
                if (selectedComment != null) {
                    this.videoDetailView.replyComment = selectedComment;
                    this.videoDetailView.commentInput.setHint("@" + selectedComment.userName);
                }
            }
        }
    }
}
