/*
 * Posted after the follow check reports the user as not followed. Its run method is empty, so no
 * list entry changes.
 */
package com.dalneno.videopaper.search;

class UnfollowStateUpdater implements Runnable {
    final FollowCheckRunnable parent;

    UnfollowStateUpdater(FollowCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
    }
}
