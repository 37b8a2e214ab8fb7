/*
 * Decides what a tap on a video's download button does, based on the button's state code: open the
 * video, pause the running download, or start a download and record the video. Starting builds a
 * BaseDownloadInfo from the Wallpaper model, hands it to the button, then adds or updates the
 * matching DownloadVideo in DownloadVideoManager. The return value is true for open and pause,
 * false when a download was started.
 */
package com.dalneno.videopaper.widget;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.util.FileNameUtils;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.download.DownloadVideo;
import com.dalneno.videopaper.download.DownloadVideoManager;
import com.dalneno.videopaper.util.VideoUtils;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

import org.json.JSONObject;

class DownloadClickHandler implements DownloadRectangleVideoStateButton.StateClickHandler
{

    final DownloadRectangleVideoStateButton button;

    final Wallpaper model;

    DownloadClickHandler(DownloadRectangleVideoStateButton button,Wallpaper model)
    {
        this.button = button;
        this.model = model;
    }

    @Override
    public boolean handleClick(int curState)
    {
        boolean handled = true;
        // Codes -6 and 3 open the video directly; every other code either pauses or starts a
        // download.
        if(curState != -6 && curState != 3)
        {
            // Pausing needs both state 0 and canPause for the button's context; otherwise, even in
            // state 0, a new download is started.
            if(curState == 0 && button.canPause(button.getContext()))
            {
                button.pause();
            }
            else
            {
                try
                {
                    // 开始下载
                    String id = model.videoId + "";

                    String savePath = FileNameUtils.buildSaveName(id, model.title);
                    // Both names derive from the video id and title, and savePath1 is built from
                    // savePath, so savePath has to exist first.
                    String savePath1 = FileNameUtils.buildIdentification(savePath, id);
                    BaseDownloadInfo downInfo = new BaseDownloadInfo(savePath1, 0, model.downloadUrl, model.title,AppPaths.VIDEO_DISK_PLAYLIST_HD_DIR, savePath,null);
                    JSONObject jsonObject = new JSONObject();
                    // Extra JSON stored with the download carries the source type and the video
                    // id, both as strings.
                    jsonObject.put("videoFromType", AnalyticsConstants.VIDEO_FROM_TYPE + "");
                    jsonObject.put("videoId", id);
                    downInfo.setAdditionInfo(jsonObject.toString());
                    button.startDownload(downInfo);
                    //保存 下载信息
                    DownloadVideo dmodel = DownloadVideo.create(model.videoId + "",model.resourceId + "",model.coverUrl, model.downloadUrl, model.title, model.width, model.height, model.duration);
                    DownloadVideo mode = DownloadVideoManager.getInstance().find(dmodel.videoId);
                    // An existing record is overwritten only while its file is not yet downloaded,
                    // so a finished download keeps its stored entry; unknown videos are added.
                    if(mode != null)
                    {
                        if(!VideoUtils.isDownloaded(mode.videoId, mode.savedDir,mode.savedName))
                        {
                            DownloadVideoManager.getInstance().update(dmodel);
                        }
                    }
                    else
                    {
                        DownloadVideoManager.getInstance().add(dmodel);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // False here whether the download started or an exception was caught and printed,
                // unlike the pause and open paths, which report true.
                handled = false;
            }
        }
        else
        {
            VideoUtils.openVideo(button.getContext(),model.downloadUrl,model.coverUrl,
                    model.videoId+"",model.resourceId+"",
                    model.title,
                    model.width,model.height,model.duration);
        }
        return handled;
    }
}
