/*
 * Shows the signed-in user's picture in an ImageView through the shared ImageLoader, preferring
 * the icon URL and falling back to the thumbnail.
 */
package nordaria.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellano.account.login.LoginManager;

import nordaria.image.ImageOptions;
import nordaria.resource.ResourceInfo;

/**
 * Description: 显示已登录用户的头像(圆形); 未登录或没有头像时显示占位
 */
public class AvatarLoader {

    public static void loadAvatar(Context context, ImageView view) {
        if (view == null) {
            return;
        }
        ResourceInfo user = LoginManager.getInstance().getUserInfo();
        // iconUrl wins, thumbUrl is used only when iconUrl is empty, and no user gives null.
        String url = user == null ? null : (TextUtils.isEmpty(user.iconUrl) ? user.thumbUrl : user.iconUrl);
        // Empty strings are passed as null, so the loader handles them as a missing image.
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(url) ? null : url, view,
                ImageOptions.VIDEO_ROUND_ICON_OPTIONS);
    }
}
