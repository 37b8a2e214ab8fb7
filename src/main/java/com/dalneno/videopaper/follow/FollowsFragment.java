/*
 * Hosts a vertical list of followed users' posts backed by FollowsAdapter, and lets the user open,
 * upvote, comment on and share each post. The adapter loads data and reports back through the
 * OnDataChangeListener callbacks, which drive the swipe-refresh spinner and the LoadStateView. Row
 * actions that call the network run on TaskExecutor. Changes made elsewhere arrive as EventBus
 * events, registered in onCreateView and unregistered in onDestroyView. selectedVideo and
 * selectedPosition hold the last post acted on, so updateCommentCount can refetch it and redraw
 * its row. The fragment is also the CommentPopup callback, and it allows comment input only from
 * the relation fetched when the comment button is tapped.
 */
package com.dalneno.videopaper.follow;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

import nordaria.comment.CommentPopup;
import nordaria.presenter2.AccountPresenter;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.app.AppGlobals;
import nordaria.api4.ContentApi;
import nordaria.remote.SocialApi;
import nordaria.router.ActionRouter;
import nordaria.share.ShareReportHandler;
import nordaria.callback.ShareCallback;
import nordaria.dialog.ShareDialog;
import nordaria.model6.TransferStats;
import nordaria.model6.UserRelation;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.List;

/**
 * 关注列表
 */

