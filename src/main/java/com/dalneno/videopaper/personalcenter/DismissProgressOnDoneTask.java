/*
 * Runnable posted to the view's handler that closes the owning load task's loading dialog when the
 * upload list has no ids.
 */
package com.dalneno.videopaper.personalcenter;

class DismissProgressOnDoneTask implements Runnable {

    final VideoListLoadTask owner;

    DismissProgressOnDoneTask(VideoListLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.view.loadingDialog.dismiss();
    }

}
