/*
 * Tells the download presenter which downloads belong to one button: a path matches only while the
 * button's downloadIds contains it at the time of the call.
 */
package com.dalneno.videopaper.widget;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;

class ButtonIdentifyFilter implements DownloadPresenter.IdentifyFilter
{
    final DownloadRectangleVideoStateButton button;
    
    ButtonIdentifyFilter(DownloadRectangleVideoStateButton button)
    {
        this.button = button;
    }

    @Override
    public boolean filter(String path) 
    {
        return button.downloadIds.contains(path);
    }
}
