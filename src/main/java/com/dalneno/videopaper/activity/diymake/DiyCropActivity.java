/*
 * Hosts either the picture-crop fragment or the video-crop fragment. The choice comes from the
 * CropResult.CropType extra, and all launch extras are passed to the fragment as its arguments.
 * The static start helpers build those extras from a single file path, or from a path list plus
 * template settings, and launch the screen for a result through the calling fragment's activity.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.DiyCropVideoFragment;
import com.dalneno.videopaper.fragment.DiyImageHandleFragment;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.io.File;
import java.util.ArrayList;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;

public class DiyCropActivity extends BaseAppCompatActivity {
    public static final String CROP_URI = "crop_uri";
    public static final String CROP_TYPE = "crop_type";
    public static final String CROP_VIDEO_MAX_DURATION = "crop_video_max_duration";
    public static final String CROP_PIC_COUNT = "crop_pic_count";
    public static final String CROP_PATH_LIST = "crop_path_list";
    public static final String CROP_IMAGE_RESULT_ARRAY = "crop_image_result_array";
    public static final String CROP_MASK_PIC = "crop_mask_pic";
    public static final String CROP_MASK_PIC_ARRAY = "crop_mask_pic_array";
    public static final String CROP_PIC_BG_COLOR = "crop_pic_bg_color";
    public static final String CROP_PIC_NEW_MODE = "crop_pic_new_mode";
    public static final String CROP_HISTORY_DATA = "crop_history_result";
    public static final String CROP_TEMPLATE_EXTRA = "crop_template_extra";

    /**
     * The fragment added in onCreate; it receives back presses first.
     */
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_common);

        // The enum is read back as a Serializable. A missing or unknown type finishes the activity
        // without adding a fragment.
        CropResult.CropType type = (CropResult.CropType) getIntent().getSerializableExtra(CROP_TYPE);
        if (type == CropResult.CropType.PIC) {
            currentFragment = new DiyImageHandleFragment();
            // The whole extras bundle, including every CROP_* key, becomes the fragment's
            // arguments.
            currentFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, currentFragment, "diy_image_crop").commit();
        } else if (type == CropResult.CropType.VIDEO) {
            currentFragment = new DiyCropVideoFragment();
            currentFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, currentFragment, "diy_video_crop").commit();
        } else {
            finish();
        }
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment is told about the back press, but the activity then always goes on with the
        // default back handling.
        if (currentFragment != null)
            currentFragment.onBackPressed();
        super.onBackPressed();
    }

    public static void startCropFromUri(Fragment fragment, CropResult.CropType type, String uriPath, int maxLength, int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), DiyCropActivity.class);
        intent.putExtra(DiyCropActivity.CROP_URI, Uri.fromFile(new File(uriPath)).toString());
        intent.putExtra(DiyCropActivity.CROP_TYPE, type);
        intent.putExtra(DiyCropActivity.CROP_VIDEO_MAX_DURATION, maxLength);
        fragment.getActivity().startActivityForResult(intent, reqCode);
    }

    /**
     * Starts a crop over several paths using the template's picture count, masks and background
     * colour, and always turns on the new picture mode. bean must not be null.
     */
    public static void startCropFromPaths(Fragment fragment, CropResult.CropType type, ArrayList<String> mPaths, int maxLength, int reqCode, TemplateBean bean) {
        Intent intent = new Intent(fragment.getActivity(), DiyCropActivity.class);
        intent.putExtra(DiyCropActivity.CROP_PATH_LIST, mPaths);
        intent.putExtra(DiyCropActivity.CROP_TYPE, type);
        intent.putExtra(DiyCropActivity.CROP_VIDEO_MAX_DURATION, maxLength);
        intent.putExtra(DiyCropActivity.CROP_PIC_COUNT, bean.picCount);
        intent.putExtra(DiyCropActivity.CROP_PIC_NEW_MODE, true);

        // The mask array is added only when the template has one; the background colour is always
        // added.
        if (bean.maskPics != null)
            intent.putExtra(DiyCropActivity.CROP_MASK_PIC_ARRAY, bean.maskPics);
        intent.putExtra(DiyCropActivity.CROP_PIC_BG_COLOR, bean.bgColor);

        if (bean.templateExtra != null) {
            // The template's own extra object is changed here, getting the template id before it
            // is put into the intent.
            bean.templateExtra.templateId = bean.id;
            intent.putExtra(DiyCropActivity.CROP_TEMPLATE_EXTRA, bean.templateExtra);
        }

        fragment.getActivity().startActivityForResult(intent, reqCode);
    }

    /**
     * Same extras as startCropFromPaths, plus CROP_HISTORY_DATA carrying earlier CropResult
     * objects so the crop screen can start from them.
     */
    public static void startCropFromPathsWithResults(Fragment fragment, CropResult.CropType type, ArrayList<String> mPaths, int maxLength, int reqCode, TemplateBean bean,
                                                     CropResult[] results) {
        Intent intent = new Intent(fragment.getActivity(), DiyCropActivity.class);
        intent.putExtra(DiyCropActivity.CROP_PATH_LIST, mPaths);
        intent.putExtra(DiyCropActivity.CROP_TYPE, type);
        intent.putExtra(DiyCropActivity.CROP_VIDEO_MAX_DURATION, maxLength);
        intent.putExtra(DiyCropActivity.CROP_PIC_COUNT, bean.picCount);
        intent.putExtra(DiyCropActivity.CROP_PIC_NEW_MODE, true);

        if (bean.maskPics != null)
            intent.putExtra(DiyCropActivity.CROP_MASK_PIC_ARRAY, bean.maskPics);
        intent.putExtra(DiyCropActivity.CROP_PIC_BG_COLOR, bean.bgColor);
        intent.putExtra(DiyCropActivity.CROP_HISTORY_DATA, results);

        if (bean.templateExtra != null) {
            bean.templateExtra.templateId = bean.id;
            intent.putExtra(DiyCropActivity.CROP_TEMPLATE_EXTRA, bean.templateExtra);
        }

        fragment.getActivity().startActivityForResult(intent, reqCode);
    }
}
