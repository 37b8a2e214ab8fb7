/*
 * Image-loader callback for one follower row that replaces the avatar with a circular crop once
 * loading completes, or with the default user icon when no bitmap arrives. The start and failure
 * callbacks do nothing, so while loading and after a failure the row shows whatever the adapter's
 * display options set.
 */
package com.dalneno.videopaper.personalcenter;

import android.graphics.Bitmap;
import android.view.View;

import com.vellano.account.login.UserInfoActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.VideoDetail;

class FollowerAvatarLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final FollowerListAdapter adapter;
    final FollowerListAdapter.ViewHolder holder;
    final VideoDetail info;

    FollowerAvatarLoadListener(FollowerListAdapter adapter, FollowerListAdapter.ViewHolder holder, VideoDetail info) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // A null bitmap falls back to the default user icon.
        if (bitmap == null) {
            holder.icon.setImageResource(R.drawable.launcher_menu_presonal_user_icon);
        } else {
            // Only a bitmap whose URI matches this item's title field is applied. The corner
            // radius is half the width, so a bitmap 200 px wide gets a radius of 100.
            if (s.equals(info.title)) {
                Bitmap roundBitmap = UserInfoActivity.toRoundBitmap(bitmap, bitmap.getWidth() / 2);
                holder.icon.setImageBitmap(roundBitmap);
            }
        }
    }

}
