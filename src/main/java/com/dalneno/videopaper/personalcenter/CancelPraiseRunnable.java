/*
 * Sent through the background executor by PraiseClickListener, it makes the un-praise request for
 * that listener's item, passing the item id as a string.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

class CancelPraiseRunnable implements Runnable {
	
	final PraiseClickListener parent;
	
	CancelPraiseRunnable(PraiseClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		FollowerRepository.cancelPraise(parent.adapter.context, "" + parent.item.id);
	}
}
