/*
 * Feeds a paged list of recommended videos, drops repeated items, and draws ad, topic or regular
 * cards. The constructor resumes from the page index saved in preferences, and processResult saves
 * it again after each successful load. When a first page replaces the list, replaceItems clears
 * the local view counts and the set of seen ids. Scan-count events from the event bus raise a
 * per-video counter, and onBindItem adds it to the server favor count; release stops these events.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.analytics.CvAnalysis;
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.FormatUtils;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.videopaper.adapter.recyclerview.ExtendRecyclerAdapter;
import com.dalneno.videopaper.adapter.recyclerview.ListItemMatcher;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推荐视频适配器
 */
public class RecommentAdapter extends ExtendRecyclerAdapter implements EventListener, ListItemMatcher<VideoInfo> {

    /**
     * Ids already accepted by matches, stored as strings. They are cleared when the list is
     * replaced, so a fresh first page is not filtered against old items.
     */
    private Set<String> shownIds;

    private HashMap<String, //视频资源id
            Long> upvoteDeltas;//视频资源点赞数

    /**
     * Local view count per video id string. Each scan-count event raises it by one, and
     * increaseScancount reads it.
     */
    private HashMap<String, //视频资源id
            Long> scanCounts;//视频资源浏览数

    @Override
    public Object getItemData(int position) {
        // Goes through getVideoAt, so every data lookup by position also runs the ad-show report.
        return getVideoAt(position);
    }

    public RecommentAdapter(Context context, int columnCount) {
        super(context, columnCount, true);

        upvoteDeltas = new HashMap<>();
        scanCounts = new HashMap<>();
        shownIds = new HashSet<>();
        // Paired with the unregister call in release; only the scan-count action is registered
        // here.
        EventBus.getInstance().register("event_submit_scan_count", this);

        int currentPageIndex = VideopaperPrefs.getInstance().getRecommendNovelPageIndex();
        //超过2 个小时没刷新, 则使用默认的page开始分页
        if (!ActionReporter.isWithinInterval(2*60*60*1000L, ThrottleKeys.RECOMMEND_REFRESH)) {
            ActionReporter.markTime(ThrottleKeys.RECOMMEND_REFRESH);
            currentPageIndex = 1;
        }
        // Example: a saved index of 5 inside the window gives pageIndex 4. A restart gives 1, then
        // 0. A saved 0 gives -1, which is clamped to 0.
        currentPageIndex--;
        pageIndex = currentPageIndex<0?0:currentPageIndex;
        // The page-start analytics event is sent once for each adapter created.
        CvAnalysis.submitPageStartEvent(AppGlobals.getAppContext(), 98030007);
    }

    /**
     * The screen calls this when it closes: the bus no longer keeps or notifies the adapter.
     */
    public void release() {
        EventBus.getInstance().unregister("event_submit_scan_count", this);
    }

    @Override
    public int getPlacementId() {
        return 305;
    }

    // 点赞数与本地浏览数之和
    private long increaseScancount(int position, VideoInfo video, String videoId) {
        Long scanCount = scanCounts.get(videoId);
        if (scanCount == null) {
            scanCount = 0L;
        }
        return video.favorCount + scanCount;
    }

