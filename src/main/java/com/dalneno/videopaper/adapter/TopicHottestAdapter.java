/*
 * Feeds a paged list of videos for one topic, chosen by the topicId passed to the constructor. A
 * card uses either a topic layout or a video layout. The video layout depends on sortMode: mode 1
 * hides counts and marks new entries, and any other mode shows the favor count plus the local
 * click count. processResult stores the page index in preferences and replaces or appends items; a
 * replace also clears the local counts and the seen-id set used by tryAddVideo. onEvent updates
 * the per-video counters and redraws.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.FormatUtils;
import nordaria.image.ImageOptions;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapterNew;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 专题视频列表适配器
 */
public class TopicHottestAdapter extends EnhanceRecyclerAdapterNew<VideoInfo> implements EventListener {

    /**
     * Latest upvote change per video id (+1 or -1), written by onEvent.
     */
    private HashMap<String, //视频资源id
            Long> upvoteDeltas;//视频资源点赞数
    private HashMap<String, //视频资源id
            Long> scanCounts;//视频资源点击数
    /**
     * Seen ids kept as Long and compared with video.id directly, unlike the string-keyed count
     * maps.
     */
    private Set<Long> shownIds;
    private String topicId;// 专题Id

    /**
     * A value of 1 selects the compact layout in onBindItem; the default 0 shows favor counts.
     */
    private int sortMode; //列表排序模式

    @Override
    public VideoInfo getItemData(int position) {
        return getVideoAt(position);
    }

    public TopicHottestAdapter(Context context, int columnCount, String topicId) {
        super(context, columnCount, true);
        upvoteDeltas = new HashMap<>();
        scanCounts = new HashMap<>();
        shownIds = new HashSet<>();
        this.topicId = topicId;
    }

    /**
     * 点赞数与本地点击数之和
     */
    private long increaseScancount(int position, VideoInfo video, String videoId) {
        // Missing entries count as 0. For example, favorCount 50 with 2 local clicks gives 52.
        Long sampleCount = scanCounts.get(videoId);
        if (sampleCount == null) {
            sampleCount = 0L;
        }
        return video.favorCount + sampleCount;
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
        // A card with topicFlag 1 takes the topic layout with the flag text from the item; every
        // other card's layout is chosen by sortMode.
        if (video.topicFlag == 1) {
            viewHolder.setVisibility(R.id.container_praise, View.GONE);
            viewHolder.setVisibility(R.id.iv_user_face, View.GONE);
            viewHolder.setVisibility(R.id.iv_ad_title, View.VISIBLE);
            viewHolder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
            viewHolder.setText(R.id.iv_ad_title, "#"+video.title);
            viewHolder.setText(R.id.iv_ad_flag, video.flagText);
        } else{
            viewHolder.setVisibility(R.id.iv_ad_flag, View.GONE);
            viewHolder.setVisibility(R.id.iv_ad_title, View.GONE);
            viewHolder.setVisibility(R.id.container_praise, View.VISIBLE);
            // Mode 1 hides every count view and shows the red flag only for new entries. The flag
            // is set both ways because holders are recycled.
            if (sortMode == 1) {
                viewHolder.setVisibility(R.id.tv_favor_num, View.GONE);
                viewHolder.setVisibility(R.id.iv_user_face, View.GONE);
                viewHolder.setVisibility(R.id.iv_favor, View.GONE);
                if(video.newFlag == 1){ //是否新晋
                    viewHolder.setText(R.id.iv_ad_flag, "");
                    viewHolder.setVisibility(R.id.iv_ad_flag, View.VISIBLE);
                    viewHolder.getView(R.id.iv_ad_flag).setBackgroundResource(R.drawable.item_latest_fregment_ad_flag_red_bg);
                }else{
                    viewHolder.setVisibility(R.id.iv_ad_flag, View.GONE);
                }
            } else {
                viewHolder.setVisibility(R.id.iv_favor, View.VISIBLE);
                viewHolder.setVisibility(R.id.tv_favor_num, View.VISIBLE);
                viewHolder.setVisibility(R.id.iv_user_face, View.VISIBLE);
                long favorCountLong = increaseScancount(position, video, String.valueOf(video.id));
                // Clamped so that a negative sum is shown as 0.
                if (favorCountLong < 0) {
                    favorCountLong = 0;
                }
                viewHolder.setText(R.id.tv_favor_num, FormatUtils.format(favorCountLong));
                viewHolder.loadImage(R.id.iv_user_face,
                        video.userFaceUrl,
                        ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
            }
        }
    }

    @Override
    protected LoadResult<VideoInfo> loadData(Bundle args) {
        // 加载专题列表数据
        return VideoRepository.loadTopicVideos(1, topicId, pageIndex, pageSize);
    }

    @Override
    public void reload(Bundle args) {
        // Paging is not reset while a load is running; the page is then requested as not
        // load-more.
        if (!isLoading()) {
            resetPage();
        }

        loadPage(args, false);
    }

    public VideoInfo getVideoAt(int position) {
        return (VideoInfo) super.getItemData(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public void refresh(Bundle pageInfo) {
        // Unlike reload, this always resets paging first.
        resetPage();
        loadPage(pageInfo, false);
    }

    /**
     * 处理请求数据
     *
     * @param result       请求结果
     * @param isLoadMore   是否加载下页
     * @return 状态码
     */
    @Override
    protected int processResult(LoadResult result, boolean isLoadMore) {
        int state;
        if (result == null || !result.getStatus().isSuccess()) {
            onLoadFailed();
            state = result == null ? -11 : result.getStatus().getCode();            //无数据或数据请求错误
        } else {

            state = 0;//数据请求成功
            // Saved through setLatestNovelPageIndex after every successful load, before the items
            // are applied.
            VideopaperPrefs.getInstance().setLatestNovelPageIndex(pageIndex);
            List<VideoInfo> videos = result.items;

            // The state becomes -10 for a successful but empty page. A null result gives -11, and
            // a failed request gives its status code.
            if (videos == null || videos.isEmpty()) {
                state = -10;
            }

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
        setData(videos);
    }

    private void appendItems(List<VideoInfo> videos) {
        addItems(videos);
    }

    @Override
    public void onEvent(String action, Bundle data) {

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
            if (data != null) {
                String resId = data.getString("resId");
                // The count per resId starts at 1 and rises by one with each event.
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
    public boolean tryAddVideo(List<VideoInfo> myNoveletList, VideoInfo item) {
        //去重
        boolean rc = false;
        if (item != null) {
            // Returns true only the first time an id is seen since the last replace, and records
            // the id as it does so. A null item is rejected, and the list argument is not read.
            if (!shownIds.contains(item.id)) {
                shownIds.add(item.id);
                rc = true;
            }
        }
        return rc;
    }

    public void setSortMode(int sortMode){
        // Redraws so that rows already shown switch layout at once.
        this.sortMode = sortMode;
        notifyDataChanged();
    }

    public int getPage() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

}
