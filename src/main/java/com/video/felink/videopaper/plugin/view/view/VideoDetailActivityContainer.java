package com.video.felink.videopaper.plugin.view.view;

import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.adapter.PluginVideoDetailAdapter;

import nordaria.action.ActionHandler;
import nordaria.reflect.AppReflectBridge;
import nordaria.share.ShareReportHandler;

/**
 * The video detail list of the app's own detail screen (AppVideoDetailVerticalActivity): pages
 * of AppVideoDetailItemView, shared through ShareReportHandler, loaded under the signed-in
 * session.
 */
public class VideoDetailActivityContainer extends AbsVideoDetailActivityContainer {

    private BaseVideoDetailAdapter detailAdapter;

    public VideoDetailActivityContainer(Context context) {
        super(context);
    }

    @Override
    public ActionHandler createController() {
        return new ShareReportHandler<MediaItem>(getContext());
    }

    @Override
    protected BaseVideoDetailAdapter getVideoDetailDataAdapter() {
        if (detailAdapter == null) {
            detailAdapter = new PluginVideoDetailAdapter(getContext(), R.layout.item_video_detail_rv_app);
            adapter = detailAdapter;
        }
        return detailAdapter;
    }

    @Override
    public String getSessionId() {
        return AppReflectBridge.getSessionId();
    }

    /** The current video was deleted: it leaves the list; with none left the screen ends. */
    @Override
    public void onDeleted() {
        BaseVideoDetailAdapter list = getVideoDetailDataAdapter();
        list.removeItem(getSelectIndex());
        if (list.getDataList().isEmpty()) {
            onBack();
        }
    }
}
