/*
 * Shows a download record's state in a list item: either the action view, or a state row with an
 * icon and text for paused, downloading or failed.
 */
package com.dalneno.videopaper.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalneno.videopaper.R;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadManager;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

class ViewStateCallback implements AbstractDownloadManager.ResultCallback 
{
    final MyDownStateView view;
    ViewStateCallback(MyDownStateView view)
    {
        this.view = view;
    }

    @Override
    public void getResult(Object t)
    {
        // With no record, the action view is shown and the state row hidden; a non-null result
        // that is not a BaseDownloadInfo leaves both views as they are.
        if (t == null)
        {
            view.actionView.setVisibility(View.VISIBLE);
            view.stateLayout.setVisibility(View.GONE);
        }
        else if (t != null && t instanceof BaseDownloadInfo)
        {
            // The state row is shown first and hidden again at the end if the state has no icon
            // and text of its own.
            view.stateLayout.setVisibility(View.VISIBLE);
            view.actionView.setVisibility(View.GONE);

            BaseDownloadInfo downInfo = (BaseDownloadInfo) t;
            int state = downInfo.getState();
            Drawable drawable;
            // Only states 1, 0 and 7 get an icon and text; every other state falls back to the
            // action view.
            if (state == 1)
            {
                // 下载暂停
                drawable = view.getResources().getDrawable(R.drawable.activity_my_down_item_down_pause_tip);
                // setCompoundDrawables draws nothing without bounds, so each icon gets bounds from
                // its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.stateText.setCompoundDrawables(drawable, null, null, null);
                view.stateText.setText("已暂停");
            }
            else if (state == 0)
            {
                drawable = view.getResources().getDrawable(R.drawable.activity_my_down_item_downing_tip);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.stateText.setCompoundDrawables(drawable, null, null, null);
                view.stateText.setText("下载中...");
            }
            else if (state == 7)
            {
                drawable = view.getResources().getDrawable(R.drawable.activity_my_down_item_down_error_tip);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                view.stateText.setCompoundDrawables(drawable, null, null, null);
                view.stateText.setText("下载失败");
            }
            else
            {
                view.stateLayout.setVisibility(View.GONE);
                view.actionView.setVisibility(View.VISIBLE);
            }
        }
    }
}
