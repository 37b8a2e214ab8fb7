/*
 * Action-sheet listener for a comment's menu: the tapped label picks reporting or deleting that
 * comment, each logged to analytics and then sent to the detail view's presenter.
 */
package com.dalneno.videopaper.widget.video;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import nordaria.dialog.ActionSheetDialog;
import com.dalneno.videopaper.R;
import com.dalneno.corelib.bean.Comment;

class ReportDeleteListener implements ActionSheetDialog.ItemListener {

    final VideoDetailView videoDetail;
    final Comment item;

    ReportDeleteListener(VideoDetailView instance, Comment item) {

        this.videoDetail = instance;
        this.item = item;
    }

    @Override
    public void onItemClick(int index, String text) {

        // Choices match by localized label text, so the sheet must use these same string
        // resources; any other text does nothing.
        if (videoDetail.getContext().getResources().getString(R.string.video_detail_report).equals(text)) {
        //report

            AnalyticsReporter.submitEvent(videoDetail.getContext(), 11001010, "report");
            AnalyticsReporter.submitEvent(videoDetail.getContext(), 20001012, "jb");
            videoDetail.presenter.reportItem(item.id);

        } else if (videoDetail.getContext().getResources().getString(R.string.video_detail_delete).equals(text)) {
        //delete

            AnalyticsReporter.submitEvent(videoDetail.getContext(), 11001010, "del");
            // Delete passes the video id as a string plus the comment id; report passes only the
            // comment id.
            videoDetail.presenter.deleteItem("" + videoDetail.video.id, item.id);
        }
    }

}
