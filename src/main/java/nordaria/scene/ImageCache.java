/*
 * Crops source images to a fixed width and aspect ratio, saves each result as a PNG in an image
 * folder under the root directory, and renders title text into its own PNG. loadPhotos runs
 * loadPhoto for each path inside a ThreadUtil2.execute runnable, then posts the list to the main
 * thread, where it replaces the photos read by getPhoto and getBitmap. cacheInfo remembers the
 * settings each source path was last cropped with, so a repeat load with the same index, width and
 * ratio skips decoding. Photos built here carry no bitmap, so getBitmap reads the PNG back from
 * disk.
 */
package nordaria.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import nordaria.callback3.ResultCallback;
import nordaria.converter.CoolAlbumConverter.ConverterListener;
import nordaria.layer.TextLayer;
import nordaria.log.ErrorLogger;
import nordaria.model5.Photo;
import nordaria.model5.Size;
import nordaria.util3.BitmapUtil;
import nordaria.util3.FileHelper;
import nordaria.util3.FileUtil;
import nordaria.util3.ThreadUtil2;
import nordaria.util3.TimeTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageCache {
    private List<Photo> photos;
    /**
     * Keyed by source path, so loading one image at a new index replaces its earlier entry; it is
     * written from the loadPhotos runnable.
     */
    HashMap<String, CacheEntry> cacheInfo = new HashMap<>();
    /**
     * Width divided by height; with the default 0.5625 and width 720 the target height is 720 /
     * 0.5625 = 1280.
     */
    private float ratio = 0.5625f;
    private int width = 720;
    Context context;
    final String imageDir;

    public ImageCache(Context context, String rootDir) {
        this.context = context;
        // Ends with a slash, so file names are appended directly.
        this.imageDir = rootDir + "/image/";
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns null when the file can't be opened (logged) or when BitmapFactory can't decode the
     * data.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(new File(path));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return bitmap;
    }

    /**
     * imageList and matrixList are paired by position: each path is cropped and saved under the
     * matching integer. A size mismatch reports false at once on the caller's thread without
     * starting work.
     */
    public void loadPhotos(final List<String> imageList, final List<Integer> matrixList, final ResultCallback callback, final ConverterListener listener) {
        if (imageList.size() != matrixList.size()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                TimeTracker.start("loadPhotos");
                final List<Photo> results = new ArrayList<>();
                // Paths that fail to load are skipped, so results can hold fewer photos than the
                // input.
                for (int i = 0; i < imageList.size(); i++) {
                    Photo p = ImageCache.this.loadPhoto(imageList.get(i), matrixList.get(i).intValue());
                    if (p != null) {
                        results.add(p);
                    }
                    if (listener != null) {
                        // Progress uses i before it is incremented and is scaled to 95%, so with 4
                        // images it reports 0, 0.2375, 0.475 and 0.7125, never 0.95; it is called
                        // from the execute runnable.
                        listener.onProgress(((((float) i) * 1.0f) / ((float) imageList.size())) * 0.95f);
                    }
                }
                ThreadUtil2.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped on the main thread, so readers there see either the
                        // old list or the whole new one.
                        ImageCache.this.photos = results;
                        if (callback != null) {
                            TimeTracker.stop("loadPhotos");
                            // Success means at least one photo loaded. The timer is stopped only
                            // when a callback was given.
                            callback.onResult(results != null && !results.isEmpty());
                        }
                    }
                });
            }
        });
    }

    /**
     * Indexes wrap around the loaded list: with 5 photos, index 7 returns the third one. A
     * negative index, no photos yet, or an empty list gives null.
     */
    public Photo getPhoto(int index) {
        Photo photo = null;
        if (this.photos != null && index >= 0 && this.photos.size() > 0) {
            photo = this.photos.get(index % this.photos.size());
        }
        return photo;
    }

    public Photo loadPhoto(String imagePath, int index) {
        if (!FileHelper.exists(imagePath)) {
            return null;
        }
        // Reuse the already cropped file when it was made with the current settings
        CacheEntry entry = this.cacheInfo.get(imagePath);
        // A hit needs the same index, the width and derived height now in force, and the PNG still
        // on disk, so clearCache or a changed ratio forces a new crop. The returned photo has no
        // bitmap.
        if (entry != null) {
            int w = this.width;
            int h = (int) (((float) this.width) / this.ratio);
            if (entry.index == index && entry.width == w && entry.height == h && new File(inUseFilePath(index)).exists()) {
                Photo photo = new Photo();
                photo.setIndex(index);
                return photo;
            }
        }
        if (!FileHelper.exists(this.imageDir)) {
            FileHelper.createDirs(this.imageDir);
        }
        Bitmap bmpSrc = loadBitmap(imagePath);
        if (bmpSrc == null) {
            return null;
        }
        Bitmap bmpOut = null;
        try {
            // Throwable is caught so that any failure here, including running out of memory,
            // yields null instead of propagating out of the runnable.
            bmpOut = BitmapUtil.cropToAspect(bmpSrc, this.ratio, this.width);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        // The source is recycled only when cropping produced a different bitmap, since the helper
        // may return the same object.
        if (bmpSrc != bmpOut) {
            bmpSrc.recycle();
        }
        if (bmpOut == null) {
            return null;
        }
        // Saved under the index, not the source name, so a later photo with the same index
        // overwrites this file.
        BitmapUtil.saveBitmap(bmpOut, inUseFilePath(index));
        bmpOut.recycle();
        Photo photo = new Photo();
        photo.setIndex(index);
        CacheEntry newEntry = new CacheEntry();
        newEntry.width = this.width;
        newEntry.height = (int) (((float) this.width) / this.ratio);
        newEntry.index = index;
        // Recorded only after the save call, so a failed decode or crop leaves any earlier entry
        // in place.
        this.cacheInfo.put(imagePath, newEntry);
        return photo;
    }

    public Bitmap getBitmap(int index) {
        Photo photo = getPhoto(index);
        // Loads the PNG named by the photo's own index, which is the matrix value, not the
        // position passed in.
        return photo != null ? photo.getBitmap() == null ? loadBitmap(inUseFilePath(photo.getIndex())) : photo.getBitmap() : null;
    }

    public Bitmap loadTextBitmap(TextLayer layer) {
        // Reads the PNG drawText wrote for this layer's type; null if none was rendered.
        return loadBitmap(textFilePath(layer.getType()));
    }

    public void renderText(TextLayer layer) {
        if (!TextUtils.isEmpty(layer.getText())) {
            // The canvas takes the layer's font size, which SceneList fills from the config's text
            // image size.
            Size canvasSize = new Size(layer.getFont().getWidth() * 1, layer.getFont().getHeight() * 1);
            // The label holds the colour string; without one the colour is -1, which as an ARGB
            // int is opaque white. Color.parseColor throws IllegalArgumentException on an unknown
            // string.
            int bgColor = layer.getLabel() != null ? Color.parseColor(layer.getLabel()) : -1;
            // The layer's text colour value goes in as the text size and the parsed label as the
            // paint colour, matching how SceneList stores the config's size and colour in those
            // fields.
            drawText(layer.getText(), canvasSize, layer.getTextColor(), bgColor, layer.getType());
        }
    }

    public void drawText(String text, Size canvasSize, int textSize, int textColor, int type) {
        Bitmap bitmap = Bitmap.createBitmap(canvasSize.getWidth(), canvasSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // Two points smaller than requested, so the default 65 draws at 63.
        paint.setTextSize((float) (textSize - 2));
        paint.setShadowLayer(1.0f, 2.0f, 0.0f, -15658735);
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height spans ascent to descent. Because ascent is negative, subtracting it turns the top
        // offset into a baseline: on a 300 by 120 canvas with text width 200, height 80 and ascent
        // -60, text draws at x 50 with baseline y 80.
        float textHeight = fm.descent - fm.ascent;
        // Centre the text horizontally and vertically on the canvas
        canvas.drawText(text, (float) ((canvasSize.getWidth() - ((int) textWidth)) / 2), (float) ((canvasSize.getHeight() - ((int) textHeight)) / 2) - fm.ascent, paint);
        // Written as text_<type>.png, replacing any earlier render of the same type.
        BitmapUtil.saveBitmap(bitmap, textFilePath(type));
        bitmap.recycle();
    }

    private String textFilePath(int type) {
        return this.imageDir + "text_" + type + ".png";
    }

    private String inUseFilePath(int index) {
        return this.imageDir + "inuse_" + index + ".png";
    }

    public void clearCache() {
        // Deletes the PNG files but keeps cacheInfo; loadPhoto's file check then forces a fresh
        // crop.
        FileUtil.deleteAllFiles(this.imageDir);
    }

    /**
     * Target width and height and the index a source was saved under, compared on each loadPhoto
     * call.
     */
    public static class CacheEntry {
        int width;
        int height;
        int index;
    }
}
