/*
 * Sent through the background executor by PraiseClickListener, it makes the praise request for
 * that listener's item, with the item id as a string.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

class PraiseRunnable implements Runnable {
	
	final PraiseClickListener parent;
	
	PraiseRunnable(PraiseClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		FollowerRepository.praise(parent.adapter.context, "" + parent.item.id);
	}
}
