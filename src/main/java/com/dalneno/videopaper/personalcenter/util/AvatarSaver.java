package com.dalneno.videopaper.personalcenter.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.R;

import nordaria.resource.ResourceInfo;

/**
 * Shows the signed-in user's head image, round; the default head when nobody is signed in or the
 * user has none.
 */
public class AvatarSaver {

    public static void load(Context context, ImageView view) {
        ResourceInfo user = LoginManager.getInstance().getUserInfo();
        // the account SDK keeps the head image address in "version"
        String url = user == null ? null : user.version;
        int size = Math.max(view.getWidth(), (int) (context.getResources().getDisplayMetrics().density * 64));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.launcher_menu_presonal_user_icon)
                .showImageForEmptyUri(R.drawable.launcher_menu_presonal_user_icon)
                .showImageOnFail(R.drawable.launcher_menu_presonal_user_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(size / 2))
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