public class FollowsFragment extends BaseFragment implements OnDataChangeListener,
        LoadStateView.OnRetryListener, EventListener, CommentPopup.PopupCallback {
    private RecyclerView recyclerView;
    private FollowsAdapter adapter;
    private LoadStateView loadStateView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to true at the end of onCreateView and never set back; each load callback skips its
     * spinner and state-view work until then, including any that arrive before that line.
     */
    private boolean viewReady = false;
    private boolean pendingRefresh = false;  //不可见时登录状态发生变化，可见时需重新加载
    /**
     * Header count plus one, recomputed on each swipe refresh; getFollowPosition adds it to the
     * row number to get the position passed to the video detail screen.
     */
    private int followOffset;
    //for comment
    private CommentPopup presenter;

    /**
     * Relation for the post whose comment button was last tapped. Each tap resets it to null, and
     * a background request fills it in; isLoggedIn allows input only while it is non-null and
     * unrestricted.
     */
    private UserRelation commentInfo;
    /**
     * Opening or commenting sets selectedVideo and selectedPosition, while an upvote tap sets only
     * selectedPosition. updateCommentCount refetches this post and redraws that position.
     */
    private MediaItem selectedVideo;
    private int selectedPosition;
    /**
     * Assigned after the listeners are built; they read it only when clicked, and the background
     * tasks read it later.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_follow_list, null);
        initViews(layout);
        initPresenter();
        initRefresh();
        // On creation while visible, loads only when the adapter asks for a refresh or holds no
        // items.
        if (getUserVisibleHint() && (adapter != null && (adapter.needsRefresh() || adapter.isEmpty()))) {
            refreshFollows();
        }
        // Each name registered here is unregistered by the same name in onDestroyView, and
        // dealEvent dispatches on them.
        EventBus.getInstance().register("event_follower", this);
        EventBus.getInstance().register("event_destroy", this);
        EventBus.getInstance().register("event_upvote", this);
        EventBus.getInstance().register("event_unupvote", this);
        EventBus.getInstance().register("event_login_state_change", this);
        EventBus.getInstance().register("event_current_preview_video", this);
        EventBus.getInstance().register("event_update_comment_complete", this);

        viewReady = true;
        context = getActivity();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the last selected post on every resume, so counts changed on another screen
        // show up in its row.
        updateCommentCount();
    }

    private void initViews(View layout) {
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        loadStateView = (LoadStateView) layout.findViewById(R.id.load_state_view);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With one header, for example, followOffset is 1 + 1 = 2.
        followOffset = adapter.getHeaderCount() + 1;
        adapter.setChildClickListener(R.id.follows_preview, new OnItemClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View child, int position, int action) {
                Analytics.onEvent(context, 32800005, R.string.main_video_tab_follow_click_video);
                FollowItem item = adapter.getItem(position);
                MediaItem media = item.getMediaItem();
                // Only rows with a media item open the detail screen; the selection fields are
                // left as they were for other rows.
                if (media != null) {
                    selectedVideo = media;
                    selectedPosition = position;
                    Analytics.onEvent(child.getContext(), 11001008,"dy");
                    // Passes the whole video list and the position from getFollowPosition. For
                    // example, two columns, tapped position 5 and offset 2 give 2 + 5/2 = 4.
                    ActionRouter.openVideoDetail(media.videoUrl, media.thumbUrl, media.width, media.height, media.resId,
                            adapter.getVideoList(), media, getFollowPosition(position, followOffset), null, AnalyticsConstants.SOURCE_FOLLOW);

                }
            }
        });
        adapter.setChildClickListener(R.id.follows_upvote, new OnItemClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View child, int position, int action) {
                Analytics.onEvent(context, 32800005, R.string.main_video_tab_follow_click_upvote);
                // When video paper is disabled, the tap only calls stopVideoPaper and sends no
                // upvote.
                if (!WallpaperBridge.isVideoPaperEnabled()) {
                    WallpaperBridge.stopVideoPaper(context);
                    return;
                }
                Analytics.onEvent(context, 26200020,"dz");
                FollowItem item = adapter.getItem(position);
                final TransferStats stats = item.getStats();
                // The request runs off the main thread. Status 1 means the post is already
                // upvoted, so the tap cancels it; otherwise it upvotes. endTime is sent as the
                // video id. The list is not changed here; updateUpvoteState changes it when the
                // upvote events arrive.
                if (stats != null) {
                    selectedPosition = position;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (stats.status == 1) {
                                SocialApi.cancelUpvoteVideo(context, stats.endTime + "", false);
                            } else {
                                SocialApi.upvoteVideo(context, stats.endTime + "", false);
                            }
                        }
                    });
                }
            }
        });

        adapter.setChildClickListener(R.id.follows_comment, new OnItemClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View child, int position, int action) {
                Analytics.onEvent(context, 32800005, R.string.main_video_tab_follow_click_comment);
                FollowItem item = adapter.getItem(position);
                final MediaItem mediaItem = item.getMediaItem();
                if (mediaItem != null) {
                    selectedVideo = mediaItem;
                    selectedPosition = position;
                    Analytics.onEvent(context, 26200020,"pl");
                    // The popup shows at once, while the relation that gates input is fetched in
                    // the background; until that reply arrives, commentInfo is null and isLoggedIn
                    // returns false.
                    presenter.setDetail(mediaItem);
                    presenter.show();
                    commentInfo = null;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // resId must be a decimal number, or parseLong throws on the worker
                            // thread.
                            long resId = Long.parseLong(mediaItem.resId);
                            long fromId = mediaItem.authorId;
                            Response2<UserRelation> response2 = SocialApi.getUserRelation(context, resId, fromId, false);
                            // The reply is kept only if it succeeded and the user has not picked
                            // another post since, so a slow reply cannot overwrite the relation of
                            // a newer selection.
                            if (response2 != null
                                    && response2.getPageInfo() != null
                                    && response2.getPageInfo().isSuccess()
                                    && response2.data != null
                                    && selectedVideo == mediaItem) {
                                commentInfo = response2.data;
                            }
                        }
                    });
                }
            }
        });

        adapter.setChildClickListener(R.id.follows_share, new OnItemClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View child, int position, int action) {
                Analytics.onEvent(context, 32800005, R.string.main_video_tab_follow_click_share);
                FollowItem item = adapter.getItem(position);
                MediaItem mediaItem = item.getMediaItem();
                if (mediaItem != null) {
                    Analytics.onEvent(context, 26200020,"fx");
                    ShareCallback<MediaItem> callback = new ShareReportHandler(context);
                    callback.setShareType(2);
                    new ShareDialog(context, mediaItem, callback).show();
                }
            }
        });

        adapter.setChildClickListener(R.id.follows_comment_show_all, new OnItemClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View child, int position, int action) {
                // Opening all comments goes through openComments, which does not fetch the
                // relation first.
                openComments(position);
            }
        });

        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                // Any item selection reloads the adapter with no arguments.
                adapter.reload((Bundle) null);
            }
        });

        adapter.setOnDataChangeListener(this);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
    }

    private void initPresenter() {
        presenter = new CommentPopup(getActivity(), this);
        presenter.setMode(3);
        // The popup calls back into this fragment through PopupCallback, and this presenter is
        // attached right after the mode is set.
        presenter.setPresenter(new AccountPresenter(getActivity(), presenter));
    }

    private void initRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // followOffset is reset after the refresh starts, so it tracks the current header
                // count.
                refreshFollows();
                if (adapter != null) {
                    followOffset = adapter.getHeaderCount() + 1;
                }
            }
        });
    }

    /**
     * refresh the follows.
     */
    private void refreshFollows() {
        refreshData(true);
    }

    /**
     * reset is passed to setLoading: true from pull-to-refresh, retry and the login-change path,
     * false from the follow and unfollow events. loadData always gets null arguments here.
     */
    private void refreshData(boolean reset) {
        if (adapter != null) {
            adapter.setLoading(reset);
            adapter.loadData(null);
        }
    }

    /**
     * Shows the comment popup without a relation request, so commentInfo keeps whatever the last
     * comment-button tap stored.
     */
    private void openComments(int position) {
        FollowItem item = adapter.getItem(position);
        MediaItem mediaItem = item.getMediaItem();
        if (mediaItem != null) {
            selectedVideo = mediaItem;
            selectedPosition = position;
            Analytics.onEvent(context, 26200020,"pl");
            presenter.setDetail(mediaItem);
            presenter.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, reloads if the adapter asks for it or a login change came
        // while hidden. The flag is cleared first, so one change causes one reload.
        if (isVisibleToUser && (adapter != null && (adapter.needsRefresh() || pendingRefresh))) {
            pendingRefresh = false;
            adapter.loadData(null);
        }
    }

    @Override
    public void onLoadStart(boolean cache) {
        if (viewReady) {
            // A cache load puts the LoadStateView in state 1. A network load instead starts the
            // spinner 10 ms later on the main thread, measuring the layout first.
            if (cache) {
                loadStateView.setState(1);
            } else {
                AppGlobals.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.measure(0, 0);
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onLoadFinish(boolean failed, boolean cache, int errorCode, String reason) {
        if (viewReady) {
            // The spinner stops 1200 ms after any finish, failed or not.
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);
            if (failed) {
                // The error code is set before the view switches to state 2.
                loadStateView.setErrorCode(errorCode);
                loadStateView.setState(2);
            } else {
                // A successful load sets state 0, whether it came from cache or from the network.
                if (cache) {
                    loadStateView.setState(0);
                } else {
                    loadStateView.setState(0);
                }

            }
        }

    }

    @Override
    public void onLoadMoreFinish(boolean complete, int counts) {
        if (viewReady) {
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);
            // Loading more always returns the state view to 0, whatever complete and counts are.
            loadStateView.setState(0);
        }

    }

    @Override
    public void onRetry() {
        refreshFollows();
    }

    @Override
    public void onRetryCancel() {

    }

    /**
     * Only page index 1 scrolls this list back to the top; other indices and the title are
     * ignored.
     */
    public void onPageChange(int position, String curTitle) {
        if (position == 1) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister("event_follower", this);
        EventBus.getInstance().unregister("event_destroy", this);
        EventBus.getInstance().unregister("event_upvote", this);
        EventBus.getInstance().unregister("event_unupvote", this);
        EventBus.getInstance().unregister("event_login_state_change", this);
        EventBus.getInstance().unregister("event_current_preview_video", this);
        EventBus.getInstance().unregister("event_update_comment_complete", this);
    }

    @Override
    public void dealEvent(String event, Bundle args) {
        // Events other than the seven registered names fall through with no effect.
        if ("event_follower".equals(event)) {
            //关注
            refreshData(false);
        } else if ("event_destroy".equals(event)) {
            //取消关注
            if (adapter != null) {
                // uid arrives as a string; a missing or non-numeric value makes parseLong throw.
                // The row's follow state is cleared before the list reloads.
                long uid = Long.parseLong(args.getString("uid"));
                adapter.setFollowState(uid, false);
            }
            refreshData(false);
        } else if ("event_upvote".equals(event)) {
            updateUpvoteState(args, true);
        } else if ("event_unupvote".equals(event)) {
            updateUpvoteState(args, false);
        } else if ("event_login_state_change".equals(event)) {
            // If the page is visible, the flag is cleared again, and the list loads with the
            // fragment arguments and then through refreshFollows. Otherwise the reload waits for
            // setUserVisibleHint.
            pendingRefresh = true;
            if (getUserVisibleHint()) {
                pendingRefresh = false;
                adapter.loadData(getArguments());
                refreshFollows();
            }
        } else if ("event_current_preview_video".equals(event)) {
            //滚动到当前预览的视频
            String videoid = args.getString("resId");
            if (!TextUtils.isEmpty(videoid)) {
                // Defaults to 0, so an id not in the list scrolls to the top. If the match is the
                // fourth item, position is 3 and that item is placed at the top edge.
                int position = 0;
                List<FollowItem> items = adapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    MediaItem e = items.get(i).getMediaItem();
                    if (e != null && e.resId != null && e.resId.equals(videoid)) {
                        position = i;
                        break;
                    }
                }
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        } else if ("event_update_comment_complete".equals(event)) {
            updateCommentCount();
        }
    }

    //更新评论数
    private void updateCommentCount() {
        // The fetch runs on TaskExecutor and the list update is posted to the main thread. Nothing
        // happens when no post is selected or the fetch returns no items.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (selectedVideo != null) {
                    ListResult<MediaItem> result = ContentApi.fetchThemeDetail(Long.parseLong(selectedVideo.resId));
                    if (result == null || result.items == null || result.items.size() <= 0) {
                       return;
                    }
                    // Only the first returned item is used.
                    final MediaItem mediaItem = result.items.get(0);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Copies upvote and comment fields onto the first list item with the
                            // same resId. The row at selectedPosition is then redrawn whether or
                            // not a match was found.
                            for (FollowItem followItem : adapter.getItems()) {
                                MediaItem e = followItem.getMediaItem();
                                if (e != null && (e.resId.equals(mediaItem.resId))) {
                                    e.upvoteCount = mediaItem.upvoteCount;
                                    e.commentCount = mediaItem.commentCount;
                                    e.commentList = mediaItem.commentList;
                                    e.commentState = mediaItem.commentState;
                                    break;
                                }
                            }
                            adapter.notifyItemChanged(selectedPosition);
                        }
                    });
                }
            }
        });
    }

    /**
     * The first loop finds the first item whose stats endTime equals the videoid argument and sets
     * its status to 1 or 0. changedPosition counts the items skipped, so a match on the third item
     * leaves it at 2. Only then does the media item with the same resId move its upvoteCount by
     * one.
     */
    private void updateUpvoteState(Bundle args, final boolean upvote) {
        String videoid = args.getString("videoid");
        boolean found = false;
        int changedPosition = 0;
        for (FollowItem item : adapter.getItems()) {
            final TransferStats stats = item.getStats();
            // videoid is parsed again for each item and must be numeric, or parseLong throws.
            if (stats != null && stats.endTime == Long.parseLong(videoid)) {
                stats.status = upvote ? 1 : 0;
                found = true;
                break;
            }
            changedPosition++;
        }
        if (found) {
            for (FollowItem followItem : adapter.getItems()) {
                final MediaItem e = followItem.getMediaItem();
                if (e != null && (e.resId.equals(videoid))) {
                    if (upvote) {
                        e.upvoteCount++;
                    } else {
                        e.upvoteCount--;
                    }
                    break;
                }
            }
            // Redraws the row whose stats matched the event.
            adapter.notifyItemChanged(changedPosition);
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // The same page id is sent on start and on end, so each start pairs with an end.
        CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030011);
        Analytics.onEvent(AppGlobals.getContext(), 25000908);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030011);
    }

    /**
     * Divides the adapter position by the column count to get a row, then adds offset. A zero or
     * negative quotient gives offset itself. With 3 columns, position 7 and offset 2, the row is 2
     * and the result is 4.
     */
    private int getFollowPosition(int position, int offset) {
        int count = adapter.getColumnCount();
        int line;
        if (position / count <= 0) {
            line = 0;
        } else {
            line = position / count;
        }
        if (line != 0) return offset + line;
        return offset;
    }

    @Override
    public void onCommentCountChanged(int size) {

    }

    @Override
    public boolean canManageComments() {
        // Comment management, ownership and the session id are read from WallpaperBridge, not from
        // fragment state.
        return WallpaperBridge.isVideoPaperEnabled();
    }

    @Override
    public boolean isOwnComment(long userId) {
        // A comment counts as own only when video paper is enabled and userId equals
        // getCurrentVideoId.
        return WallpaperBridge.isVideoPaperEnabled() && userId == WallpaperBridge.getCurrentVideoId(context);
    }

    @Override
    public void openUserProfile(Context context, long uid) {
        PersonalCenterMainActivity.launch(context, uid);
    }

    @Override
    public String getSessionId() {
        return WallpaperBridge.getCurrentVideoPaper();
    }

    @Override
    public View getViewParent() {
        // The popup is attached to the list's parent view.
        return (View) recyclerView.getParent();
    }

    //只有已取得评论权限且未被限制时才可评论
    @Override
    public boolean isLoggedIn() {
        // Returns true only when a relation has been fetched and commentLimit is neither 1 nor 2.
        // Limits 1 and 2 each show a toast and return false, and a null relation returns false
        // with no toast.
        boolean isLoggedIn = false;
        if (commentInfo != null) {
            if (commentInfo.commentLimit == 1) {
                ToastUtil2.show(context.getString(R.string.detail_only_follow_each_other_can_comment));
            } else if (commentInfo.commentLimit == 2) {
                ToastUtil2.show(context.getString(R.string.detail_forbidden_speak));
            } else {
                isLoggedIn = true;
            }

        }
        return isLoggedIn;
    }

    @Override
    public void onInputAction(int action) {

    }
}
