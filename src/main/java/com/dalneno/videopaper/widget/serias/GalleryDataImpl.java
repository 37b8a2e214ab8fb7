/*
 * Keeps the gallery's video list beside a same-length list of entries holding view state, playable
 * path, progress and availability. setItems stores the items and rebuilds the entries, so it must
 * run before the index-based methods; findEntryByKey matches items by an id_fileTag key.
 * startDownload queues an item's video and preview as one task in the shared DownloadManager, and
 * entry states change only through setState.
 */
package com.dalneno.videopaper.widget.serias;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.widget.serias.GalleryView.ViewState;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.io.File;
import java.util.ArrayList;

public class GalleryDataImpl implements GalleryData {
    GalleryPresenter presenter;
    ArrayList<VideoInfo> items;
    ArrayList<GalleryEntry> entries = new ArrayList<>();
    Context context;
    /**
     * With a non-empty localKey, makes setItems read paths from the local store instead of the
     * download cache.
     */
    private boolean localMode = false;
    private String localKey = "";

    public GalleryDataImpl(GalleryPresenter presenter, Context context, boolean isLocal, String localKey) {
        this.presenter = presenter;
        this.context = context;
        this.localMode = isLocal;
        this.localKey = localKey;
    }

    public void setItems(ArrayList<VideoInfo> items) {
        this.items = items;
        entries.clear();
        for (int i = 0; i < items.size(); i++) {
            VideoInfo info = items.get(i);
            GalleryEntry entry = new GalleryEntry();
            entry.available = items.get(i).available;
            entry.index = i;
            // Local mode assumes a stored copy is ready to apply; an empty local path drops the
            // entry back to state_init, streaming from playUrl.
            if (localMode && !TextUtils.isEmpty(localKey)) {
                entry.state = ViewState.state_apply;
                entry.path = DownloadPaths.getLocalPath(localKey, info.id, info.fileTag);
                if (TextUtils.isEmpty(entry.path)) {
                    entry.state = ViewState.state_init;
                    entry.path = info.playUrl;
                }
            } else if (DownloadPaths.isDownloaded(info.id, info.fileTag)) {
                entry.state = ViewState.state_download_finish;
                entry.path = DownloadPaths.getVideoPath(info.id, info.fileTag);
            } else {
                entry.state = ViewState.state_init;
                entry.path = info.playUrl;
            }
            // Covers an empty cache path from the download branch.
            if (TextUtils.isEmpty(entry.path)) {
                entry.path = info.playUrl;
            }
            // getEntry and findEntryByKey assume entry i belongs to item i, so every item gets an
            // entry.
            entries.add(entry);
        }
    }

    public void setState(int index, GalleryView.ViewState state) {
        // Changes only the in-memory entry; the view is not updated here.
        entries.get(index).state = state;
    }

    public GalleryView.ViewState getState(int index) {
        return entries.get(index).state;
    }

    public GalleryEntry getEntry(int index) {
        return entries.get(index);
    }

    /**
     * Matches by id and fileTag joined with an underscore, so id 42 with fileTag mp4 needs key
     * 42_mp4; the first match wins, no match gives null, and a null key throws once there are
     * entries.
     */
    public GalleryEntry findEntryByKey(String key) {
        int index = -1;
        for (int i = 0; i < entries.size(); i++) {
            VideoInfo info = items.get(i);
            if (key.equals(info.id + "_" + info.fileTag)) {
                index = i;
                break;
            }
        }
        return index == -1 ? null : entries.get(index);
    }

    public void startDownload(int index, String identifier) {
        VideoInfo info = items.get(index);
        // The video's cache file name names both the parent task and the video sub-task.
        File video = new File(DownloadPaths.getVideoPath(info.id, info.fileTag));

        BaseDownloadInfo binfo = new BaseDownloadInfo( video.getName(),
                19, "videopaper",
                info.title, DownloadPaths.getVideoDir(false),video.getName(), null);

        BaseDownloadInfo binfo2 = new BaseDownloadInfo(
                video.getName(), 19,
                info.downloadUrl,
                info.title, DownloadPaths.getVideoDir(false),
                video.getName(), null);

        File preview = new File(
                DownloadPaths.getPreviewPath(info.id,info.fileTag));
        BaseDownloadInfo binfo3 = new BaseDownloadInfo(
                preview.getName(), 19,
                info.previewUrl,
                info.title, DownloadPaths.getPreviewDir(false),
                preview.getName(),
                null);

        // the video and its preview are downloaded as sub-tasks of one task
        ArrayList<BaseDownloadInfo> binfos = new ArrayList<BaseDownloadInfo>();
        binfos.add(binfo2);
        binfos.add(binfo3);
        if (!binfos.isEmpty()) {
            binfo.setSubBaseDownloadInfoS(binfos);
        }
        // Only the parent is queued; its sub-task list carries the video from downloadUrl and the
        // preview from previewUrl.
        DownloadManager.getInstance(AppGlobals.getApplicationContext())
                .addNormalTask(binfo, null);
    }

    public VideoInfo getItem(int index){
        return items.get(index);
    }
}
