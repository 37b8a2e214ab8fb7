package nordaria.callback;

import android.content.Context;
import android.widget.ImageView;

import com.custom.imagepicker.adapter.multi.MultiGridAdapter;

import java.util.ArrayList;

import nordaria.picker.PickedImage;
import nordaria.picker.PickerConfig;

/**
 * The image picker's hooks into the app: how thumbnails and images load, how the picker looks,
 * how messages show and what a tap on an item does.
 */
public interface PickerCallback {

    void loadThumbnail(ImageView ivThumb, PickedImage image, int level);

    void loadImage(ImageView ivThumb, String url);

    PickerConfig createPickerConfig(Context context);

    void showToast(Context context, String message);

    void onImagePicked(Context context, PickedImage item, ArrayList<PickedImage> allPicture,
                       ArrayList<PickedImage> selectedImages, MultiGridAdapter adapter);
}
