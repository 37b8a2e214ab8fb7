package nordaria.view;

import android.graphics.Bitmap;

/**
 * The screen AvatarLoader reports to while it uploads or loads the user's avatar.
 */
public interface AvatarView {

    void showLoading();

    void hideLoading();

    /** The upload ended; message is the server's answer (empty when nothing was uploaded). */
    void showAvatar(String message, Bitmap avatar);

    /** The signed-in user's id, name, sex and avatar (null when it has none). */
    void showUserAvatar(long uid, String name, int sex, Bitmap avatar);
}
