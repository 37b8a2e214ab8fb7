/*
 * Bridges the gallery adapter's load callbacks to the gallery activity: any load report shows the
 * same toast whatever its arguments, a failed load resets the activity's flexible icon, and
 * completion does nothing.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;

class GalleryImageLoadListener implements AdLoadListener {

  final GalleryImageActivity activity;

  GalleryImageLoadListener(GalleryImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadComplete(boolean hasData) {
  }

  @Override
  public void onLoadReport(boolean dataLoaded, boolean fromCache, int dataSource, String extra) {
    // 通知用户未找到本机视频
    ToastUtils.show(activity, "未找到本机视频~");
  }

  @Override
  public void onLoadFailed(boolean force, int adType) {
    activity.ivFlexible.setImageResource(R.drawable.ic_arrow_expand);
  }
}
