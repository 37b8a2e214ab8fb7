/*
 * Turns a detail-screen intent's extras into a VideoPlayParams. Missing extras fall back to
 * defaults: false, 0, null, or AnalyticsConstants.DEFAULT_DATA_TYPE for the data type. The
 * FinishHandler wraps the given listener, so the built parameters can end the calling screen. The
 * additional-ads extra is a string decoded into a list by AdvertInfoCodec.
 */
package com.video.dalneno.videopaper.plugin.activity;

import android.content.Context;
import android.content.Intent;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.webview.AdvertInfoCodec;
import com.dalneno.videopaper.activity.view.VideoPlayParams;

import nordaria.handler.FinishHandler;
import nordaria.handler.FinishListener;

import java.util.List;

public class VideoDetailViewBuilder {
    public static VideoPlayParams buildDetailConfig(Context context, FinishListener finishListener, Intent data) {
        boolean showComment = data.getBooleanExtra("VIDEO_SHOW_COMMENT", false);
        long[] ids = data.getLongArrayExtra("VIDEO_IDS");
        // A missing or empty id array both become null, so the builder only ever receives null or
        // a non-empty array.
        if (ids == null || ids != null && ids.length <= 0) {
            ids = null;
        }
        long commentId = data.getLongExtra("VIDEO_COMMENT_ID", 0);
        int start = data.getIntExtra("VIDEO_START_INDEX", 0);
        String resId = data.getStringExtra("INTENT_TAG_START_VIDEO_RESID");// 视频开始的资源id
        int pageIndex = data.getIntExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", 0);//请求开始页
        int fromType = data.getIntExtra("INTENT_TAG_VIDEO_FROM_TYPE", 0);
        int dataType = data.getIntExtra("VIDEO_DATA_TYPE", AnalyticsConstants.DEFAULT_DATA_TYPE);

        String keywords = data.getStringExtra("INTENT_TAG_FROM_TYPE_KEYWORDS");
        int[] ids_type = data.getIntArrayExtra("VIDEO_IDS_TYPE");
        String topicName = data.getStringExtra("TOPIC_NAME");

        // The extras class loader is switched to the given context's loader before the remaining
        // extras are read.
        data.setExtrasClassLoader(context.getClassLoader());
        String additionAdv = data.getStringExtra("intent_tag_additional_add");
        List<AdvertSDKManager.AdvertInfo> additionInfo = AdvertInfoCodec.parse(additionAdv);
        // The "VIDEO_SINGLE" extra is passed to setSingle.
        boolean wpCustomLoading = data.getBooleanExtra("VIDEO_SINGLE", false);
        int authorizeType = data.getIntExtra("INTENT_TAG_VIDEO_AUTHORIZE_TYPE", 0);

        VideoPlayParams detailParams = new VideoPlayParams.Builder().
                setFinishHandler(new FinishHandler(finishListener)).
                setVideoIds(ids).
                setStartIndex(start).
                setStartResId(resId).
                setFromType(fromType).
                setDataType(dataType).
                setPageIndex(pageIndex).
                setKeywords(keywords).
                setExternalSource((fromType == 7) || (fromType == 2)).
                setShowComment(showComment).
                setCommentId(commentId).
                setAdditionalAds(additionInfo).
                setVideoIdTypes(ids_type).
                setTopicName(topicName).
                setSingle(wpCustomLoading).
                setAuthorizeType(authorizeType).
                build();

        return detailParams;
    }
}
