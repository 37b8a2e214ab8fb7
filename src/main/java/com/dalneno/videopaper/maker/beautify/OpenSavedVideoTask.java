/*
 * Runs after a cover bitmap is saved: clears the presenter view's loading state, launches the
 * player activity with the task's video path, cover name and saved image path, then refreshes the
 * view.
 */
package com.dalneno.videopaper.maker.beautify;

class OpenSavedVideoTask implements Runnable {

    final SaveBitmapTask task;

    /**
     * 保存图片的文件夹
     */
    final String folder;

    /**
     * 保存图片的文件名
     */
    final String fileName;

    OpenSavedVideoTask(final SaveBitmapTask task, final String folder, final String fileName) {
        super();
        this.task = task;
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        task.owner.view.setLoading(false);

        VideoPlayerActivity.launch(task.owner.context,
                task.videoPath,
                task.coverName,
                folder + "/" + fileName);
        task.owner.view.refresh();
    }
}
