package com.dalneno.videopaper.follow;

import com.dalneno.corelib.bean.MediaItem;

import nordaria.model6.TransferStats;

/**
 * 关注列表的一行: 关注的人发布的一个视频, 以及它的点赞状态(stats.endTime为视频id, stats.status为1时
 * 已点赞, 由点赞/取消点赞的事件更新).
 */
public class FollowItem {

    private final MediaItem mediaItem;
    private final TransferStats stats;

    public FollowItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        TransferStats stats = null;
        if (mediaItem != null && mediaItem.resId != null) {
            try {
                stats = new TransferStats();
                stats.endTime = Long.parseLong(mediaItem.resId);
            } catch (NumberFormatException e) {
                stats = null;
            }
        }
        this.stats = stats;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public TransferStats getStats() {
        return stats;
    }
}
