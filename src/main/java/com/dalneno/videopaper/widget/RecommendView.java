/*
 * Draws the recommendation strip under the playlist, a row of equal-width thumbnails with tip text
 * and buttons for show all and add more. setDisplayMode stores the mode and chooses local
 * recommendations from SubscribeListBuilder.getDiffList or online ones fetched from ContentApi.
 * When no local items exist, the local path falls back to the online one. The online fetch runs on
 * TaskExecutor and only touches views inside AppGlobals.runOnMainThread. Clicks are sent out as
 * EventBus events, a video detail launch or a MainActivity intent, and each click also logs an
 * Analytics event.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.loader.DisplaySubscribeBean;
import com.dalneno.videopaper.model.SubscribeListBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.CollectionUtils;
import nordaria.common.DisplayUtil;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.event.EventBus;
import nordaria.image.ImageOptions;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频列表推荐
 */

public class RecommendView extends LinearLayout implements View.OnClickListener {

    /**
     * 收起状态
     */
    public static final int PLAYLIST_COLLAPSE = 1;
    /**
     * 展开状态
     */
    public static final int PLAYLIST_EXPAND = 2;
    /**
     * 展开状态,播放列表为空
     */
    public static final int PLAYLIST_EMPTY = 3;
    /**
     * 选择壁纸列表
     */
    public static final int SELECT_LIST = 4;
    /**
     * 选择壁纸列表,扩展列表为空
     */
    public static final int SELECT_LIST_EMPTY = 5;

    private LinearLayout imageContainer;
    private View showAllView;
    private View addMoreView;
    private View separatorView;
    private TextView recommendTipView;
    private SubscribeListBuilder recommendModel;
    /**
     * Read by showLocalRecommend and showOnlineRecommend to decide whether show all appears, so
     * setDisplayMode stores it before calling either one.
     */
    private int displayMode = PLAYLIST_COLLAPSE;

    public RecommendView(Context context) {
        super(context);
        initViews();
    }

