/*
 * Forwards the state of a download result to the button, filtering out some codes and remapping
 * one.
 */
package com.dalneno.videopaper.widget;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

class DownloadStateCallback implements AbstractDownloadManager.ResultCallback 
{
    final DownloadRectangleVideoStateButton button;

    DownloadStateCallback(DownloadRectangleVideoStateButton button)
    {
        this.button = button;
    }

    @Override
    public void getResult(Object t)
    {
        if (t instanceof BaseDownloadInfo)
        {
            BaseDownloadInfo info = (BaseDownloadInfo) t;
            int state = info.getState();
            // Results that are not BaseDownloadInfo and states -5, -4 and -6 change nothing; state
            // 3 is shown as -4, and every other state is passed on unchanged.
            if(state != -5 && state != -4 && state != -6)
            {
                if(state == 3)
                {
                    button.updateState(-4);
                    return;
                }
                button.updateState(state);
            }
        }
    }
}
