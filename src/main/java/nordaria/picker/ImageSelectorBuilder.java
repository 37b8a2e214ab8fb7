/*
 * Collects the options of one pick through chained setters that each return the builder, several
 * of them aliases of one another: maxCount, the three time-limit setters, enableVideoArea and
 * selectedImages. The getters derive the values a picker screen needs: the count bounds, the video
 * time limit, whether videos or images may be picked, and the filter. show hands this builder
 * itself, with the callback, to MultiImagePickerActivity.launch, and start only delegates to show.
 * The setters store plain values and check nothing.
 */
package nordaria.picker;

import android.app.Activity;

import java.util.ArrayList;

import com.custom.imagepicker.activity.multi.MultiImagePickerActivity;

/**
 * The choices of one pick (how many items, whether videos may be picked, what was picked before)
 * and its start: show / start open the picker screen, which hands the picked items to the
 * callback.
 */
public class ImageSelectorBuilder {

    /**
     * Set only by the constructor and never read in this class.
     */
    final Object pickerCallback;
    int mode;
    /**
     * With no call to a max-count setter, a pick takes one item.
     */
    int maxCount = 1;
    int minCount;
    int columnCount = 3;
    boolean multiSelect;
    boolean showCamera;
    boolean showGif;
    boolean showVideo;
    /**
     * Images are allowed unless setShowImage(false) is called; videos start disallowed.
     */
    boolean showImage = true;
    boolean allowSelectVideo;
    boolean cropEnabled;
    boolean removeFile;
    boolean showOriginal;
    boolean previewEnabled;
    boolean showFolder;
    /**
     * Milliseconds; at 0, getVideoTimeLimit reports no limit.
     */
    long timeLimit;
    boolean limitVideoDuration;
    ImageFilter filter;
    /**
     * Starts empty and is never null: both setters replace null with a new list.
     */
    ArrayList<PickedImage> selectedImages = new ArrayList<PickedImage>();
    ArrayList<String> selectedPaths = new ArrayList<String>();

    public ImageSelectorBuilder(Object pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    public ImageSelectorBuilder setMode(int mode) { this.mode = mode; return this; }
    public ImageSelectorBuilder setMaxCount(int maxCount) { this.maxCount = maxCount; return this; }
    public ImageSelectorBuilder maxCount(int maxCount) { return setMaxCount(maxCount); }
    public ImageSelectorBuilder minCount(int minCount) { this.minCount = minCount; return this; }
    public ImageSelectorBuilder setColumnCount(int columnCount) { this.columnCount = columnCount; return this; }
    public ImageSelectorBuilder setMultiSelect(boolean multiSelect) { this.multiSelect = multiSelect; return this; }
    public ImageSelectorBuilder setShowCamera(boolean showCamera) { this.showCamera = showCamera; return this; }
    public ImageSelectorBuilder setShowGif(boolean showGif) { this.showGif = showGif; return this; }
    public ImageSelectorBuilder setShowVideo(boolean showVideo) { this.showVideo = showVideo; return this; }
    public ImageSelectorBuilder setShowImage(boolean showImage) { this.showImage = showImage; return this; }
    public ImageSelectorBuilder setAllowSelectVideo(boolean allow) { this.allowSelectVideo = allow; return this; }
    public ImageSelectorBuilder enableVideoArea(boolean enable) { return setAllowSelectVideo(enable); }
    public ImageSelectorBuilder setCropEnabled(boolean cropEnabled) { this.cropEnabled = cropEnabled; return this; }
    public ImageSelectorBuilder setRemoveFile(boolean removeFile) { this.removeFile = removeFile; return this; }
    public ImageSelectorBuilder setShowOriginal(boolean showOriginal) { this.showOriginal = showOriginal; return this; }
    public ImageSelectorBuilder setPreviewEnabled(boolean enabled) { this.previewEnabled = enabled; return this; }
    public ImageSelectorBuilder setShowFolder(boolean showFolder) { this.showFolder = showFolder; return this; }
    /** the longest video that may be picked, in ms */
    public ImageSelectorBuilder setTimeLimit(long millis) { this.timeLimit = millis; return this; }
    public ImageSelectorBuilder setMaxVideoDuration(long millis) { return setTimeLimit(millis); }
    public ImageSelectorBuilder videoLimit(long millis) { return setTimeLimit(millis); }
    public ImageSelectorBuilder setFilter(ImageFilter filter) { this.filter = filter; return this; }

    public ImageSelectorBuilder setSelectedImages(ArrayList<PickedImage> images) {
        // The caller's own list is kept, not copied, so later changes by the caller show here and
        // selectedVideos appends into it.
        this.selectedImages = images == null ? new ArrayList<PickedImage>() : images;
        return this;
    }

    public ImageSelectorBuilder selectedImages(ArrayList<PickedImage> images) { return setSelectedImages(images); }

    /**
     * Appends to the current list, so the call order matters: calling setSelectedImages after
     * selectedVideos replaces the videos.
     */
    public ImageSelectorBuilder selectedVideos(ArrayList<PickedImage> videos) {
        if (videos != null) {
            selectedImages.addAll(videos);
        }
        return this;
    }

    public ImageSelectorBuilder setSelectedPaths(ArrayList<String> paths) {
        // Like setSelectedImages, null becomes a new empty list and a non-null list is kept as
        // given.
        this.selectedPaths = paths == null ? new ArrayList<String>() : paths;
        return this;
    }

    // size, resolution, format and area limits are checks of the library's own grid screen;
    // the system picker used here offers the files as they are
    public ImageSelectorBuilder limitImageSize(boolean limit) { return this; }
    public ImageSelectorBuilder limitImageResolution(boolean limit) { return this; }
    public ImageSelectorBuilder limitVideoResolution(boolean limit) { return this; }
    public ImageSelectorBuilder limitVideoArea(boolean limit) { return this; }
    public ImageSelectorBuilder limitVideoFormat(boolean limit) { return this; }

    /** Drops picked videos longer than the time limit. */
    public ImageSelectorBuilder limitVideoDuration(boolean limit) { this.limitVideoDuration = limit; return this; }

    public int getMaxCount() { return maxCount; }
    /** the longest video allowed in ms, 0 for any length */
    public long getVideoTimeLimit() { return limitVideoDuration || timeLimit > 0 ? timeLimit : 0; }
    public int getMinCount() { return minCount; }
    /**
     * Either flag is enough; for example, setShowVideo(true) alone allows videos even though
     * allowSelectVideo stays false.
     */
    public boolean isVideoAllowed() { return allowSelectVideo || showVideo; }
    public boolean isImageAllowed() { return showImage; }
    public ImageFilter getFilter() { return filter; }

    /**
     * The picker screen receives the whole builder and reads its settings through the getters.
     */
    public void show(Activity activity, PickResultCallback callback) {
        MultiImagePickerActivity.launch(activity, this, callback);
    }

    public void start(Activity activity, PickResultCallback callback) {
        show(activity, callback);
    }
}
