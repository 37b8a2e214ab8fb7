/*
 * Shows the combined "all" tab of a search screen, with sections for users, topics, templates,
 * static wallpapers, QQ/WeChat wallpapers and videos, plus a banner ad. loadData starts six
 * independent background searches on SearchResultView.keyword, and each posts its result back
 * through the handler to a show* method that fills or hides its section. A shared "no result"
 * layout is shown before each load and is hidden by the first section that receives data, so it
 * stays visible only when every search comes back empty. The users list is kept in a field so that
 * later follow actions and follow-state updates can find a user by uid and rebind that user's row.
 */
package com.dalneno.videopaper.search.multi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.TopicInfo;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.widget.CustomSwipeRefreshLayout;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.search.SearchResultView;
import com.dalneno.videopaper.search.searchresult.SearchResultActivity;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.EntryNameCodec;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.core2.Response2;
import nordaria.event.EventBus;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import nordaria.social.SocialApi;
import nordaria.model6.UserInfo;
import nordaria.model6.UserRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 全部 模块
 */
public class SearchMultiView2 extends LinearLayout {

    /**
     * Held for resources, analytics, API calls and starting activities; user clicks open the
     * profile screen only when this is a SearchResultActivity.
     */
    private Context context;

    /**
     * Pull-to-refresh is the only internal trigger for loadData; the constructor does not load
     * anything.
     */
    private CustomSwipeRefreshLayout swipeRefreshLayout;

    /**
     * 广告
     */
    private NativeAdBannerView adBannerView;

    /**
     * 模版 模块
     */
    private SearchMultiWallpaperView templateView;
    private LinearLayout templateLayout;
    private TextView templateMore;

    /**
     * 壁纸 模块
     */
    private SearchMultiWallpaperView wallpaperView;
    private LinearLayout wallpaperLayout;
    private TextView wallpaperMore;

    /**
     * qq微信 模块
     */
    private SearchMultiWallpaperView qqWechatView;
    private LinearLayout qqWechatLayout;
    private TextView qqWechatMore;


    /**
     * 视频 模块
     */
    private SearchMultiVideoView videoView;
    private LinearLayout videoLayout;
    private TextView videoMore;

    /**
     * 用户 模块
     */
    private View userItem1;
    private View userItem2;
    private LinearLayout userLayout;
    private TextView userMore;

    /**
     * Visible at start and on reload, and hidden by whichever show* method first receives a
     * non-empty list. Empty results only hide their own section, so if every search returns
     * nothing this layout stays visible.
     */
    private LinearLayout unresultLayout; // 没有结果

    /**
     * 话题 模块
     */
    private View topicItem1;
    private View topicItem2;
    private LinearLayout topicLayout;
    private TextView topicMore;

    /**
     * May be null; each "more" click checks it before forwarding.
     */
    private SearchMultiCallback listener;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * results posted through it run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Replaced by the video search result only when that result is non-empty; otherwise it keeps
     * whatever it held before.
     */
    private List<MediaItem> videos = new ArrayList<>();
    /**
     * The latest non-empty user search result. checkFollowState and updateFollowState look users
     * up here by uid, and updateFollowState maps index 0 and 1 to userItem1 and userItem2.
     */
    private List<UserInfo> users = new ArrayList<>();

    public SearchMultiView2(Context context) {
        super(context);

        this.context = context;

        // Builds the whole view tree at construction, so every field below is set before any
        // public method can be called.
        initView();
    }

    public void setSearchMultiView(SearchMultiCallback listener) {
        // Receives the "more" clicks of every section.
        this.listener = listener;
    }

