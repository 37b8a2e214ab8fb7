/*
 * Sends a tap on any item to the gallery activity's static selectItem with the tapped position.
 * The parent view, the item view and the view type are ignored.
 */
package com.dalneno.videopaper.activity;

import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.adapter.recyclerview.OnItemClickCallback;

class GalleryItemSelectListener implements OnItemClickCallback {

  final GalleryImageActivity activity;

  GalleryItemSelectListener(GalleryImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
    GalleryImageActivity.selectItem(activity, position);
  }
}
