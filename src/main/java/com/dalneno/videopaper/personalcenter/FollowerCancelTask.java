/*
 * Sends the unfollow request for the clicked row's item through the repository. Only on success
 * does it post FollowerCancelSuccessTask to the adapter's handler; a failed request leaves the
 * list unchanged and shows nothing.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

class FollowerCancelTask implements Runnable {

    final FollowerCancelConfirmListener owner;

    FollowerCancelTask(FollowerCancelConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean success = FollowerRepository.cancelFollow(owner.followClickListener.adapter.context, "" + owner.followClickListener.info.videoId);
        if (success) {
            owner.followClickListener.adapter.handler.post(new FollowerCancelSuccessTask(this));
        }
    }

}
