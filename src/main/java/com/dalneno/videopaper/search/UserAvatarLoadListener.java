/*
 * Image-loader listener for a search-result user's avatar. When loading completes it shows a round
 * crop of the bitmap in the holder's avatar view, or a default user icon when no bitmap arrived.
 * The loading-started and loading-failed callbacks are left empty.
 */
package com.dalneno.videopaper.search;

import android.graphics.Bitmap;
import android.view.View;

import com.vellano.account.login.UserInfoActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.event.model.VideoDetail;

class UserAvatarLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final SearchUserAdapter adapter;
    final SearchUserAdapter.UserViewHolder holder;
    final VideoDetail user;

    UserAvatarLoadListener(SearchUserAdapter adapter,
                           SearchUserAdapter.UserViewHolder holder,
                           VideoDetail user) {
        this.adapter = adapter;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            // A null bitmap falls back to the default icon and stops here.
            holder.avatarView.setImageResource(R.drawable.launcher_menu_presonal_user_icon);
            return;
        }
        // Only a load whose URI equals this user's title is shown; any other URI leaves the view
        // unchanged.
        if (imageUri.equals(user.title)) {
            // The corner radius is half the bitmap width, so a 96-pixel-wide image gets radius 48.
            holder.avatarView.setImageBitmap(UserInfoActivity.toRoundBitmap(loadedImage, loadedImage.getWidth() / 2));
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }
}
