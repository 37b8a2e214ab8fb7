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

    static VideoInfo toVideoInfo(VideoDetail d) {
        VideoInfo v = new VideoInfo();
        v.id = d.id;
        v.videoId = "" + d.id;
        v.title = d.title;
        v.description = d.description;
        v.category = d.category;
        v.coverUrl = d.coverUrl;
        v.thumbUrl = d.thumbUrl;
        v.url = d.videoUrl;
        v.videoUrl = d.videoUrl;
        v.fileMd5 = d.md5;
        v.fileSize = d.size;
        v.userId = d.author;
        try {
            v.uid = Long.parseLong(d.author);
        } catch (Exception e) {
            v.uid = 0;
        }
        v.userName = d.authorName;
        v.userIcon = d.authorIcon;
        v.playCount = d.viewCount;
        v.upvoteCount = d.likeCount;
        v.commentCount = d.commentCount;
        v.status = d.status;
        return v;
    }
}
