/*
 * Opens the video player list when a tag sub-list item is tapped. It passes the tapped video's
 * URLs, title and resId, the adapter's whole data list and the tapped VideoInfo itself. It also
 * passes a page value that calcPageOffset derives from the position and the activity's nextPage,
 * plus the activity's tag ids and tag type.
 */
package com.dalneno.videopaper.activity;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

class TagSubListItemClickListener implements OnItemClickCallback {
    final TagSubListActivity tagSubListActivity;

    TagSubListItemClickListener(TagSubListActivity tagSubListActivity) {
        this.tagSubListActivity = tagSubListActivity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
        VideoInfo videoInfo = (VideoInfo) tagSubListActivity.adapter.getItem(position);
        // A null item from the adapter makes the tap do nothing, so no player opens.
        if (videoInfo != null) {
            int nextPage = tagSubListActivity.calcPageOffset(position, tagSubListActivity.nextPage);

            UriActionHandler.openVideoList(videoInfo.playUrl, videoInfo.thumbUrl, videoInfo.title, videoInfo.downloadUrl, videoInfo.resId, tagSubListActivity.adapter.getDataList(), videoInfo, nextPage, tagSubListActivity.tagIds, tagSubListActivity.tagType);
        }
    }
}
