/*
 * Closes the owning load task's loading dialog; VideoListLoadTask posts it when a page comes back
 * empty or no result is produced.
 */
package com.dalneno.videopaper.personalcenter;

class DismissProgressOnEmptyTask implements Runnable {

    final VideoListLoadTask owner;

    DismissProgressOnEmptyTask(VideoListLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.view.loadingDialog.dismiss();
    }

}