    public RecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.sub_my_playlist_recommend, this);
        showAllView = findViewById(R.id.tv_show_all);
        separatorView = findViewById(R.id.v_separater);
        recommendTipView = (TextView) findViewById(R.id.tv_recommend_tip);
        addMoreView = findViewById(R.id.iv_add_more);
        imageContainer = (LinearLayout) findViewById(R.id.ll_image_container);
        showAllView.setOnClickListener(this);
        addMoreView.setOnClickListener(this);
        recommendModel = new SubscribeListBuilder();
    }

    /**
     * Collapse and expand use local data, and the two select modes use online data. The EMPTY
     * variants pass true, which hides the separator. Unknown values are stored but change nothing
     * on screen.
     */
    public void setDisplayMode(int seleteMode) {
        this.displayMode = seleteMode;
        switch (this.displayMode) {
            case PLAYLIST_COLLAPSE:
            case PLAYLIST_EXPAND:
                showLocalRecommend(false);
                break;
            case PLAYLIST_EMPTY:
                showLocalRecommend(true);
                break;
            case SELECT_LIST:
                showOnlineRecommend(false);
                break;
            case SELECT_LIST_EMPTY:
                showOnlineRecommend(true);
                break;
        }
    }

    private void showLocalRecommend(boolean isEmpty) {
        List<DisplaySubscribeBean> recommendList = recommendModel.getDiffList();
        if (CollectionUtils.isEmpty(recommendList)) {
            // no local items, fall back to online recommendations
            showOnlineRecommend(isEmpty);
        } else {
            // Show all appears only for a non-empty, non-expanded playlist holding more than 6
            // items. For example, collapse mode with 8 items shows it, while expand mode with 8
            // items does not.
            if (!isEmpty && displayMode != PLAYLIST_EXPAND && AppPreferences.getInstance().getPlaylistCount() > 6) {
                showAllView.setVisibility(VISIBLE);
            } else {
                showAllView.setVisibility(GONE);
            }

            separatorView.setVisibility(isEmpty ? GONE : VISIBLE);
            recommendTipView.setText(R.string.playlist_recommend_download);
            addMoreView.setVisibility(GONE);
            imageContainer.removeAllViews();

            // Always creates 4 slots. Slots past the end of the list become invisible
            // placeholders, which keep the weighted widths of the real items equal. For example, 2
            // local items produce 2 thumbnails followed by 2 empty gaps of the same width.
            int recommendCount = 4;
            for (int i = 0; i < recommendCount; i++) {
                View view;
                if (i < recommendList.size()) {
                    String url = recommendList.get(i).videoThumb;
                    view = createRecommendItem(url, true);
                    // Margins are set before addView, so the container applies the changed params
                    // when it adds the child.
                    setItemMargins(view, recommendCount, i);
                } else {
                    view = createRecommendItem(null, false);
                }
                imageContainer.addView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Placeholder slots are INVISIBLE, so this check makes a click on an empty
                        // gap do nothing.
                        if (v.getVisibility() != INVISIBLE) {
                            EventBus.getInstance().post("event_playlist_go_add_more", null);
                            Analytics.onEvent(getContext(),
                                    32000001,
                                    R.string.playlist_click_available_downloaded);
                        }
                    }
                });
            }
        }
    }

    private void showOnlineRecommend(boolean isEmpty) {

        // Unlike the local path, this checks only for collapse mode and a playlist count above 6,
        // and isEmpty does not matter.
        if (displayMode == PLAYLIST_COLLAPSE && AppPreferences.getInstance().getPlaylistCount() > 6) {
            showAllView.setVisibility(VISIBLE);
        } else {
            showAllView.setVisibility(GONE);
        }

        separatorView.setVisibility(isEmpty ? GONE : VISIBLE);
        recommendTipView.setText(R.string.playlist_recommend_online);
        addMoreView.setVisibility(VISIBLE);

        // The fetch runs off the main thread. If the result is null or empty, the thumbnails
        // already in the container are left as they were.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult<MediaItem> result = ContentApi.loadFilteredResources(1, 1, "", 1, 3);
                if (result != null && result.items != null && !result.items.isEmpty()) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final int size = result.items.size();
                                imageContainer.removeAllViews();
                                int i;
                                // Always creates 3 slots and pads any unused ones with invisible
                                // placeholders.
                                for (i = 0; i < 3; i++) {
                                    View view;
                                    if (i < size) {
                                        final int position = i;
                                        MediaItem item = result.items.get(position);
                                        view = createRecommendItem(item.thumbUrl, false);
                                        setItemMargins(view, 3, position);
                                        view.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getVisibility() != INVISIBLE) {
                                                    // Every fetched id is parsed into a long array each
                                                    // time an item is clicked, so the detail screen can
                                                    // page through all results, starting at the clicked
                                                    // position.
                                                    final long[] idsToLoadDetail = new long[size];
                                                    for (int i = 0; i < size; i++) {
                                                        idsToLoadDetail[i] = Long.parseLong(result.items
                                                                .get(i).id);
                                                    }
                                                    // Without a network connection, the user sees a
                                                    // toast instead of the detail screen. The analytics
                                                    // event is logged either way.
                                                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                                                        VideoDetailLauncher.launch(getContext(), idsToLoadDetail,
                                                                position);
                                                    } else {
                                                        ToastUtil2.showToast(getContext(), R.string.loginsdk_net_err);
                                                    }
                                                    Analytics.onEvent(getContext(),
                                                            32000001,
                                                            R.string.playlist_click_online_recommend);
                                                }
                                            }
                                        });
                                    } else {
                                        view = createRecommendItem(null, false);
                                    }
                                    imageContainer.addView(view);

                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * A width of 0 with weight 1 makes each item share the row width equally. A null or empty url
     * returns an INVISIBLE placeholder that still takes up its share. The selection marker appears
     * only when isSelectable is true, which only the local path passes.
     */
    private View createRecommendItem(String url, boolean isSelectable) {
        View view = View.inflate(getContext(), R.layout.layout_recommend_item, null);
        View itemView = view.findViewById(R.id.rl_item);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.weight = 1;
        itemView.setLayoutParams(layoutParam);
        View ivSelector = view.findViewById(R.id.iv_select_state);
        ivSelector.setVisibility(isSelectable ? VISIBLE : GONE);
        ScaleImageView ivThumb = (ScaleImageView) view.findViewById(R.id.iv_video_thumb);
        if (CollectionUtils.isNotEmpty(url)) {
            String uri = url;
            // A url that names an existing local file is turned into a file URI with Uri.fromFile;
            // other urls go to ImageLoader unchanged.
            if (FileUtil.fileExists(uri)) {
                File file = new File(uri);
                uri = Uri.fromFile(file).toString();
            }
            ImageLoader.getInstance().displayImage(uri, ivThumb, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        } else {
            view.setVisibility(INVISIBLE);
        }
        return view;
    }

    /**
     * Applies a 5dp gap between neighbouring items and none at the outer edges. With allCount 3,
     * position 0 gets a right margin only, position 2 a left margin only and position 1 both. A
     * count of 1 leaves the margins alone.
     */
    private void setItemMargins(View view, int allCount, int pos) {
        if (allCount > 1) {
            LinearLayout.LayoutParams layoutParam = (LayoutParams) view.getLayoutParams();
            int margin = DisplayUtil.dip2px(getContext(), 5);
            if (pos == 0) {
                layoutParam.setMargins(0, 0, margin, 0);
            } else if (pos == allCount - 1) {
                layoutParam.setMargins(margin, 0, 0, 0);
            } else {
                layoutParam.setMargins(margin, 0, margin, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Show all only posts an event for the host to handle. Add more opens the online tab
        // itself and also posts event_playlist_jump_tab.
        if (v == showAllView) {
            EventBus.getInstance().post("event_playlist_show_all", null);
            Analytics.onEvent(getContext(), 32000001, R.string.playlist_click_show_all);
        } else if (v == addMoreView) {
            jumpToOnlineTab();
            EventBus.getInstance().post("event_playlist_jump_tab", null);
            Analytics.onEvent(getContext(), 32000001,
                    R.string.playlist_click_online_more);
        }
    }

    /**
     * Starts MainActivity with a bundle under extra_action_event that holds action
     * intent.jump.to.tab, index 1 and an empty JSON object "{}" as data.
     */
    private void jumpToOnlineTab() {
        Bundle bundle = new Bundle();
        int index = 1;
        bundle.putInt("index", index);
        bundle.putString("action", "intent.jump.to.tab");
        bundle.putString("data", new JSONObject().toString());
        Intent activity = new Intent(getContext(), MainActivity.class);
        activity.putExtra("extra_action_event", bundle);
        ActivityLauncher.startActivity(getContext(), activity);
    }
}
