/*
 * Turns a picked wallpaper, given in an Intent as a file path and an id, into a prepared local
 * resource and reports it through callbacks. Each pick method checks the Intent and that the file
 * exists, showing a toast and stopping on failure. Otherwise it signals a placeholder and runs a
 * copy, video preparation or module unpack through TaskRunner.runInBackground. A deliver method
 * then waits 500 ms, checks the result and passes it to ResultCallback with a type code, and
 * PickerCallback.onFinished follows whether delivery succeeded or not.
 */
package nordaria.appselect;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalneno.foregroundpaper.R;

import nordaria.cache3.BackgroundImageCache;
import nordaria.cache3.ModuleResource2;
import nordaria.cache3.VideoResource;
import nordaria.media2.FileUtils;
import nordaria.media2.FileUtils2;
import nordaria.media2.TaskRunner;

public class WallpaperPicker {
    public static final int ACTION_PICK_ALBUM = 1000;
    public static final int ACTION_PICK_ONLINE_IMAGE = 1001;
    public static final int ACTION_PICK_LOCAL_IMAGE = 1002;
    public static final int ACTION_PICK_ONLINE_VIDEO = 1003;
    public static final int ACTION_PICK_LOCAL_VIDEO = 1004;

    /**
     * Extra keys the pick methods read: the source file path, and an int id that is carried
     * through to ResultCallback as cvResId.
     */
    public static final String IntentKeyWallpaperPath = "WallpaperPath";
    public static final String IntentKeyCvResId = "CvResId";

    /**
     * Both callbacks are optional; each notify and deliver step checks for null before calling
     * one.
     */
    private ResultCallback resultCallback;
    private PickerCallback pickerCallback;

    private boolean busy = false;

