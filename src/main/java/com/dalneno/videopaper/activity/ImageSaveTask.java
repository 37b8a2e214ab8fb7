/*
 * Saves a web image to the device gallery. The file is downloaded into the image source directory
 * under a name derived from the URL, decoded to confirm it is a readable image, inserted into
 * MediaStore and announced to the media scanner, after which ImageSaveDoneTask is posted. Any
 * exception is printed and the task ends with no done task posted.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.common.AppPaths;
import nordaria.io.DeviceInfo;

import java.io.File;

class ImageSaveTask implements Runnable {
	final CommonWebViewActivity activity;
	final String url;
	ImageSaveTask(CommonWebViewActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	@Override
	public void run() {
		try {
			File path = new File(AppPaths.IMAGE_SOURCE_BASE_DIR);
			if (!path.exists()) {
				path.mkdirs();
			}
			String fileName = CommonWebViewActivity.hexDigest(url);
			String filePath = AppPaths.IMAGE_SOURCE_BASE_DIR + fileName
					+ ".png";
			Log.e("======", "======url:" + url + "---path:" + filePath);
			File temp = new File(filePath);
			// A file already at this path is reused without downloading again.
			if (!temp.exists()) {
				DeviceInfo.downloadImage(url, filePath);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			// only register the file with the gallery if it decodes as an image
			if (bitmap != null) {
				MediaStore.Images.Media.insertImage(activity.getContentResolver(),
						filePath, fileName, null);
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + filePath)));
				AppGlobals.post(new ImageSaveDoneTask(ImageSaveTask.this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
