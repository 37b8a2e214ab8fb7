/*
 * Background step of the chat button. It fetches the profile user's data, stores the chat URL from
 * it and opens chat, or posts a no-network toast when nothing came back.
 */
package com.dalneno.videopaper.personalcenter;

import android.text.TextUtils;

import com.dalneno.corelib.net.result.UserResult;
import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.StringPair;

class FetchUserDataRunnable implements Runnable {
	
	final ChatButtonClickListener parent;
	
	FetchUserDataRunnable(ChatButtonClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		UserResult _result = FollowerRepository
				.fetchUserData(parent.activity, "" + parent.activity.userId);
		if (_result != null && _result.data != null) {
			// The result's data is cast to StringPair, and its key becomes extraUrl, cached for
			// later taps.
			parent.activity.extraUrl = ((StringPair) _result.data).key;
			// A result whose key is empty does nothing: no chat and no toast.
			if (!TextUtils.isEmpty(parent.activity.extraUrl)) {
				parent.activity.startChat();
			}
		} else {
			parent.activity.mainHandler.post(new NoNetworkToastRunnable(this));
		}
	}
	
}
