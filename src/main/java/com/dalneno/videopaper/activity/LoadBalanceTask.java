/*
 * Fetches RewardInfo from VideoRepository and posts a BalanceUpdateTask carrying it through
 * AppGlobals after 100 ms; a null result is passed on as is, and BalanceUpdateTask checks for it.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.cache.RewardInfo;

class LoadBalanceTask implements Runnable {
	final MyRewardGoldActivity activity;
	LoadBalanceTask(MyRewardGoldActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		final RewardInfo balance = VideoRepository.getRewardInfo(1,
				71);
		AppGlobals.postDelayed(new BalanceUpdateTask(LoadBalanceTask.this, balance), 100);
	}
}
