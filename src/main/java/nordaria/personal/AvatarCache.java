package nordaria.personal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalneno.videopaper.personalcenter.userinterrelated.PersonalCenterSettingsItem;
import com.vellano.account.login.LoginManager;

import java.io.File;

import nordaria.app.AppConfig;
import nordaria.resource.ResourceInfo;

/**
 * Keeps the signed-in user's avatar on disk, one PNG per user id, so the profile screen shows it
 * before (or without) a download.
 */
public class AvatarCache {

    private static File avatarFile(long uid) {
        return new File(AppConfig.CACHES_USER_INFO, uid + "_avatar.png");
    }

    /** Saves the avatar of the user; a null bitmap removes the saved one. */
    public static void saveAvatar(long uid, Bitmap bitmap) {
        File file = avatarFile(uid);
        if (bitmap == null) {
            file.delete();
            return;
        }
        nordaria.util3.BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath());
    }

    /** Shows the saved avatar of the signed-in user, rounded, in the profile item. */
    public static void loadAvatar(Activity activity, PersonalCenterSettingsItem headItem) {
        ResourceInfo user = LoginManager.getInstance().getUserInfo();
        if (user == null || headItem == null) {
            return;
        }
        File file = avatarFile(user.createTime);
        if (!file.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            headItem.setContentImgBitmap(BitmapUtil.toRoundCorner(bitmap, 200.0F));
        }
    }
}