    public void pickOnlineImage(final Context context, Intent intent) {
        if (intent == null) {
            Toast.makeText(context, R.string.fp_select_online_error, Toast.LENGTH_SHORT).show();
            return;
        }

        final String wallpaperPath = intent.getStringExtra(IntentKeyWallpaperPath);
        // Read as an int and widened to long, and 0 when the extra is absent.
        final long cvResId = intent.getIntExtra(IntentKeyCvResId, 0);

        // The placeholder is announced only after the source file is confirmed to exist, so
        // earlier failures produce a toast and no placeholder or finish call.
        if (!FileUtils.isFileExist(wallpaperPath)) {
            Toast.makeText(context, R.string.fp_select_online_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            notifyPlaceholder(R.string.fp_opt_image_placeholder);
        }

        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The copy runs in the background, and deliverImage reports a null result as an
                // error.
                String resultPath = BackgroundImageCache.copyBackgroundImage(context, wallpaperPath);
                deliverImage(context, resultPath, 0, cvResId);
            }
        });
    }

    public void pickOnlineVideo(final Context context, Intent intent) {
        handleOnlineVideo(context, intent);
    }

    private void handleOnlineVideo(final Context context, Intent intent) {
        if (intent == null) {
            Toast.makeText(context, R.string.fp_select_online_video_error, Toast.LENGTH_SHORT).show();
            return;
        }

        final String wallpaperPath = intent.getStringExtra(IntentKeyWallpaperPath);
        final long cvResId = intent.getIntExtra(IntentKeyCvResId, 0);

        if (!FileUtils.isFileExist(wallpaperPath)) {
            Toast.makeText(context, R.string.fp_select_online_video_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            notifyPlaceholder(R.string.fp_opt_video_placeholder);
        }

        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The prepared video path goes to deliverVideo, which also rejects a file of size
                // zero.
                String resultPath = VideoResource.prepareBackgroundVideo(wallpaperPath);
                deliverVideo(context, resultPath, 0, cvResId);
            }
        });
    }

    public void pickAlbumSubject(final Context context, Intent intent) {
        if (intent == null) {
            Toast.makeText(context, R.string.fp_select_album_subject_error, Toast.LENGTH_SHORT).show();
            return;
        }

        final String wallpaperPath = intent.getStringExtra(IntentKeyWallpaperPath);
        final long cvResId = intent.getIntExtra(IntentKeyCvResId, 0);

        if (!FileUtils.isFileExist(wallpaperPath)) {
            Toast.makeText(context, R.string.fp_select_album_subject_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            notifyPlaceholder(R.string.fp_opt_subject_placeholder);
        }

        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Unpacks with 0 as the second argument; deliverSubject rejects a result that is
                // null or has size zero.
                String resultPath = ModuleResource2.unpackModule(context, 0, wallpaperPath);
                deliverSubject(context, resultPath, 0, cvResId);
            }
        });
    }

    public void pickCommonImage(final Context context, Intent intent) {
        if (intent == null) {
            Toast.makeText(context, R.string.fp_select_online_error, Toast.LENGTH_SHORT).show();
            return;
        }

        final String wallpaperPath = intent.getStringExtra(IntentKeyWallpaperPath);
        final long cvResId = intent.getIntExtra(IntentKeyCvResId, 0);

        if (!FileUtils.isFileExist(wallpaperPath)) {
            Toast.makeText(context, R.string.fp_select_online_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            notifyPlaceholder(R.string.fp_opt_common_placeholder);
        }

        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Same flow as pickAlbumSubject except for the unpack argument 1, the placeholder
                // and error texts, and the type code that is delivered.
                String resultPath = ModuleResource2.unpackModule(context, 1, wallpaperPath);
                deliverCommon(context, resultPath, 0, cvResId);
            }
        });
    }

    /**
     * All four deliver methods share one shape: after a 500 ms delay through
     * TaskRunner.postDelayed, a bad result shows a toast, a good one goes to resultCallback with a
     * fixed type code, and notifyFinished runs either way. Every caller in this class passes 0 for
     * albumId.
     */
    private void deliverImage(final Context context, final String imagePath, final long albumId, final long cvResId) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Images are checked only for a null path, not for file size as the other kinds
                // are.
                if (imagePath == null) {
                    Toast.makeText(context, R.string.fp_select_album_image_error, Toast.LENGTH_SHORT).show();
                } else if (resultCallback != null) {
                    resultCallback.onPicked(65537, imagePath, albumId, cvResId);
                }
                // Runs on failure too, pairing with the earlier onPlaceholder.
                notifyFinished();
            }
        }, 500);
    }

    private void deliverVideo(final Context context, final String videoPath, final long albumId, final long cvResId) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Video results are measured with getFileSize, while subject and common results
                // use sizeOf; in both cases a size of zero counts as failure.
                if (videoPath == null || FileUtils2.getFileSize(videoPath) == 0) {
                    Toast.makeText(context, R.string.fp_select_album_video_error, Toast.LENGTH_SHORT).show();
                } else if (resultCallback != null) {
                    resultCallback.onPicked(65540, videoPath, albumId, cvResId);
                }
                notifyFinished();
            }
        }, 500);
    }

    private void deliverSubject(final Context context, final String subjectPath, final long albumId, final long cvResId) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (subjectPath == null || FileUtils2.sizeOf(subjectPath) == 0) {
                    Toast.makeText(context, R.string.fp_select_album_subject_error, Toast.LENGTH_SHORT).show();
                } else if (resultCallback != null) {
                    resultCallback.onPicked(2097160, subjectPath, albumId, cvResId);
                }
                notifyFinished();
            }
        }, 500);
    }

    private void deliverCommon(final Context context, final String commonPath, final long albumId, final long cvResId) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commonPath == null || FileUtils2.sizeOf(commonPath) == 0) {
                    Toast.makeText(context, R.string.fp_select_online_error, Toast.LENGTH_SHORT).show();
                } else if (resultCallback != null) {
                    resultCallback.onPicked(8388609, commonPath, albumId, cvResId);
                }
                notifyFinished();
            }
        }, 500);
    }


    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setPickerCallback(PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    private void notifyFinished() {
        if (pickerCallback != null) {
            pickerCallback.onFinished();
        }
    }

    private void notifyPlaceholder(int tips) {
        if (pickerCallback != null) {
            pickerCallback.onPlaceholder(tips);
        }
    }

    public interface ResultCallback {
        /**
         * type is one of the fixed codes the deliver methods pass, and wallpaperPath is the path
         * returned by the preparation step.
         */
        void onPicked(int type, String wallpaperPath, long albumId, long cvResId);
    }

    public interface PickerCallback {
        /**
         * tips is a string resource id for the placeholder text.
         */
        void onPlaceholder(int tips);

        void onFinished();
    }
}
