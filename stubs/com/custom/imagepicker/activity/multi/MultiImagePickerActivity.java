/*
 * Stand-in for the image picker library's pick screen (com.custom.imagepicker), which is not
 * served: it opens the system document picker for images (and videos when allowed), copies the
 * picked files into the app's cache so callers get file paths, and hands them to the pick
 * callback. Cancelling hands over nothing.
 */
package com.custom.imagepicker.activity.multi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import nordaria.picker.ImageSelectorBuilder;
import nordaria.picker.PickResultCallback;
import nordaria.picker.PickedImage;

public class MultiImagePickerActivity extends Activity {

    private static final String TAG = "MultiImagePicker";
    private static final int REQUEST_PICK = 0x7101;

    /** how many items may be picked at most in the current pick, -1 for the builder's count */
    public static int selectLimit = -1;
    /** statistics ids of the page that started the pick */
    public static int statPathId;
    public static int sourcePageId;

    private static ImageSelectorBuilder pendingBuilder;
    private static PickResultCallback pendingCallback;

    public static void launch(Activity activity, ImageSelectorBuilder builder, PickResultCallback callback) {
        pendingBuilder = builder;
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, MultiImagePickerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        ImageSelectorBuilder builder = pendingBuilder;
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        boolean video = builder != null && builder.isVideoAllowed();
        boolean image = builder == null || builder.isImageAllowed();
        if (image && video) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType(video ? "video/*" : "image/*");
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (Exception e) {
            Log.e(TAG, "no picker available", e);
            deliver(null);
        }
    }

    private int maxCount() {
        if (selectLimit > 0) {
            return selectLimit;
        }
        return pendingBuilder == null ? 1 : Math.max(1, pendingBuilder.getMaxCount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            deliver(null);
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<PickedImage> picked = new ArrayList<PickedImage>();
        for (Uri uri : uris) {
            if (picked.size() >= maxCount()) {
                break;
            }
            PickedImage item = copyToCache(uri);
            if (item != null && fitsTimeLimit(item)) {
                picked.add(item);
            }
        }
        ImageSelectorBuilder builder = pendingBuilder;
        if (builder != null && builder.getFilter() != null && !builder.getFilter().accept(picked)) {
            deliver(null);
            return;
        }
        deliver(picked);
    }

    private PickedImage copyToCache(Uri uri) {
        ContentResolver resolver = getContentResolver();
        String mimeType = resolver.getType(uri);
        File dir = new File(getCacheDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new PickedImage(file.getAbsolutePath(), mimeType);
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
                // the copy is complete or already reported
            }
        }
    }

    private boolean fitsTimeLimit(PickedImage item) {
        long limit = pendingBuilder == null ? 0 : pendingBuilder.getVideoTimeLimit();
        if (limit <= 0 || item.mimeType == null || !item.mimeType.startsWith("video/")) {
            return true;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null || Long.parseLong(duration) <= limit;
        } catch (Exception e) {
            return true;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released already
            }
        }
    }

    private void deliver(ArrayList<PickedImage> picked) {
        PickResultCallback callback = pendingCallback;
        pendingCallback = null;
        pendingBuilder = null;
        selectLimit = -1;
        if (callback != null) {
            callback.onPicked(picked);
        }
        finish();
    }
}
