package com.dalneno.videopaper.widget.serias;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps one PlayRequest per video. A video whose file is already downloaded plays from that file:
 * in a local series (useLocalSource with a sourceId) it is ready to be set as wallpaper, otherwise
 * it starts as DOWNLOADED and is installed when first selected. Any other video streams from its
 * URL and starts IDLE. Downloads go through the download manager, named after the local file, so
 * its broadcasts can be matched back by that name.
 */
final class DefaultVideoManager implements VideoManager {
    final PresenterContract presenter;
    final Context context;
    private final boolean useLocalSource;
    private final String sourceId;
    private ArrayList items;
    private final ArrayList<PlayRequest> requests = new ArrayList<>();

    DefaultVideoManager(PresenterContract presenter, Context context, boolean useLocalSource, String sourceId) {
        this.presenter = presenter;
        this.context = context;
        this.useLocalSource = useLocalSource;
        this.sourceId = sourceId;
    }

    @Override
    public void setItems(ArrayList items) {
        this.items = items;
        requests.clear();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            VideoItem item = (VideoItem) items.get(i);
            PlayRequest request = new PlayRequest();
            request.position = i;
            String localPath = DownloadPathUtils.getLocalVideoPath(item.id, item.url);
            request.identification = new File(localPath).getName();
            String sourcePath = useLocalSource && !TextUtils.isEmpty(sourceId)
                    ? DownloadPathUtils.getSourceVideoPath(sourceId, item.id, item.url) : null;
            if (sourcePath != null && new File(sourcePath).exists()) {
                request.path = sourcePath;
                request.state = DownloadState.INSTALLED;
            } else if (new File(localPath).exists()) {
                request.path = localPath;
                request.state = DownloadState.DOWNLOADED;
            } else {
                request.path = TextUtils.isEmpty(item.videoUrl) ? item.url : item.videoUrl;
                request.state = DownloadState.IDLE;
            }
            requests.add(request);
        }
    }

    @Override
    public VideoItem getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return (VideoItem) items.get(position);
    }

    @Override
    public PlayRequest getRequest(int position) {
        if (position < 0 || position >= requests.size()) {
            return null;
        }
        return requests.get(position);
    }

    @Override
    public PlayRequest getPlayRequest(int position) {
        PlayRequest request = getRequest(position);
        if (request == null || TextUtils.isEmpty(request.path)) {
            return null;
        }
        return request;
    }

    @Override
    public PlayRequest findRequest(String identification) {
        if (TextUtils.isEmpty(identification)) {
            return null;
        }
        for (PlayRequest request : requests) {
            if (identification.equals(request.identification)) {
                return request;
            }
        }
        return null;
    }

    @Override
    public int getState(int position) {
        PlayRequest request = getRequest(position);
        return request == null ? DownloadState.IDLE : request.state;
    }

    @Override
    public void updateState(int position, int state) {
        PlayRequest request = getRequest(position);
        if (request != null) {
            request.state = state;
        }
    }

    /**
     * Queues the video of position into the single-video download folder; progress and the
     * outcome come back as download state broadcasts.
     */
    @Override
    public void startDownload(int position) {
        VideoItem item = getItem(position);
        PlayRequest request = getRequest(position);
        if (item == null || request == null) {
            return;
        }
        File video = new File(DownloadPathUtils.getLocalVideoPath(item.id, item.url));
        request.progress = 0;
        BaseDownloadInfo info = new BaseDownloadInfo(request.identification, 19, item.url, item.title,
                video.getParent() + File.separator, video.getName(), null);
        DownloadManager.getInstance(context).addNormalTask(info, null);
    }
}
