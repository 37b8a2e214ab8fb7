package com.dalneno.videopaper.data;

import android.content.Context;

import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import nordaria.core2.ListResult;
import nordaria.social.SocialApi;

/** Loads the videos with the given ids from the server, off the main thread. */
public class VideoLoader {
    private final Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    public void load(final VideoPagerListener listener, final long[] ids) {
        final List<Long> idList = new ArrayList<Long>();
        if (ids != null) {
            for (long id : ids) idList.add(id);
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult<VideoDetail> result = SocialApi.listVideosByIds(context, idList);
                AppGlobals.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.getPageInfo() == null || !result.getPageInfo().isSuccess()) {
                            listener.onLoadFailed();
                            return;
                        }
                        ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
                        for (VideoDetail detail : result.items) {
                            videos.add(toVideoInfo(detail));
                        }
                        listener.onVideosLoaded(videos);
                    }
                });
            }
        });
    }

    /**
     * SocialApi.parseVideo / listVideosByIds keep the response fields in other-named slots of
     * VideoDetail (ResName in tag, ResDesc in coverUrl, PandaUid in updateTime, NickName in region,
     * FaceIcon in language, PageView/Dignum/CommentNum in width/height/duration, PublishTime in
     * category, ResStatus in commentCount); they are read back from those slots here.
     */
    static VideoInfo toVideoInfo(VideoDetail d) {
        VideoInfo v = new VideoInfo();
        v.id = d.id;
        v.videoId = "" + d.id;
        v.title = d.tag;
        v.description = d.coverUrl;
        v.coverUrl = d.thumbUrl;
        v.thumbUrl = d.thumbUrl;
        v.url = d.videoUrl;
        v.videoUrl = d.videoUrl;
        v.identifier = d.shareUrl;
        v.fileMd5 = d.format;
        v.fileSize = d.size;
        v.uid = d.updateTime;
        v.userId = "" + d.updateTime;
        v.userName = d.region;
        v.userIcon = d.language;
        v.playCount = d.width;
        v.upvoteCount = d.height;
        v.commentCount = d.duration;
        v.uploadTime = d.category;
        v.status = d.commentCount;
        v.subscribeStatus = d.commentCount;
        return v;
    }
}
