/*
 * Runs after the follow check reports the user as followed: it scans the adapter's user list for
 * the entry whose videoId matches the tapped user and marks that entry by setting its viewCount to
 * 1.
 */
package com.dalneno.videopaper.search;

import com.dalneno.videopaper.event.model.VideoDetail;

class FollowStateUpdater implements Runnable {
    final FollowCheckRunnable parent;

    FollowStateUpdater(FollowCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            if (parent.parent.adapter.users == null || parent.parent.adapter.users.size() <= 0) {
                return;
            }
            for (int i = 0; i < parent.parent.adapter.users.size(); i++) {
                VideoDetail user = (VideoDetail) parent.parent.adapter.users.get(i);
                // longValue compares the numeric values; == on two Long objects would compare
                // references.
                if (parent.parent.user.videoId.longValue() == user.videoId.longValue()) {
                    //follow
                    user.viewCount = 1;
                    // Stops at the first match, so a repeated id later in the list is left as it
                    // is.
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a ClassCastException from an item that isn't a VideoDetail,
            // is printed and swallowed.
            e.printStackTrace();
        }
    }
}
