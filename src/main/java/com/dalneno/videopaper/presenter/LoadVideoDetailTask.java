/*
 * Worker-thread body of VideoDetailPresenter.loadDetail: fetches the series detail for one id,
 * posts one outcome task to the main thread, and then posts ResetLoadingTask whatever the outcome.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.DataResult;
import com.dalneno.videopaper.api.VideoRepository;
import com.dalneno.videopaper.model.SeriesInfo;
import com.dalneno.videopaper.model.VideoInfo;

import java.util.List;

class LoadVideoDetailTask implements Runnable {
	
	final VideoDetailPresenter owner;
	final String videoId;

	LoadVideoDetailTask(VideoDetailPresenter owner,String videoId) {
		this.owner = owner;
		this.videoId = videoId;
	}

	@Override
	public void run() {
		final DataResult<SeriesInfo> result = VideoRepository.getVideoDetail(videoId);
		// A null result or a failed status goes to NotifyLoadErrorTask. Success with null data
		// goes to NotifyErrorTask. Success with a null or empty video list goes to
		// NotifyEmptyTask, and anything else goes to NotifyDetailResultTask.
		if (result != null && result.getStatus().isSuccess()) {
			if (result.data == null) {
				AppGlobals.post(new NotifyErrorTask(this));
			} else {
				List<VideoInfo> videos = result.data.videos;
				if (videos == null || videos.isEmpty()) {
					AppGlobals.post(new NotifyEmptyTask(this));
				} else {
					AppGlobals.post(new NotifyDetailResultTask(this,result));
				}
			}
		} else {
			AppGlobals.post(new NotifyLoadErrorTask(this,result));
		}

		// Posted after the outcome task on every path, so both are queued in that order.
		AppGlobals.post(new ResetLoadingTask(this));
	}
}
