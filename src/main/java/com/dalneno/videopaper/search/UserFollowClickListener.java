/*
 * Handles the follow button on a user search result. Tapping your own entry acts like tapping the
 * user info view. A logged-out user is sent to login. Otherwise a FollowCheckRunnable runs on
 * BackgroundExecutor, and the button is hidden while a loading view is shown.
 */
package com.dalneno.videopaper.search;

import android.view.View;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.AccountUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.VideoDetail;

class UserFollowClickListener implements View.OnClickListener {
    final SearchUserAdapter adapter;
    final VideoDetail user;
    final SearchUserAdapter.UserViewHolder holder;

    UserFollowClickListener(SearchUserAdapter adapter, VideoDetail user, SearchUserAdapter.UserViewHolder holder) {
        this.adapter = adapter;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        //self follow
        if (user.videoId == AccountManager.getInstance().getUserId(AppGlobals.getAppContext())) {
            // A match with the logged-in account's id opens your own info instead of following.
            holder.userInfoView.performClick();
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            if (!NetworkUtils.isNetworkAvailable(AppGlobals.getAppContext())) {
                // The no-network toast is only a warning; login is still attempted.
                ToastUtils.show(AppGlobals.getAppContext(), AppGlobals.getAppContext().getString(R.string.personal_center_no_network));
            }
            // A plain AccountCallback is used, so nothing here resumes the follow once login
            // finishes.
            AccountUtils.login(AppGlobals.getAppContext(), new AccountUtils.AccountCallback(AppGlobals.getAppContext()));
            return;
        }
        // The check runs off the UI thread, while the visibility changes below take effect at once
        // on the calling thread.
        BackgroundExecutor.execute(new FollowCheckRunnable(this));
        holder.followButton.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.VISIBLE);
    }
}
