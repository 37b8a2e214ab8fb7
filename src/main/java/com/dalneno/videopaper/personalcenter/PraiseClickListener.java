/*
 * Toggles a video's praise on tap. It updates the button image and count at once, then sends the
 * praise or cancel request on a background thread.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.Wallpaper;

class PraiseClickListener implements View.OnClickListener {
	
	final PersonalCenterVideoListListViewAdapter adapter;
	final Wallpaper item;
	final PersonalCenterVideoListListViewAdapter.ListItemHolder holder;
	
	PraiseClickListener(PersonalCenterVideoListListViewAdapter adapter, Wallpaper item,
			PersonalCenterVideoListListViewAdapter.ListItemHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		/**
		 * 取消点赞 当前状态为已点赞 -按钮读取灰色之前的图片 -点赞总数减1
		 */
		if (item.liked) {
			holder.praiseButton.setImageResource(R.drawable.praise_normal);
			item.status = item.status - 1;
			BackgroundExecutor.runOnBackground(new CancelPraiseRunnable(this));
		} else {
			holder.praiseButton.setImageResource(R.drawable.praise_press);
			item.status = item.status + 1;
			BackgroundExecutor.runOnBackground(new PraiseRunnable(this));
		}
		// The count label is rebuilt from the updated status before liked is flipped.
		holder.praiseCountText.setText(Wallpaper.formatCount(item.status)
				+ adapter.context.getString(R.string.personal_center_video_praise));
		// Flipped last, after both branches have read the old value; DoubleTapCheckRunnable reads
		// this flag to decide whether to animate.
		item.liked = !item.liked;
	}
}
