/*
 * Handles a tap on a gallery item. A camera entry starts the system video-capture screen and has
 * it write to a new temp file, while any other item goes to the activity's video selection.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;
import com.dalneno.videopaper.model.VideoInfo;

import java.io.File;

class GalleryItemClickListener implements OnItemClickCallback {

  final GalleryImageActivity activity;

  GalleryItemClickListener(GalleryImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
    // No item for this position means the tap does nothing.
    VideoInfo item = (VideoInfo) activity.adapter.getItem(position);
    if (item != null) {
      if ("camera".equals(item.category)) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.VIDEO_CAPTURE");
        intent.addCategory("android.intent.category.DEFAULT");

        // Quality 1 asks the capture app for high quality.
        intent.putExtra("android.intent.extra.videoQuality", 1);
        // The file name is the current time in milliseconds. The path is stored on the activity so
        // that it outlives this call.
        activity.tempVideoPath =
            AppPaths.SOURCE_TEMP_VIDEO_DIR + System.currentTimeMillis() + ".mp4";
        // The directory has to exist before the capture app writes to the file Uri.
        FileHelper.ensureDirectory(AppPaths.SOURCE_TEMP_VIDEO_DIR);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.tempVideoPath)));

        // Request code 132 marks the capture result as coming from this launch.
        IntentUtils.startActivityForResult(activity, intent, 132);
      } else {
        GalleryImageActivity.selectVideo(activity, item);
      }
    }
  }
}
