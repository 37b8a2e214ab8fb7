package com.dalneno.videopaper.data;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.model.OptionTagItem;
import com.dalneno.videopaper.model.VideoInfo;

import org.json.JSONObject;

import nordaria.api4.ContentApi;
import nordaria.core2.ListResult;

/**
 * Pages of videos for the topic, tag and latest lists, read from the content server as VideoInfo.
 */
public class VideoRepository {
    private static final ContentApi.ItemParser VIDEO = ContentApi.bean(VideoInfo.class.getName());

    private static final ContentApi.ItemParser OPTION_TAG = new ContentApi.ItemParser() {
        @Override
        public Object parse(JSONObject json) {
            return OptionTagItem.fromJson(json);
        }
    };

    private static <T> LoadResult<T> toLoadResult(ListResult<T> list) {
        LoadResult<T> result = new LoadResult<T>();
        if (list == null) {
            return result;
        }
        result.setResponse(list.getPageInfo());
        result.items.addAll(list.items);
        result.hasMore = list.hasMore;
        return result;
    }

    /**
     * One page of a topic's videos.
     *
     * @param sortType 1: hottest first, 2: newest first
     */
    public static LoadResult<VideoInfo> loadTopicVideos(int sortType, String topicId, int pageIndex, int pageSize) {
        ListResult<VideoInfo> list = ContentApi.list("4010",
                ContentApi.page(pageIndex, pageSize, "SortType", sortType, "TopicId", topicId), VIDEO);
        return toLoadResult(list);
    }

    /**
     * One page of the videos carrying any of the tags (comma separated ids).
     */
    public static LoadResult<VideoInfo> loadByTags(String tagIds, int pageIndex, int pageSize) {
        ListResult<VideoInfo> list = ContentApi.list("4002",
                ContentApi.page(pageIndex, pageSize, "Tags", tagIds), VIDEO);
        return toLoadResult(list);
    }

    /**
     * One page of the topics a video can be published under (the topic action 4061 TopicApi
     * reads), of the given type.
     */
    public static LoadResult<OptionTagItem> loadOptionTags(int type, int pageIndex, int pageSize) {
        ListResult<OptionTagItem> list = ContentApi.list("4061",
                ContentApi.page(pageIndex, pageSize, "Type", type), OPTION_TAG);
        return toLoadResult(list);
    }
}
