/*
 * Runs on the view's handler with one freshly loaded page and first closes the loading dialog. An
 * empty page marks the view loaded. Otherwise the page's paging info goes to the grid adapter, and
 * the page is appended to the list or grid adapter, whichever is on screen.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import java.util.List;

class VideoListUpdateTask implements Runnable {

    final VideoListLoadTask owner;
    final List list;

    VideoListUpdateTask(VideoListLoadTask owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {
        owner.view.loadingDialog.dismiss();

        if (list.size() == 0) {
            this.owner.view.loaded = true;
        } else {
            this.owner.view.adjustLayout();

            // Column info is set before the page is added, using the params the load task just
            // used.
            this.owner.view.gridAdapter.setColumnInfo(owner.view.presenter.pageIndex, owner.view.presenter.pageSize, owner.view.userId);
            // A visible list view receives the page with state 3; otherwise the grid gets it with
            // state 2.
            if (this.owner.view.videoListview.getVisibility() == View.VISIBLE) {
                this.owner.view.listAdapter.addVideoList(list);
                this.owner.view.showState(3);
            } else {
                this.owner.view.gridAdapter.addVideoList(list);
                this.owner.view.showState(2);
            }
        }
    }

}
