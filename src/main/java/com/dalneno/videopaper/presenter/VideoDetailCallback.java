/*
 * Callbacks through which the detail item view gets the outcome of upvote, follow, collect,
 * download and comment actions, plus its current upvote, collect, sound and user-relation state
 * and plain messages to show.
 */
package com.dalneno.videopaper.presenter;

import nordaria.model6.UserRelation;

/** What VideoDetailActionPresenter reports back to the detail item view. */
public interface VideoDetailCallback {
    void onUpvoteCancel();

    void onUpvote(boolean isReal);

    void setUpvoteState(boolean isUpvoted);

    void onUnfollowed();

    void onFollowed(boolean real);

    void setCollected(boolean inCollection);

    void onCollectChanged(boolean success);

    void onCancelCollectChanged(boolean real);

    void onDownloadResult(boolean isSuccess);

    void setSoundEnabled(boolean enabled);

    void onCommentStatusChanged(int type);

    void showMessage(String msg);

    void setUserStatus(UserRelation userStatus);
}
