/*
 * Turns a download lookup result into the button's state, progress and label text.
 */
package com.dalneno.videopaper.widget;

import com.dalneno.videopaper.R;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

class DownloadLabelCallback implements AbstractDownloadManager.ResultCallback 
{
    final DownloadRectangleVideoStateButton button;
    
    DownloadLabelCallback(DownloadRectangleVideoStateButton button)
    {
        this.button = button;
    }

    @Override
    public void getResult(Object t)
    {
        // No download record resets the button to state -1 with zero progress and the high-quality
        // download label.
        if (t == null)
        {
            button.setCurrentState(-1, 0, button.getContext().getString(R.string.video_detail_download_high_quality));
        }
        else if (t != null && t instanceof BaseDownloadInfo)
        {
            BaseDownloadInfo info = (BaseDownloadInfo) t;
            int progress = info.progress;
            int state = info.getState();
            // Only paused (1) and downloading (0) records update the button, carrying their
            // progress; any other state, or a result that is not a BaseDownloadInfo, leaves the
            // button as it was.
            if (state == 1)
            {
                // 下载暂停
                button.setCurrentState(1, progress, button.getContext().getString(R.string.video_detail_continue_download_high_quality));
            }
            else if (state == 0)
            {
                // 下载中
                button.setCurrentState(0, progress, button.getContext().getString(R.string.video_detail_downloading));
            }
        }
    }
}
