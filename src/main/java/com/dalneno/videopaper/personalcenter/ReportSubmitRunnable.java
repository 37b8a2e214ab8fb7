/*
 * Sends a report for the ReportActivity's target. The report type picks the request: 16 for a
 * comment, 4 for a user, 8 for a video, with resId as the target id.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

class ReportSubmitRunnable implements Runnable {
	
	final ReportActivity activity;
	final String message;
	
	ReportSubmitRunnable(ReportActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run() {
		// Any type other than these three sends nothing.
		if (activity.reportType == 16) {
			FollowerRepository.reportComment(activity, "" + activity.resId, message);
		} else if (activity.reportType == 4) {
			FollowerRepository.reportUser(activity, "" + activity.resId, message);
		} else if (activity.reportType == 8) {
			FollowerRepository.reportVideo(activity, "" + activity.resId, message);
		}
	}
}
