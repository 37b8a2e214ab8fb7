/*
 * Implements PickerCallback for the image picker. Thumbnails and full images load through Glide,
 * messages appear as short Toasts, and createPickerConfig builds the picker's colors, icons and
 * text with a limit of one image. A picked image is passed to the grid adapter's selectImage only
 * when both the full picture list and the adapter are non-null.
 */
package com.dalneno.videopaper.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.custom.imagepicker.adapter.multi.MultiGridAdapter;
import com.dalneno.videopaper.R;

import nordaria.callback.PickerCallback;
import nordaria.picker.PickedImage;
import nordaria.picker.PickerConfig;

import java.util.ArrayList;

public class PhotoPickerCallback implements PickerCallback {

    @Override
    public void loadThumbnail(ImageView ivThumb, PickedImage image, int level) {
        // The signature is the current time in milliseconds, so each call gets a new cache key and
        // a cached thumbnail for the same path is not reused. ARGB_8888 is the preferred decode
        // format.
        Glide.with(ivThumb.getContext()).load(image.path).apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())).format(DecodeFormat.PREFER_ARGB_8888)).into(ivThumb);
    }

    @Override
    public void loadImage(ImageView ivThumb, String url) {
        // Full images load with Glide's default options and caching.
        Glide.with(ivThumb.getContext()).load(url).into(ivThumb);
    }

    @Override
    public PickerConfig createPickerConfig(Context context) {
        PickerConfig pickBean = new PickerConfig();
        pickBean.setSelectable(true);
        pickBean.setThemeColor(context.getResources().getColor(R.color.picker_theme_color));
        // Only one image can be picked.
        pickBean.setPickLimit(1);
        pickBean.setBackIcon(R.drawable.ic_back);
        // Color.parseColor throws IllegalArgumentException on malformed text. An 8-digit value
        // like the bottom bar's puts alpha in its first two digits.
        pickBean.setTitleBarColor(Color.parseColor("#F6F6F6"));
        pickBean.setTitleGravity(Gravity.CENTER);
        pickBean.setArrowDrawable(context.getResources().getDrawable(R.mipmap.picker_arrow_down));
        pickBean.setBottomBarColor(Color.parseColor("#f0F6F6F6"));
        pickBean.setAccentColor(context.getResources().getColor(R.color.picker_theme_color));
        pickBean.setSelectedColor(context.getResources().getColor(R.color.picker_selected_color));
        pickBean.setUnselectedColor(context.getResources().getColor(R.color.picker_unselected_color));
        pickBean.setNextText(context.getResources().getString(R.string.action_next));
        // CustomPickerItem receives the same context used for the resources above.
        pickBean.setPickerItem(new CustomPickerItem(context));
        return pickBean;
    }

    @Override
    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImagePicked(Context context, PickedImage item, ArrayList<PickedImage> allPicture, ArrayList<PickedImage> selectedImages, MultiGridAdapter adapter) {
        // context and selectedImages are not read. A null allPicture or adapter drops the pick
        // silently.
        if (allPicture != null && adapter != null) {
            adapter.selectImage(item);
        }
    }
}
