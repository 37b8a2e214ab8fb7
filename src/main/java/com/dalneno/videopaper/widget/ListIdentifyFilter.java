/*
 * Lets the download presenter match downloads against a list: a path matches when the given list
 * contains it, compared with equals.
 */
package com.dalneno.videopaper.widget;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;

import java.util.ArrayList;

class ListIdentifyFilter implements DownloadPresenter.IdentifyFilter
{
    final MyDownStateView view;
    final ArrayList items;
    ListIdentifyFilter(MyDownStateView view, ArrayList items)
    {
        this.view = view;this.items = items;
    }

    @Override
    public boolean filter(String path)
    {
        return items.contains(path);
    }
}
