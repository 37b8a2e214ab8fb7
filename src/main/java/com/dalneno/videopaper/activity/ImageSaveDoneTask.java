package com.dalneno.videopaper.activity;

import android.widget.Toast;

import com.dalneno.videopaper.R;

/**
 * Tells the user, on the main thread, that the web page's picture is now in the gallery.
 */
class ImageSaveDoneTask implements Runnable {
	final ImageSaveTask task;

	ImageSaveDoneTask(ImageSaveTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity.getApplicationContext(), R.string.web_image_saved, Toast.LENGTH_SHORT).show();
	}
}
