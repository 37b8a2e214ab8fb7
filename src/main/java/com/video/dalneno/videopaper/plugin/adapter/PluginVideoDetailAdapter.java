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
        boolean forceEnd = null != query && query.isEnd;
        if (forceEnd) {
            result = new ListResult<MediaItem>();
        } else {
            result = ThemeApi.fetchTagResources(getTagName(), getTagId(), 0, query.sort, 1);
        }
        return result;
    }

    @Override
    public int getRequestCode() {
        return 305;
    }
}
