/*
 * Runs profile and avatar work for an AvatarView on AsyncExecutor threads and hands the results
 * back to the view on a Handler's thread. updateProfile and uploadAvatarFromPath check login
 * through UserAccountApi, and loadUserAvatar checks it through LoginManager; any of these does
 * nothing visible when that check fails, except that updateProfile still hides its loading state.
 * Every task reads the view held in callback. The profile and upload work is bracketed by
 * showLoading and hideLoading. Each avatar image is masked into a rounded shape by roundBitmap
 * before the view gets it.
 */
package nordaria.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;

import nordaria.account2.AccountManager;
import nordaria.account2.LoginSessionManager;
import nordaria.account2.UserAccountApi;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;
import nordaria.resource.ResourceInfo;
import nordaria.view.AvatarView;

import java.io.InputStream;
import java.net.URL;

/**
 * Presenter for profile and avatar screens. uploadAvatarFromPath and onLoginSuccess cast the
 * AvatarView to Activity, so the view must be one.
 */
public class AvatarLoader {
    /**
     * Set once in the constructor and then read from executor threads and from the posted
     * runnables.
     */
    private AvatarView callback;

    public AvatarLoader(AvatarView callback) {
        this.callback = callback;
    }

    /**
     * The login check and the update both run on the executor thread with the same activity and
     * handler, and the update is skipped when the check returns false.
     */
    public void updateProfile(final Activity activity, final Handler handler, final ProgressDialog dialog, final String faceIcon, final String nickname, final int sex) {
        // showLoading runs on the caller's thread before any work starts. hideLoading is posted
        // once the work finishes, and the message is shown only when it is non-empty.
        callback.showLoading();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // When the user is not logged in, message stays null, so the posted runnable only
                // hides the loading state and shows no toast.
                final String message = UserAccountApi.checkLoggedIn(activity, handler)
                        ? UserAccountApi.updateProfile(activity, handler, dialog, faceIcon, nickname, sex) : null;
                // The posted runnable touches views and shows a Toast, so the handler passed in
                // should belong to the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.hideLoading();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Decodes the image file at path, uploads it as the logged-in user's avatar, and gives the
     * view the server message with a rounded copy of the image.
     */
    public void uploadAvatarFromPath(final Handler handler, final String path) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Activity activity = (Activity)callback;
                final Context applicationContext = activity.getApplicationContext();
                if (UserAccountApi.checkLoggedIn(activity, handler)) {
                    // The work here runs on the executor thread, so showLoading is posted to the
                    // handler rather than called directly, and it may run after decoding has
                    // already begun.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.showLoading();
                        }
                    });
                    // decodeFile returns null when the file is missing or cannot be decoded, and
                    // in that case no upload happens and message is the empty string.
                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    final String message;
                    if (bitmap != null) {
                        message = UserAccountApi.uploadAvatar(applicationContext, bitmap, LoginSessionManager.getUserId(applicationContext));
                    } else {
                        message = "";
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.hideLoading();
                            // roundBitmap returns null for a null bitmap, so a failed decode
                            // reaches showAvatar as an empty message with a null image.
                            callback.showAvatar(message, roundBitmap(bitmap, 200f));
                        }
                    });
                }
            }
        });
    }

    /**
     * Any exception, including a failed download or bad URL, is caught and logged, and the view
     * then receives nothing.
     */
    public void loadUserAvatar(final Context context) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (LoginManager.getInstance().checkLogin(context)) {
                        ResourceInfo userInfo = LoginManager.getInstance().getUserInfo();
                        Bitmap bitmap = null;
                        // An empty version skips the download, so showUserAvatar is still called,
                        // but with a null image.
                        if (!TextUtils.isEmpty(userInfo.version)) {
                            URL url = new URL(userInfo.version);
                            InputStream in = url.openStream();
                            // The finally closes the stream even when decoding throws, and the
                            // exception then reaches the outer catch.
                            try {
                                bitmap = roundBitmap(BitmapFactory.decodeStream(in), 200f);
                            } finally {
                                in.close();
                            }
                        }
                        // Posted to the main thread.
                        final ResourceInfo info = userInfo;
                        final Bitmap avatar = bitmap;
                        // This method takes no handler from the caller, so it builds one on the
                        // main looper for the view call.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.showUserAvatar(info.createTime, info.name, info.type, avatar);
                            }
                        });
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Runs AccountManager.onLoginSuccess on the executor thread, passing the view cast to Activity
     * along with the dialog.
     */
    public void onLoginSuccess(Handler handler, final ProgressDialog dialog) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager.onLoginSuccess(((Activity)callback), dialog);
            }
        });
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size that is transparent outside a rounded
     * rectangle with the given corner radius, and returns null for null input. With radius 200, a
     * 400 by 400 image becomes a circle because each corner arc spans half a side, while larger
     * images keep straight edges between the arcs.
     */
    private Bitmap roundBitmap(Bitmap bitmap, float radius) {
        Bitmap targetBitmap;
        if (bitmap == null) {
            targetBitmap = null;
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            targetBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears the new canvas to fully transparent so the area outside the rounded shape
            // stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            // Under SRC_IN only the alpha of this colour matters, because the later draw keeps the
            // bitmap's own colours wherever this shape was painted.
            int color = 0xFF424242;
            paint.setColor(color);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // SRC_IN keeps source pixels only where the shape was already drawn, so the shape has
            // to be drawn before the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Using the same rect as source and destination copies the whole image at its own size
            // with no scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return targetBitmap;
    }
}
