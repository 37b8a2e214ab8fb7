/*
 * Used for profiles of other users: on the main thread it displays the avatar URL of the looked-up
 * account in both the large and small icon views, using the round video icon display options.
 */
package com.dalneno.videopaper.personalcenter;

import com.vellano.account.login.model.AccountInfo;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

class LoadRoundIconRunnable implements Runnable {
    final LoadUserRunnable owner;
    final AccountInfo info;

    LoadRoundIconRunnable(LoadUserRunnable instance, AccountInfo accountInfo) {
        owner = instance;
        info = accountInfo;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().displayImage(info.avatarUrl, owner.activity.userIcon, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
        ImageLoader.getInstance().displayImage(info.avatarUrl, owner.activity.userIconSmall, ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
    }
}
