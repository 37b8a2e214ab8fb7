/*
 * Loads user search results page by page from SocialApi for the shared keyword and binds each user
 * row, including a follow button. Paging comes from the base EnhanceRecyclerAdapter: pageIndex
 * starts at 1, and loadData copies it into a 20-per-page PageInfo before each request. Tapping
 * follow either starts login, reloading the list when the result status is 0, or follows the user
 * in the background. In the second case the buttons flip at once and revert if the call fails.
 * setFollowState is used by SearchUsersResultView.setRefreshView to patch one user's following
 * flag from outside.
 */
package com.dalneno.videopaper.search.searchresult;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.SearchResultView;

import nordaria.app.AppGlobals;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.event.EventBus;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import nordaria.social.SocialApi;
import nordaria.model6.UserInfo;

/**
 * 搜索用户结果adapter
 */
public class SearchUsersAdapter extends EnhanceRecyclerAdapter<UserInfo> {

    private Context context;
    /**
     * Reused for every request; only currentPageNum changes, synced from pageIndex in loadData.
     */
    private PageInfo pager;

    public SearchUsersAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId, true);
        this.context = context;
        pageIndex = 1;
        pager = new PageInfo(pageIndex, 20);
    }

    @Override
    protected void onBindItem(final BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final UserInfo user = getItem(position);
        if (null != user) {
            holder.setImage(R.id.user_icon, user.faceIcon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            holder.setText(R.id.user_name, user.nickname);
            // Empty strings force string concatenation. For uid 42 and 7 followers the text is the
            // user_id label, "42", the follower label and "7", with no separators beyond what the
            // labels contain.
            holder.setText(R.id.user_id_and_followers, context.getResources().getString(R.string.user_id) + "" + user.uid + "" + context.getResources().getString(R.string.follower) + "" + user.followedCount);
            holder.setText(R.id.user_summary, user.signature);
            // Only sex 1 gets follow_man_logo; any other value, including 0, gets
            // follow_woman_logo.
            if (user.sex == 1) {
                ((ImageView) holder.getView(R.id.user_sex)).setImageResource(R.drawable.follow_man_logo);
            } else {
                ((ImageView) holder.getView(R.id.user_sex)).setImageResource(R.drawable.follow_woman_logo);
            }
            // The row for the logged-in user hides both follow buttons so users cannot follow
            // themselves.
            if (user.uid.longValue() == LoginManager.getInstance().getLocalUid(context)) {
                holder.setVisibility(R.id.follow_button, View.GONE);
                holder.setVisibility(R.id.alread_follow_button, View.GONE);
            } else {
                // following 0 shows the follow button; any other value shows the already-followed
                // button.
                if (0 == user.following) {
                    holder.setVisibility(R.id.follow_button, View.VISIBLE);
                    holder.setVisibility(R.id.alread_follow_button, View.GONE);
                } else {
                    holder.setVisibility(R.id.follow_button, View.GONE);
                    holder.setVisibility(R.id.alread_follow_button, View.VISIBLE);
                }
            }
            // Set on every bind so a recycled holder always acts on the user it currently shows.
            holder.setOnClickListener(R.id.follow_button, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginManager.getInstance().hasUserInfo()) {
                        requireLogin();
                    } else {
                        followUser(holder, user);
                    }
                }
            });
        }
    }

    @Override
    public void refresh(Bundle extras) {
        // Clearing and notifying before super.refresh removes the old rows at once, while the
        // first page loads.
        getDataList().clear();
        notifyDataSetChanged();
        super.refresh(extras);
    }

    @Override
    protected ListResult<UserInfo> loadData(Bundle extras) {
        // pageIndex is advanced by the base class, so it is copied into the reused pager just
        // before each request.
        pager.currentPageNum = pageIndex;
        return SocialApi.searchUsers(SearchResultView.keyword, pager);
    }

    public void requireLogin() {
        // With no network only a toast is shown; the login flow still starts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil2.show(context, context.getString(R.string.personal_center_no_network));
        }
        LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context) {
            @Override
            public void onLoginResult(int status, int extra) {
                super.onLoginResult(status, extra);
                // Only status 0 reloads the list from the first page, so follow flags are fetched
                // again for the logged-in user.
                switch (status) {
                    case 0:
                        SearchUsersAdapter.this.refresh(null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void followUser(final BaseRecyclerViewHolder holder, final UserInfo user) {
        // The network call runs on TaskExecutor; every view or list change is posted back to the
        // main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!SocialApi.followUser(context, "" + user.uid)) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the optimistic button swap made at the end of followUser.
                            holder.setVisibility(R.id.follow_button, View.VISIBLE);
                            holder.setVisibility(R.id.alread_follow_button, View.GONE);
                        }
                    });
                } else {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // On success only the first row with the same uid gets following =
                                // 1, and one follow event is posted carrying follow, uid and
                                // multi. The return stops the loop after that match.
                                if (null != dataList && dataList.size() > 0) {
                                    for (int i = 0; i < dataList.size(); i++) {
                                        UserInfo tempUser = dataList.get(i);
                                        if (user.uid.longValue() == tempUser.uid.longValue()) {
                                            tempUser.following = 1;
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("follow", true);
                                            bundle.putLong("uid", tempUser.uid);
                                            bundle.putBoolean("multi", true);
                                            EventBus.getInstance().post("event_search_user_follow", bundle);
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    });
                }
            }
        });
        // Runs immediately, before the background call finishes, so the button swaps without
        // waiting for the server.
        holder.setVisibility(R.id.follow_button, View.GONE);
        holder.setVisibility(R.id.alread_follow_button, View.VISIBLE);
    }

    /**
     * Changes only the data flag and does not notify, so the caller must redraw. setRefreshView
     * does so after fetching the follower count.
     */
    public void setFollowState(Long uid, boolean isFollow) {
        try {
            if (null != dataList && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    UserInfo tempUser = dataList.get(i);
                    // A null uid here throws inside the try and is only logged, leaving the list
                    // unchanged.
                    if (tempUser.uid.longValue() == uid.longValue()) {
                        if (isFollow) {
                            tempUser.following = 1;
                        } else {
                            tempUser.following = 0;
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }
}
