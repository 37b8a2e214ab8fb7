package com.video.felink.videopaper.plugin.view.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.adapter.PluginVideoDetailAdapter;

import nordaria.action.ActionHandler;
import nordaria.reflect.AppReflectBridge;
import nordaria.share.ShareReportHandler;

/**
 * The video detail list a host opens through PluginDetailManager: pages of the given item
 * layout (the lock screen has its own), shown at once, with the handler the host talks to.
 */
public class PluginDetailActivityContainer extends AbsVideoDetailActivityContainer {

    private final int itemLayoutId;
    private BaseVideoDetailAdapter detailAdapter;

    public PluginDetailActivityContainer(Context context) {
        this(context, R.layout.item_video_detail_rv_plugin);
    }

    public PluginDetailActivityContainer(Context context, @LayoutRes int itemLayoutId) {
        super(context);
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public ActionHandler createController() {
        return new ShareReportHandler<MediaItem>(getContext());
    }

    @Override
    protected BaseVideoDetailAdapter getVideoDetailDataAdapter() {
        if (detailAdapter == null) {
            detailAdapter = new PluginVideoDetailAdapter(getContext(), itemLayoutId);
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

    /** Builds the list and starts loading the videos of the data set before. */
    public void show() {
        initContent();
    }

    /** The handler the container takes its page messages on (MSG_ENTER_PAGE...). */
    public Handler getPluginHandler() {
        return handler;
    }
}