    /**
     * 初始化视图
     */
    private void initView() {

        View topView = inflate(getContext(), R.layout.search_multi_view, null);
        // The child must be added before the this.findViewById calls further down, because those
        // lookups only search views already attached under this layout.
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        swipeRefreshLayout = (CustomSwipeRefreshLayout) topView.findViewById(R.id.swipe_refresh_layout);

        // 用户
        userLayout = (LinearLayout) topView.findViewById(R.id.search_multi_user_layout);
        userMore = (TextView) topView.findViewById(R.id.search_multi_user_more);
        userItem1 = topView.findViewById(R.id.search_multi_user_1);
        userItem2 = topView.findViewById(R.id.search_multi_user_2);
        // Every section, its "more" link and its item rows start hidden. They are shown only after
        // a search returns data.
        userLayout.setVisibility(View.GONE);
        userMore.setVisibility(View.GONE);
        userItem1.setVisibility(View.GONE);
        userItem2.setVisibility(View.GONE);

        // 话题
        topicLayout = (LinearLayout) topView.findViewById(R.id.search_multi_topic_layout);
        topicMore = (TextView) topView.findViewById(R.id.search_multi_topic_more);
        topicItem1 = topView.findViewById(R.id.search_multi_topic_1);
        topicItem2 = topView.findViewById(R.id.search_multi_topic_2);
        topicLayout.setVisibility(View.GONE);
        topicMore.setVisibility(View.GONE);
        topicItem1.setVisibility(View.GONE);
        topicItem2.setVisibility(View.GONE);

        // 模版
        templateLayout = (LinearLayout) topView.findViewById(R.id.search_multi_template_layout);
        templateMore = (TextView) topView.findViewById(R.id.search_multi_template_more);
        templateLayout.setVisibility(View.GONE);
        templateMore.setVisibility(View.GONE);

        // 壁纸
        wallpaperLayout = (LinearLayout) topView.findViewById(R.id.search_multi_wallpaper_layout);
        wallpaperMore = (TextView) topView.findViewById(R.id.search_multi_wallpaper_more);
        wallpaperLayout.setVisibility(View.GONE);
        wallpaperMore.setVisibility(View.GONE);

        // qq微信
        qqWechatLayout = (LinearLayout) topView.findViewById(R.id.search_multi_qq_wechat_wallpaper_layout);
        qqWechatMore = (TextView) topView.findViewById(R.id.search_multi_qq_wechat_wallpaper_more);
        qqWechatLayout.setVisibility(View.GONE);
        qqWechatMore.setVisibility(View.GONE);

        // 视频
        videoLayout = (LinearLayout) topView.findViewById(R.id.search_multi_video_layout);
        videoMore = (TextView) topView.findViewById(R.id.search_multi_video_more);
        videoLayout.setVisibility(View.GONE);
        videoMore.setVisibility(View.GONE);

        // These lookups search through this view, not through topView, and succeed only because
        // topView was already added.
        templateView = (SearchMultiWallpaperView) this.findViewById(R.id.search_multi_template_view);
        wallpaperView = (SearchMultiWallpaperView) this.findViewById(R.id.search_multi_wallpaper_view);
        qqWechatView = (SearchMultiWallpaperView) this.findViewById(R.id.search_multi_qq_wechat_wallpaper_view);
        videoView = (SearchMultiVideoView) this.findViewById(R.id.search_multi_video_view);

        unresultLayout = (LinearLayout) topView.findViewById(R.id.search_multi_unresult_layout);
        // Shown until some search reports results.
        unresultLayout.setVisibility(View.VISIBLE);

        adBannerView = (NativeAdBannerView) topView.findViewById(R.id.banner_ad_view);
        // The argument is passed to the ad view unchanged.
        adBannerView.loadAd(5);

        // Each "more" link forwards to its own callback method. Nothing happens while no listener
        // is set.
        userMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreUsersClick();
                }
            }
        });

        topicMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreTopicsClick();
                }
            }
        });

        templateMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreTemplatesClick();
                }
            }
        });

        wallpaperMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreWallpapersClick();
                }
            }
        });

        qqWechatMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreQqWechatWallpapersClick();
                }
            }
        });

        videoMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreVideosClick();
                }
            }
        });

        // Must run after swipeRefreshLayout is assigned above, or registering the listener would
        // fail.
        setupRefresh();
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner on the main thread. Clearing it is scheduled only at the end
                // of the video search task, 200 ms after that task finishes, whatever the other
                // five tasks are doing.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                // loadData queues six tasks on TaskExecutor with no ordering between them. Each
                // task posts to its show* method exactly once, with either the list or null, so
                // every section is refreshed or hidden on each load.
                loadData();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        //用户数据
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Asks for page 1 with size 5. The view shows at most two users, and a third one
                // makes the "more" link appear.
                PageInfo pinfo = new PageInfo(1, 5);
                final ListResult<UserInfo> result = SocialApi.searchUsers(SearchResultView.keyword, pinfo);
                if (result != null && result.items != null && result.items.size() > 0) {
                    // Stored in the field so the follow handlers can later find users by uid. An
                    // empty or failed search leaves the previous list in place and only hides the
                    // section.
                    users = result.items;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUsers(users);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUsers(null);
                        }
                    });
                }
            }
        });

        //话题数据
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other searches, topics are fetched without paging arguments.
                ListResult<TopicInfo> resultTopic = ContentApi.searchTopics(SearchResultView.keyword);
                if (resultTopic != null && resultTopic.items != null && resultTopic.items.size() > 0) {
                    final List<TopicInfo> topics = resultTopic.items;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTopics(topics);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTopics(null);
                        }
                    });
                }
            }
        });

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 壁纸
                ListResult<WallpaperStaticBean> resultWallpaperStatic = ContentApi.searchWallpapers(context, SearchResultView.keyword, 1, 20);
                // A null result, a null item list and an empty list are all treated alike: each
                // posts null, and showWallpapers then hides the section.
                if (resultWallpaperStatic != null && resultWallpaperStatic.items != null && resultWallpaperStatic.items.size() > 0) {
                    final List<WallpaperStaticBean> wallpapers = resultWallpaperStatic.items;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showWallpapers(wallpapers);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showWallpapers(null);
                        }
                    });
                }
            }
        });

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // qq微信
                ListResult<WallpaperQQWechatBean> resultTemplate = ContentApi.searchQqWechatWallpapers(SearchResultView.keyword, 1, 20);
                // Fetched as QQ/WeChat beans and converted to WallpaperStaticBean in
                // showQqWechatWallpapers, so that the same grid view type can display them.
                if (resultTemplate != null && resultTemplate.items != null && resultTemplate.items.size() > 0) {
                    final List<WallpaperQQWechatBean> qqWechats = resultTemplate.items;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showQqWechatWallpapers(qqWechats);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showQqWechatWallpapers(null);
                        }
                    });
                }
            }
        });

        //视频数据
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Requests up to 20 videos, although showVideos displays at most 4.
                ListResult<MediaItem> result = ContentApi.searchVideos(SearchResultView.keyword, 1, 20);
                if (result != null && result.items != null && result.items.size() > 0) {
                    videos = result.items;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showVideos(videos);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showVideos(null);
                        }
                    });
                }
                // Runs after the video result has been posted, whether or not it was empty, and
                // ends the refresh spinner.
                AppGlobals.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 200);
            }
        });

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 模版
                ListResult<TemplateBean> resultTemplate = ContentApi.searchTemplates(SearchResultView.keyword, "", 1, 20);
                // The empty second argument is passed to searchTemplates as it stands.
                if (resultTemplate != null && resultTemplate.items != null && resultTemplate.items.size() > 0) {
                    final List<TemplateBean> templates = resultTemplate.items;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTemplates(templates);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTemplates(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示无结果布局并重新加载数据
     */
    public void reload() {
        // Resets to "no result" first, so a search with no hits in any section ends with this
        // layout showing.
        unresultLayout.setVisibility(View.VISIBLE);

        loadData();
    }

    /**
     * 显示话题数据
     *
     * @param datas
     */
    private void showTopics(List<TopicInfo> datas) {

        // Null and empty lists hide the section and leave the no-result layout alone.
        if (datas == null || datas.size() == 0) {
            topicLayout.setVisibility(View.GONE);
            return;
        }

        unresultLayout.setVisibility(View.GONE);

        topicLayout.setVisibility(View.VISIBLE);
        // Example: 3 topics show both rows and the "more" link, 2 topics show both rows without
        // "more", and 1 topic takes the else branch below. At most the first two entries are
        // bound.
        if (datas.size() > 1) { //2个话题
            topicItem1.setVisibility(View.VISIBLE);
            topicItem2.setVisibility(View.VISIBLE);
            if (datas.size() > 2) {
                topicMore.setVisibility(View.VISIBLE);
            } else {
                topicMore.setVisibility(View.GONE);
            }

            TopicInfo topic1 = datas.get(0);
            bindTopic(topic1, topicItem1);

            TopicInfo topic2 = datas.get(1);
            // The separator is hidden on the second row, which is the last one shown. With two
            // rows, the first row keeps its separator.
            topicItem2.findViewById(R.id.topic_separator).setVisibility(View.GONE);
            bindTopic(topic2, topicItem2);
        } else { //1个话题
            topicItem1.setVisibility(View.VISIBLE);
            topicItem2.setVisibility(View.GONE);

            topicMore.setVisibility(View.GONE);

            TopicInfo topic1 = datas.get(0);
            // With a single row, that row is the last one, so its separator is hidden.
            topicItem1.findViewById(R.id.topic_separator).setVisibility(View.GONE);
            bindTopic(topic1, topicItem1);
        }

    }

    /**
     * 显示用户数据
     *
     * @param datas
     */
    private void showUsers(List<UserInfo> datas) {
        // Mirrors showTopics: null or empty hides the section, and the checks of size above 1 and
        // above 2 pick between one row, two rows, and two rows with "more".
        if (datas == null || datas.size() == 0) {
            userLayout.setVisibility(View.GONE);
            return;
        }

        // Any non-empty user list is enough to hide the no-result layout.
        unresultLayout.setVisibility(View.GONE);

        userLayout.setVisibility(View.VISIBLE);
        if (datas.size() > 1) { //2个用户
            userItem1.setVisibility(View.VISIBLE);
            userItem2.setVisibility(View.VISIBLE);
            if (datas.size() > 2) {
                userMore.setVisibility(View.VISIBLE);
            } else {
                userMore.setVisibility(View.GONE);
            }

            // Binds the first two entries in list order. That order is what updateFollowState
            // relies on when it maps index 0 and 1 to the two row views.
            UserInfo user1 = datas.get(0);
            bindUser(user1, userItem1);

            UserInfo user2 = datas.get(1);
            // On the second, last visible row the separator is hidden.
            userItem2.findViewById(R.id.user_item_separator).setVisibility(View.GONE);
            bindUser(user2, userItem2);
        } else { //1个用户
            userItem1.setVisibility(View.VISIBLE);
            userItem2.setVisibility(View.GONE);

            userMore.setVisibility(View.GONE);

            UserInfo user1 = datas.get(0);
            userItem1.findViewById(R.id.user_item_separator).setVisibility(View.GONE);
            bindUser(user1, userItem1);
        }

    }

    /**
     * 显示壁纸数据
     *
     * @param wallpapers
     */
    private void showWallpapers(List<WallpaperStaticBean> wallpapers) {
        if (wallpapers == null || wallpapers.size() == 0) {
            wallpaperLayout.setVisibility(View.GONE);
            return;
        }

        unresultLayout.setVisibility(View.GONE);
        wallpaperLayout.setVisibility(View.VISIBLE);

        // "More" appears only when there are more than 3 wallpapers. For example, 4 items show the
        // link, while 3 items hide it.
        if (wallpapers.size() > 3) {
            wallpaperMore.setVisibility(View.VISIBLE);
        } else {
            wallpaperMore.setVisibility(View.GONE);
        }

        // The full list is passed on together with the number 8, which the grid view receives
        // unchanged; the QQ/WeChat and template sections pass 9 and 12.
        wallpaperView.setData(wallpapers, 8);
    }

    /**
     * 显示qq微信壁纸数据
     *
     * @param qqWechats
     */
    private void showQqWechatWallpapers(List<WallpaperQQWechatBean> qqWechats) {
        if (qqWechats == null || qqWechats.size() == 0) {
            qqWechatLayout.setVisibility(View.GONE);
            return;
        }

        unresultLayout.setVisibility(View.GONE);
        qqWechatLayout.setVisibility(View.VISIBLE);

        // Converts each QQ/WeChat bean into a new WallpaperStaticBean in the same order, so the
        // grid can show it like a regular wallpaper.
        List<WallpaperStaticBean> wallpapers = new ArrayList<>();
        for (int i = 0; i < qqWechats.size(); i++) {
            WallpaperQQWechatBean qqWechat = qqWechats.get(i);
            WallpaperStaticBean wallpaper = qqWechatToWallpaper(qqWechat);
            wallpapers.add(wallpaper);
        }

        // Uses the same rule of more than 3 items as the other grid sections.
        if (wallpapers.size() > 3) {
            qqWechatMore.setVisibility(View.VISIBLE);
        } else {
            qqWechatMore.setVisibility(View.GONE);
        }

        // Passes 9 alongside the converted list.
        qqWechatView.setData(wallpapers, 9);
    }

    /**
     * 显示模版数据
     *
     * @param templates
     */
    private void showTemplates(List<TemplateBean> templates) {
        if (templates == null || templates.size() == 0) {
            templateLayout.setVisibility(View.GONE);
            return;
        }

        unresultLayout.setVisibility(View.GONE);
        templateLayout.setVisibility(View.VISIBLE);

        // templateToWallpaper fills only title, subtitle, author and commentCount, so all other
        // fields of each converted bean keep their default values.
        List<WallpaperStaticBean> wallpapers = new ArrayList<>();
        for (int i = 0; i < templates.size(); i++) {
            TemplateBean template = templates.get(i);
            WallpaperStaticBean wallpaper = templateToWallpaper(template);
            wallpapers.add(wallpaper);
        }

        // For example, 5 templates show the "more" link, while 2 templates hide it.
        if (wallpapers.size() > 3) {
            templateMore.setVisibility(View.VISIBLE);
        } else {
            templateMore.setVisibility(View.GONE);
        }

        // Passes 12 alongside the converted list.
        templateView.setData(wallpapers, 12);
    }

    /**
     * 显示视频数据
     *
     * @param datas
     */
    private void showVideos(List<MediaItem> datas) {
        if (datas == null || datas.size() == 0) {
            videoLayout.setVisibility(View.GONE);
            return;
        }

        unresultLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);

        // Example: 7 videos show the first 4 and the "more" link, while 4 or fewer show all of
        // them and hide "more".
        if (datas.size() > 4) {
            videoMore.setVisibility(View.VISIBLE);
            // subList is a view backed by the fetched list, not a separate copy.
            videoView.setData(datas.subList(0, 4));
        } else {
            videoMore.setVisibility(View.GONE);
            videoView.setData(datas);
        }

    }

    /**
     * 绑定用户数据
     *
     * @param user
     */
    private void bindUser(final UserInfo user, final View view) {
        // Fills one user row from the given item. It is called both when results arrive and again
        // after follow changes, so it re-sets every field, both button states and both click
        // listeners each time.
        ImageView userIcon = (ImageView) view.findViewById(R.id.user_icon);
        ImageLoader.getInstance().displayImage(user.faceIcon, userIcon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
        TextView userName = (TextView) view.findViewById(R.id.user_name);
        userName.setText(user.nickname);

        // Joins the user id label, the uid, four spaces, the follower label and followedCount into
        // a single text line.
        String fansStr = context.getResources().getString(R.string.user_id) + user.uid + "    " + context.getResources().getString(R.string.follower) + user.followedCount;
        TextView userIdAndFollowers = (TextView) view.findViewById(R.id.user_id_and_followers);
        userIdAndFollowers.setText(fansStr);

        TextView userSummary = (TextView) view.findViewById(R.id.user_summary);
        userSummary.setText(user.signature);

        TextView followButton = (TextView) view.findViewById(R.id.follow_button);
        TextView alreadyFollowButton = (TextView) view.findViewById(R.id.alread_follow_button);

        // Three cases: the signed-in user's own row hides both buttons, following == 0 shows
        // "follow", and any other value shows "already followed".
        if (user.uid.longValue() == LoginManager.getInstance().getLocalUid(context)) {//当前用户自己，不显示关注按钮
            followButton.setVisibility(View.GONE);
            alreadyFollowButton.setVisibility(View.GONE);
        } else if (user.following == 0) {
            followButton.setVisibility(View.VISIBLE);
            alreadyFollowButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.GONE);
            alreadyFollowButton.setVisibility(View.VISIBLE);
        }

        // The row click logs an analytics event and opens the profile with the uid and a
        // fromSearch flag. The activity starts only when the context is a SearchResultActivity,
        // with request code 1, so that activity receives the result.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(context, 32000005, context.getResources().getString(R.string.search_multi_click_user));

                Intent intent = new Intent(context, PersonalCenterMainActivity.class);
                intent.putExtra("uid", user.uid);
                intent.putExtra("fromSearch", true);

                // Any other kind of context makes this click do nothing after the analytics event.
                if (context instanceof SearchResultActivity) {
                    SearchResultActivity activity = (SearchResultActivity) context;
                    activity.startActivityForResult(intent, 1);
                }
            }
        });

        // Without stored user info the button starts login. Otherwise it sends the follow request.
        followButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!LoginManager.getInstance().hasUserInfo()) {
                    requireLogin();
                } else {
                    checkFollowState(view, user);
                }
            }
        });
    }

    public void requireLogin() {
        // The no-network toast is only a notice, and the login flow below starts in either case.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil2.show(context, context.getString(R.string.personal_center_no_network));
        }

        // The login listener only calls its superclass, so a successful login does not itself
        // retry the follow or rebind the row.
        LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context) {

            @Override
            public void onLoginResult(int type, int loginType) {
                super.onLoginResult(type, loginType);
            }
        });
    }

    /**
     * Sends a follow request for the user and updates the row in two steps. The buttons switch to
     * "already followed" at once, from the last two lines of this method, while the request runs
     * in the background; the background result then either restores the "follow" button or marks
     * the user as followed.
     */
    private void checkFollowState(final View view, final UserInfo user) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The uid is turned into a string by concatenating it with an empty string.
                boolean isSuccess = SocialApi.followUser(context, "" + user.uid);
                // On failure the row returns to its unfollowed button state on the main thread.
                if (!isSuccess) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            view.findViewById(R.id.follow_button).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.alread_follow_button).setVisibility(View.GONE);
                        }
                    });
                } else {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The matching entry in users is updated and rebound. If the uid
                                // is no longer in the list, for example after a new search,
                                // nothing is rebound and no event is sent.
                                if (users != null && users.size() > 0) {
                                    for (int i = 0; i < users.size(); i++) {
                                        UserInfo info = users.get(i);
                                        if (user.uid.longValue() == info.uid.longValue()) {
                                            info.following = 1;
                                            bindUser(info, view);

                                            // Broadcasts the follow so that other listeners can
                                            // update, with multi set to false.
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("follow", true);
                                            bundle.putLong("uid", info.uid);
                                            bundle.putBoolean("multi", false);
                                            EventBus.getInstance().sendEvent("event_search_user_follow", bundle);
                                            // Stops at the first matching uid, so even if a uid
                                            // appears twice only one row is updated and one event
                                            // is sent.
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
        // These two lines run right after the task is queued, before the network call completes,
        // which gives the optimistic "already followed" state.
        view.findViewById(R.id.follow_button).setVisibility(View.GONE);
        view.findViewById(R.id.alread_follow_button).setVisibility(View.VISIBLE);
    }

    /**
     * 更新用户的粉丝数和关注状态
     * @param uid 用户uid
     * @param isFollow 是否已关注
     */
    public void updateFollowState(final Long uid, final boolean isFollow) {
        // Refreshes one user's follower count from the server, then sets the following flag from
        // isFollow and rebinds that user's row if it is one of the two shown.
        try {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread and reads the relation data returned by
                    // getUserRelation.
                    Response2<UserRelation> listResult = SocialApi.getUserRelation(context, uid.longValue());
                    UserRelation relation = (UserRelation) listResult.data;

                    // When no relation data comes back, the follower count is left unchanged, but
                    // the following flag is still updated below.
                    if (relation != null) {
                        for (UserInfo info : users) {
                            if (info.uid.longValue() == uid.longValue()) {
                                info.followedCount = relation.followed;
                                break;
                            }
                        }
                    }

                    // The flag change and the rebinding happen on the main thread, because
                    // bindUser touches views.
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (users != null && users.size() > 0) {
                                UserInfo findUser = null;
                                int index = -1;
                                for (int i = 0; i < users.size(); i++) {
                                    UserInfo user = users.get(i);
                                    if (user.uid.longValue() == uid.longValue()) {
                                        findUser = user;
                                        index = i;
                                        // The flag is set from the isFollow argument, 1 or 0, not
                                        // from the server response.
                                        if (isFollow) {
                                            findUser.following = 1;
                                        } else {
                                            findUser.following = 0;
                                        }
                                        break;
                                    }
                                }

                                // Only indexes 0 and 1 have row views. A match at index 2 or
                                // later, or no match at all (index -1), updates the data but
                                // rebinds nothing.
                                if (index == 0) {
                                    bindUser(findUser, userItem1);
                                } else if (index == 1) {
                                    bindUser(findUser, userItem2);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 绑定话题数据
     *
     * @param topic
     */
    private void bindTopic(final TopicInfo topic, View view) {
        // Fills one topic row with its icon, name, formatted play count and description, and makes
        // the row open that topic's list.
        ImageView topicIcon = (ImageView) view.findViewById(R.id.topic_icon);
        ImageLoader.getInstance().displayImage(topic.iconUrl, topicIcon, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);
        TextView topicName = (TextView) view.findViewById(R.id.topic_name);
        topicName.setText(topic.topicName);

        // The play count is formatted by EntryNameCodec.formatCount and then followed by a
        // localized suffix string.
        String playNumText = EntryNameCodec.formatCount(topic.playNum) + context.getResources().getString(R.string.search_activity_topic_play_num);
        TextView topicPlayNum = (TextView) view.findViewById(R.id.topic_play_num);
        topicPlayNum.setText(playNumText);

        TextView topicDesc = (TextView) view.findViewById(R.id.topic_desc);
        topicDesc.setText(topic.topicDesc);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(context, 32000005, context.getResources().getString(R.string.search_multi_click_topic));
                // The topic id is passed as a string along with the topic name.
                TopicListActivity.start(context, String.valueOf(topic.topicId), topic.topicName);
            }
        });
    }

    /**
     * Makes a WallpaperStaticBean so that templates can use the wallpaper grid view. Only four
     * fields are copied.
     */
    public static WallpaperStaticBean templateToWallpaper(TemplateBean template) {
        WallpaperStaticBean wallpaper = new WallpaperStaticBean();
        // The title field carries the template id as a string, not a text title.
        wallpaper.title = String.valueOf(template.id);
        wallpaper.subtitle = template.subtitle;
        wallpaper.author = template.author;
        wallpaper.commentCount = template.commentCount;
        return wallpaper;
    }

    /**
     * Copies QQ/WeChat wallpaper fields one by one into a new static wallpaper bean.
     */
    public static WallpaperStaticBean qqWechatToWallpaper(WallpaperQQWechatBean qqWechat) {
        WallpaperStaticBean wallpaper = new WallpaperStaticBean();
        wallpaper.title = qqWechat.title;
        wallpaper.subtitle = qqWechat.subtitle;
        wallpaper.author = qqWechat.author;
        wallpaper.thumbUrl = qqWechat.thumbUrl;
        wallpaper.description = qqWechat.description;
        wallpaper.free = qqWechat.free;
        wallpaper.originalPrice = qqWechat.originalPrice;
        wallpaper.salePrice = qqWechat.salePrice;
        // The tag is stored as badgeText. wallpaperToQqWechat maps it back, so a round trip keeps
        // the same twelve fields.
        wallpaper.badgeText = qqWechat.tag;
        wallpaper.discount = qqWechat.discount;
        wallpaper.downloadCount = qqWechat.downloadCount;
        wallpaper.commentCount = qqWechat.commentCount;
        return wallpaper;
    }

    /**
     * The reverse of qqWechatToWallpaper, copying the same twelve fields in the other direction
     * and mapping badgeText back to tag.
     */
    public static WallpaperQQWechatBean wallpaperToQqWechat(WallpaperStaticBean wallpaper) {
        WallpaperQQWechatBean qqWechat = new WallpaperQQWechatBean();
        qqWechat.title = wallpaper.title;
        qqWechat.subtitle = wallpaper.subtitle;
        qqWechat.author = wallpaper.author;
        qqWechat.thumbUrl = wallpaper.thumbUrl;
        qqWechat.description = wallpaper.description;
        qqWechat.free = wallpaper.free;
        qqWechat.originalPrice = wallpaper.originalPrice;
        qqWechat.salePrice = wallpaper.salePrice;
        qqWechat.tag = wallpaper.badgeText;
        qqWechat.discount = wallpaper.discount;
        qqWechat.downloadCount = wallpaper.downloadCount;
        qqWechat.commentCount = wallpaper.commentCount;
        return qqWechat;
    }

    /**
     * Forwards pausing to the banner ad. Whoever hosts this view calls this and resumeAd to match
     * its own lifecycle.
     */
    public void pauseAd() {
        adBannerView.onPause();
    }

    /**
     * Forwards resuming to the banner ad view.
     */
    public void resumeAd() {
        adBannerView.onResume();
    }

}
