/*
 * Supplies the request for a detail list tied to one topic: while hasMore is set, createRequest
 * fetches tag resources for detailParams.topicName at pageIndex and pageSize; once it is cleared,
 * an empty ListResult comes back without any network call.
 */
package com.video.dalneno.videopaper.plugin.adapter;

import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;

import nordaria.core2.ListResult;
import nordaria.remote.ThemeApi;

public class PluginVideoDetailAdapter extends BaseVideoDetailAdapter {

    public PluginVideoDetailAdapter(Context context, int windowWidth) {
        super(context, windowWidth);
    }

    @Override
    public ListResult<MediaItem> createRequest() {
        ListResult<MediaItem> result = null;
        boolean forceEnd = !hasMore;
        if (forceEnd) {
            result = new ListResult<MediaItem>();
        } else {
            result = ThemeApi.fetchTagResources(detailParams.topicName, pageIndex, pageSize, 0, 1);
        }
        return result;
    }

    /**
     * Fixed code; AppVideoVideoDetailAdapter returns 304.
     */
    public int getRequestCode() {
        return 305;
    }
}