    @Override
    public void onBindItem(BaseRecyclerViewHolder viewHolder, int position) {
        super.onBindItem(viewHolder, position);
        VideoInfo video = getVideoAt(position);
        viewHolder.setData(video);
        //设置封面
        viewHolder.loadImage(R.id.iv_video_thumb, video.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);
        //设置系列标签
        if (video.type == 2) {
            viewHolder.setVisibility(R.id.iv_series_badge, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.iv_series_badge, View.GONE);
        }
        //点赞
        viewHolder.setOnClickListener(R.id.container_praise, viewHolder);
        // There are three layouts: flagged items (ad or not), topic items and regular items. Each
        // branch sets its visibilities explicitly because holders are reused across rows.
        if (video.isFlagged()) {
            //广告布局
            if (video.isAd()) {

                viewHolder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
                viewHolder.setVisibility(R.id.container_praise, View.GONE);
                viewHolder.setVisibility(R.id.iv_user_face, View.GONE);
                viewHolder.setVisibility(R.id.iv_ad_title, View.VISIBLE);
                viewHolder.setText(R.id.iv_ad_title, video.title);
                viewHolder.setText(R.id.iv_ad_flag, "");
                viewHolder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_bg);
            } else {

                viewHolder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);

                long count = increaseScancount(position, video, String.valueOf(video.id));
                // Clamped so that a negative sum is shown as 0.
                if (count < 0) {
                    count = 0;
                }
                viewHolder.setText(R.id.tv_favor_num, FormatUtils.format(count));

                viewHolder.setVisibility(R.id.iv_ad_title, View.GONE);
                viewHolder.setVisibility(R.id.container_praise, View.VISIBLE);
                viewHolder.loadImage(R.id.iv_user_face, video.userFaceUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);

                viewHolder.setText(R.id.iv_ad_flag, "");
                viewHolder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_bg);
            }

        } else if (video.topicFlag == 1) {

            viewHolder.setVisibility(R.id.container_praise, View.GONE);
            viewHolder.setVisibility(R.id.iv_user_face, View.GONE);
            viewHolder.setVisibility(R.id.iv_ad_title, View.VISIBLE);
            viewHolder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);

            // Topic cards prefix the title with "#" and use the red flag background, unlike ad
            // cards.
            viewHolder.setText(R.id.iv_ad_title, "#"+video.title);

            viewHolder.setText(R.id.iv_ad_flag, "");
            viewHolder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_red_bg);

        } else {
            viewHolder.setVisibility(R.id.iv_ad_flag, View.GONE);
            long count = increaseScancount(position, video, String.valueOf(video.id));
            if (count < 0) {
                count = 0;
            }
            viewHolder.setText(R.id.tv_favor_num, FormatUtils.format(count));
            viewHolder.setVisibility(R.id.iv_ad_title, View.GONE);
            viewHolder.setVisibility(R.id.container_praise, View.VISIBLE);
            viewHolder.loadImage(R.id.iv_user_face, video.userFaceUrl, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
        }
    }

    @Override
    protected LoadResult<VideoInfo> loadData(Bundle args) {
        // The super call runs first and its result is dropped. The request uses the current
        // pageIndex with an empty first argument.
        super.loadData(args);
        return VideoRepository.loadRecommendVideos("", pageIndex, pageSize, 1, 1);
    }

    @Override
    public void reload(Bundle args) {
        // Paging is reset only when something is already shown. An empty list loads from the
        // current pageIndex, which may be the one restored in the constructor.
        if (!isEmpty()) {
            resetPage();
        }

        loadData(args, false);
    }

    public VideoInfo getVideoAt(int position) {

        // Runs on every lookup, including each bind and each getItemData call, so reading the same
        // position again reports it again.
        reportAdShow(position, 23080001, 98030007, 98030008);
        VideoInfo videoInfo = (VideoInfo) super.getItemData(position);

        return videoInfo;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public void refresh(Bundle pageInfo) {
        // Unlike reload, this always resets paging first.
        resetPage();

        loadData(pageInfo, false);
    }

    /**
     * 处理请求数据
     *
     * @param result 请求结果
     * @param isLoadMore 是否加载下页
     * @return 状态码
     */
    @Override
    protected int processResult(LoadResult result, boolean isLoadMore) {
        // Returns -11 for a null result, the status code for a failed request, -10 for a
        // successful but empty page, and 0 otherwise.
        super.processResult(result, isLoadMore);

        int state;
        if (result == null || !result.getStatus().isSuccess()) {
            onLoadFailed();
            state = result == null ? -11 : result.getStatus().getCode();            //无数据或数据请求错误
        } else {

            state = 0;//数据请求成功
            // Saved before the items are applied, so the next adapter created resumes from this
            // page.
            VideopaperPrefs.getInstance().setRecommendNovelPageIndex(pageIndex);
            List<VideoInfo> videos = result.items;

            if (videos == null || videos.isEmpty()) {
                state = -10;
            }

            // An empty or null list is still passed on. A result that is not load-more replaces
            // the list and clears the local counts.
            if (isLoadMore)
                appendItems(videos);
            else
                replaceItems(videos);
            notifyDataChanged();
        }
        return state;
    }

    private void replaceItems(List<VideoInfo> videos) {
        scanCounts.clear();
        shownIds.clear();
        setItems(videos);
    }

    private void appendItems(List<VideoInfo> videos) {
        addItems(videos);
    }

    @Override
    public void onEvent(String action, Bundle data) {

        // Upvote events only store +1 or -1 per id. The latest event for an id overwrites the
        // earlier one rather than adding to it.
        if ("event_unupvote".equals(action)) {
            if (data != null) {
                String videoId = data.getString("videoid");
                //统计点赞数
                upvoteDeltas.put(videoId, -1L);
            }
            notifyDataChanged();
        } else if ("event_upvote".equals(action)) {
            if (data != null) {
                String videoId = data.getString("videoid");
                //统计点赞数
                upvoteDeltas.put(videoId, 1L);
            }
            notifyDataChanged();
        } else if ("event_submit_scan_count".equals(action)) {
            // Example: the first event for an id stores 1 and the second stores 2. A null resId is
            // an allowed HashMap key, so it gets its own counter.
            if (data != null) {
                String resId = data.getString("resId");
                Long oldCount = scanCounts.get(resId);
                Long newCount;
                if (oldCount != null) {
                    newCount = oldCount+1;
                } else {
                    newCount = 1L;
                }
                scanCounts.put(resId, newCount);
                notifyDataChanged();
            }
        }
    }

    @Override
    public boolean accept(List videos, Object item) {
        return matches(videos, (VideoInfo) item);
    }

    @Override
    public boolean matches(List<VideoInfo> videos, VideoInfo video) {
        //去重
        boolean rc = false;
        // Returns true only the first time an id is seen since the last replace, and adds the id
        // to shownIds as it does so. A null video is rejected, and the list argument is not read.
        if (video != null) {
            if (!shownIds.contains(String.valueOf(video.id))) {
                shownIds.add(String.valueOf(video.id));
                rc = true;
            }
        }
        return rc;
    }

    public int getCurrentPage() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

}
