/*
 * Lets the user prepare one or more pictures for a template: each picture can be replaced,
 * flipped, rotated, tilted, scaled and brightened over an optional mask, then all are rendered to
 * image files and returned to the calling activity. onInitView reads the paths, masks and any
 * earlier crop results from the arguments and fills the items list, which the horizontal strip
 * adapter shows; selectedIndex picks the item that RotateImageView edits. Picker, ControlPanel and
 * adapter callbacks change items or the view on the main thread. processImages and loadMaskBitmap
 * decode and render on a worker thread and post UI changes back. When processing succeeds,
 * finishWithResults packs one CropResult per rendered item into the activity result and finishes
 * the activity.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.imagepicker.ImagePicker;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.adapter.CropBitmapAdapter;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterDrawConfig;
import com.dalneno.videopaper.photopicker.PhotoPickerCallback;
import com.dalneno.videopaper.widget.img.ControlPanel;
import com.dalneno.videopaper.widget.img.RotateImageView;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.common.AppInfo;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.detect.BitmapDetector;
import nordaria.image.BitmapSaver;
import nordaria.picker.PickResultCallback;
import nordaria.log.ErrorLogger;
import nordaria.media5.BitmapLoader;
import nordaria.picker.PickedImage;
import nordaria.report.ErrorReporter;
import nordaria.util3.ThreadUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.MvpPresenter;

/**
 * Acts as click listener for its own views, as the strip adapter's item listener and as the edit
 * panel's listener, so user input arrives through this one object.
 */
public class DiyImageHandleFragment extends BaseFragment implements View.OnClickListener,
        CropBitmapAdapter.CropItemListener, ControlPanel.ControlPanelListener {

    protected DiyImageHandlePresenter createPresenter() {
        return new DiyImageHandlePresenter();
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    protected View onCreateContentView() {
        // The view is inflated without a parent, using the application context; bindViews must run
        // before onInitView, which registers listeners on the bound fields.
        View rootView = View.inflate(getActivity().getApplicationContext(), R.layout.fragment_crop_img_new, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        rotateImageView = (RotateImageView) rootView.findViewById(R.id.rotateImageView);
        cropFinishButton = (TextView) rootView.findViewById(R.id.crop_finish_btn);
        addButton = (TextView) rootView.findViewById(R.id.tv_add);
        rootLayout = (ViewGroup) rootView.findViewById(R.id.rl_root);
        controlPanel = (ControlPanel) rootView.findViewById(R.id.panel);
        progressBackground = (RelativeLayout) rootView.findViewById(R.id.covert_progress_bg);
        progressView = (ArcProgress) rootView.findViewById(R.id.covert_progress);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        tipBackground = (View) rootView.findViewById(R.id.tip_bg);
        tipBorder = (View) rootView.findViewById(R.id.tip_border);
        tipIcon1 = (View) rootView.findViewById(R.id.iv_tip1_icon);
        tipText1 = (View) rootView.findViewById(R.id.tv_tip1_text);
        tipIcon2 = (View) rootView.findViewById(R.id.iv_tip2_icon);
        tipText2 = (View) rootView.findViewById(R.id.tv_tip2_text);
    }
    @Override
    protected void onInitView(ViewGroup rootView) {
        templateHelper = new CartoonHelper();
        rotateImageView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        cropFinishButton.setOnClickListener(this);
        controlPanel.setListener(this);
        tipBackground.setOnClickListener(this);

        // In new mode the arguments carry a path list, masks and optional earlier crop results.
        // Otherwise a single "crop_uri" string is parsed, its path becomes the only picture, and
        // picCount is forced to 1.
        Bundle args = getArguments();
        boolean newMode = args.getBoolean("crop_pic_new_mode", false);
        extraParam = args.getParcelable("crop_template_extra");
        if (newMode) {
            picCount = args.getInt("crop_pic_count", 1);
            // New mode expects "crop_path_list" to be present; an empty list leaves cropPaths
            // unset.
            ArrayList<String> pathList = args.getStringArrayList("crop_path_list");
            this.maskPaths = args.getStringArray("crop_mask_pic_array");
            if (pathList.size() > 0) {
                cropPaths = new String[pathList.size()];
                for (int index = 0; index < pathList.size(); index++) {
                    cropPaths[index] = pathList.get(index);
                }
            }
            // Earlier crop results are copied one element at a time because getParcelableArray
            // returns a Parcelable[], which cannot be cast to CropResult[] as a whole.
            Parcelable[] history = args.getParcelableArray("crop_history_result");
            if (history != null){
                cropResults = new CropResult[history.length];
                for (int index = 0; index < cropResults.length; index++) {
                    cropResults[index] = (CropResult)history[index];
                }
            }

        } else {
            this.picCount = 1;
            Uri uri = Uri.parse(getArguments().getString("crop_uri", ""));

            String path = uri.getPath();
            cropPaths = new String[1];
            cropPaths[0] = path;
        }

        // Black is used when no background colour is passed.
        this.bgColor = args.getInt("crop_pic_bg_color", Color.BLACK);
        this.rotateImageView.setBitmapBackground(this.bgColor);

        // setupRecycler fills items, so it must run before applySelection, which reads
        // items.get(0).
        setupRecycler();//初始化RecyclerView
        applySelection(adapter);//设置item
        handler = new Handler();

        // Only the mask for the first item is loaded here, matching the selection that
        // applySelection just made.
        String maskPath = getMaskPath(0);
        this.loadMaskBitmap(maskPath);

        this.backButton.setOnClickListener(this);
        this.progressView.setOnCenterDraw(new CenterDrawConfig(Color.WHITE, 50));

        // The first-run tip is shown once, and the flag is saved right away, so it does not appear
        // again even if the screen closes before the tip is dismissed.
        if (!AppPreferences.getInstance().isPicHandleTipShowed()){
            this.setBorderVisible(true);
            AppPreferences.getInstance().setPicHandleTipShowed(true);
        }
    }

    @Override
    protected void onInitData() {

    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // fillCropItems fills items from picCount, cropPaths and extraParam; items.get(0) below
        // requires it to add at least one entry.
        this.templateHelper.fillCropItems(this.picCount, this.cropPaths, this.extraParam, this.items);
        adapter = new CropBitmapAdapter(this.items, 144, 260);
        adapter.loadBitmap(this.items.get(0));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

    }

    /**
     * Resets the selection to the first item and starts its bitmap load; once the adapter reports
     * the bitmap through onBitmapLoaded, refreshItem shows it. Does nothing for a null or empty
     * adapter.
     */
    private void applySelection(CropBitmapAdapter adapter) {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                selectedIndex = 0;
                adapter.setSelectedItem(this.items.get(0));
                adapter.loadBitmap(this.items.get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cropFinishButton) {
            Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_panel_click_finish);
            // The progress overlay stays visible until processImages posts a hide from its worker
            // thread on one of its exit paths.
            this.progressBackground.setVisibility(View.VISIBLE);
            this.processImages();
        } else if (v == rotateImageView) {
            // Tapping the picture toggles the edit panel.
            if (this.panelShown) {
                this.setPanelVisible(false);
            } else {
                this.setPanelVisible(true);
            }
        } else if (v == addButton) {
            Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_panel_click_add_batch);
            addMoreImages();
        } else if (v == backButton) {
            getActivity().finish();
        } else if (v == tipBackground) {
            if (this.tipMode) {
                this.setPanelVisible(true);
                this.setTipVisible(false);
            } else {
                this.setBorderVisible(false);
                this.setTipVisible(true);
            }
        }
    }

    /**
     * Picker results in this class are handled by the PickResultCallback in openPicker, not here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the picture of the selected item only when the picked path differs, ignoring case.
     * The old bitmap stays in oldBitmap until refreshItem has given the new one to
     * RotateImageView, and is recycled there. Crop state and any earlier crop result for this slot
     * are cleared so the previous transform is not applied to the new picture.
     */
    private void applyCropPath(String cropPath) {
        if (!TextUtils.isEmpty(cropPath)) { // 有相应的输出
            CropBitmapAdapter.CropItem cropItem = items.get(this.selectedIndex);
            if (!cropPath.equalsIgnoreCase(cropItem.path)) { // 路径改变了
                cropItem.path = cropPath;
                cropItem.oldBitmap = cropItem.bitmap;
                cropItem.bitmap = null;
                cropItem.cropState = null;
                if (this.cropResults != null && this.selectedIndex < this.cropResults.length){
                    this.cropResults[this.selectedIndex] = null;
                }

                adapter.loadBitmap(cropItem);
                adapter.updateItem(cropItem);
            }
        }
    }

    /**
     * Rebuilds items after a multi-pick. paths must be non-empty, which the picker callback
     * checks. When the template has a cartoon config and cropPaths.length differs from picCount,
     * fillCropPaths first expands the picked paths.
     */
    private void replaceImages(List<String> paths) {
        if (paths != null) {
            if (this.extraParam != null && this.extraParam.cartoonConfig != null && this.cropPaths.length != picCount) {
                List<String> expandedPaths = new ArrayList();
                this.templateHelper.fillCropPaths(this.picCount, paths, this.extraParam, (ArrayList) expandedPaths);
                paths = expandedPaths;
            }

            ArrayList<CropBitmapAdapter.CropItem> newItems = new ArrayList();
            // Picked paths repeat to fill every slot: with picCount 4 and paths [a, b], slots 0 to
            // 3 get a, b, a, b.
            for (int index = 0; index < this.picCount; ++index) {
                String path;
                if (index >= paths.size()) {
                    path = paths.get(index % paths.size());
                } else {
                    path = paths.get(index);
                }

                CropBitmapAdapter.CropItem cropItem = null;
                if (index < this.items.size()) {
                    cropItem = this.items.get(index);
                }

                // An existing item is kept when its path matches, ignoring case. Otherwise a new
                // item takes its place, and the old bitmap is recycled unless that slot is
                // selected, since the selected item's bitmap was passed to
                // RotateImageView.setImage.
                if ((cropItem == null) || (cropItem.path == null) || (!cropItem.path.equalsIgnoreCase(path))) {
                    CropBitmapAdapter.CropItem newItem = new CropBitmapAdapter.CropItem();
                    newItem.path = path;
                    if ((cropItem != null) && (cropItem.bitmap != null) && (this.selectedIndex != index)){
                        cropItem.bitmap.recycle();
                    }

                    cropItem.bitmap = null;
                    cropItem = newItem;
                }

                // Earlier crop results are dropped for every slot, including kept items, so no
                // saved transform is applied after a batch replace.
                if (this.cropResults != null && index < this.cropResults.length){
                    this.cropResults[index] = null;
                }

                // index is rewritten to match the item's position in the new list; onItemClick and
                // refreshItem compare it with selectedIndex.
                cropItem.index = index;
                newItems.add(cropItem);
            }

            // applySelection afterwards moves the selection back to slot 0.
            this.items = newItems;
            adapter.setItems(newItems);
            applySelection(adapter);
        }

    }

    @Override
    public void onItemClick(CropBitmapAdapter adapter, CropBitmapAdapter.CropItem item) {
        Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_panel_click_pic_item);
        // Clicking the item that is already selected does nothing. Otherwise the mask for the new
        // slot is loaded, and the picture is shown at once if already decoded, or later when the
        // adapter's load reports back through onBitmapLoaded.
        if (this.selectedIndex != item.index) {
            this.selectedIndex = item.index;
            String maskPath = getMaskPath(this.selectedIndex);
            this.loadMaskBitmap(maskPath);
            if (item.bitmap != null){
                this.refreshItem(item);
            } else {
                adapter.loadBitmap(item);
            }

        }
    }

    @Override
    public void onBitmapLoaded(CropBitmapAdapter adapter, CropBitmapAdapter.CropItem item) {
        this.refreshItem(item);
    }

    /**
     * Pushes an item into RotateImageView only if it is still the selected one, so a late load for
     * another slot does not replace the picture being edited. Any earlier crop result for the slot
     * is passed along, and the state the view returns is stored back on the item.
     */
    private void refreshItem(CropBitmapAdapter.CropItem item) {
        if (this.selectedIndex == item.index) {
            CropResult cropResult = null;
            if (cropResults != null && this.selectedIndex < cropResults.length){
                cropResult = cropResults[this.selectedIndex];
            }
            item.cropState = rotateImageView.setImage(item.maskPath, item.bitmap, item.cropState, cropResult);
            // oldBitmap is recycled only after the new bitmap has been set, then a layout pass is
            // requested.
            if (item != null && item.oldBitmap != null){
                item.oldBitmap.recycle();
                item.oldBitmap = null;
                rotateImageView.requestLayout();
            }
        }
    }

    /**
     * Runs on a worker thread. Each item is decoded if needed, rendered at 720 by 1280 with its
     * crop state, checked by BitmapDetector, saved to a temp file and passed to
     * processCartoonItem. The loop stops at the first item flagged pure or too large and records
     * it in failIndex. An exception only marks processFailed, and the loop moves on to the next
     * item.
     */
    private void processImages() {
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                boolean showNoHitText = false;
                boolean showTooLargeText = false;

                // If the template helper refuses to go on in the current network state, the
                // overlay is hidden and nothing is processed.
                if (!templateHelper.canProceedWithNetwork(AppGlobals.getContext(), extraParam)) {
                    hideProgressOnMainThread();
                    return;
                }

                processFailed = false;
                ArrayList<CropBitmapAdapter.CropItem> successItems = new ArrayList();

                for (int count = 0; count < items.size(); ++count) {
                    try {
                        CropBitmapAdapter.CropItem item = items.get(count);
                        if (item.bitmap == null) {
                            // Items never shown in the editor have no bitmap yet, so they are
                            // decoded here, scaled against 720 by 1280.
                            Bitmap bmp = BitmapLoader.decodeScaled(item.path, 720, 1280, true, true).bitmap;
                            item.bitmap = bmp;
                        }

                        CropResult cropResult = null;
                        if (cropResults != null && count < cropResults.length){
                            cropResult = cropResults[count];
                        }

                        // A crop result from the arguments is converted into a crop state for this
                        // bitmap and mask before rendering.
                        if (cropResult != null ){
                            item.cropState = rotateImageView.computeCropState(item.bitmap, item.maskPath, item.cropState, cropResult);
                        }
                        Bitmap tmp = rotateImageView.renderBitmap(item.bitmap, 720, 1280, item.cropState);
                        BitmapDetector.DetectResult detectResult = BitmapDetector.detect(tmp);
                        // A render flagged pure stops the whole run, and later items are not
                        // processed.
                        if (detectResult != null && detectResult.pure) {
                            failIndex = count;
                            showNoHitText = true;
                            break;
                        }

                        // 生成图层文件
                        String destOverlayPath = createTempPath("");
                        // The render is written to a new file from createTempPath with an empty
                        // remark.
                        BitmapSaver.save(tmp, destOverlayPath);

                        // The size limit of 4194304 bytes (4 MiB) is checked only for items that
                        // isItemSelected reports; other items go straight on to
                        // processCartoonItem.
                        if (!templateHelper.isItemSelected(extraParam, count) || FileUtil.getFileSize(destOverlayPath) < 4194304L) {
                            // A non-zero result from processCartoonItem aborts the run; only the
                            // overlay is hidden, and no message is shown.
                            if (templateHelper.processCartoonItem(extraParam, destOverlayPath, count) != 0) {
                                hideProgressOnMainThread();
                                return;
                            }

                            // Progress is the share of items done: with 3 items, the first reaches
                            // (1 / 3) * 100 = 33 after the int cast.
                            progressView.setProgress((int)((count + 1) * 1.0f / items.size() * 100.0f));
                            // finishWithResults turns outputPath into the result URI.
                            item.outputPath = destOverlayPath;
                            successItems.add(item);
                        } else {
                            failIndex = count;
                            showTooLargeText = true;
                            break;
                        }
                    } catch (Throwable ex) {
                        ErrorLogger.logError(ex);

                        try {
                            String hitReason = "maker_handle_img_error:" + ErrorReporter.getErrorInfo(ex) + "_" + AppInfo.getVersionName(AppGlobals.getContext());
                            ErrorReporter.report(100, NetworkUtils.getNetworkType(AppGlobals.getContext()), hitReason);
                        } catch (Throwable err) {
                            ErrorLogger.logError(err);
                        }

                        // The error field is set to null and processFailed is set; the loop
                        // carries on, and the failure is shown as a toast after the loop ends.
                        error = null;
                        processFailed = true;
                    }
                }

                // isNoHit means the loop stopped early on a checked item. Otherwise, after a 1000
                // ms delay the overlay is hidden and the results are returned, or, if any item
                // threw, a toast is shown and the screen stays.
                boolean isNoHit = showNoHitText || showTooLargeText;
                if (!isNoHit) {
                    AppGlobals.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBackground.setVisibility(View.INVISIBLE);

                            if (!processFailed) {
                                finishWithResults(error, successItems);
                            } else {
                                Toast.makeText(AppGlobals.getContext(), R.string.diy_handle_image_exception, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 1000);
                } else {
                    if (showTooLargeText) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBackground.setVisibility(View.INVISIBLE);

                                // failIndex is zero-based, so it is shown plus one: a stop at the
                                // first item reads as 1.
                                String content = String.format(getString(R.string.diy_no_size_too_large), failIndex + 1 + "");
                                Toast.makeText(AppGlobals.getContext(), content, Toast.LENGTH_LONG).show();

                                Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_panel_exist_pure);
                            }
                        });
                    } else {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBackground.setVisibility(View.INVISIBLE);

                                String content = String.format(getString(R.string.diy_no_discern_bitmap), failIndex + 1 + "");
                                Toast.makeText(AppGlobals.getContext(), content, Toast.LENGTH_LONG).show();

                                Analytics.onEvent(AppGlobals.getContext(), 30000116, R.string.diy_make_panel_exist_pure);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Used by the early exits of processImages, which run off the main thread.
     */
    private void hideProgressOnMainThread() {
        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                progressBackground.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Opening resets lastAngle and startBrightness to zero together with the panel's own angle and
     * scale controls, so the delta math in onAngleChanged and onScaleChanged starts from the same
     * point as the sliders. The brightness slider is set from the view's current brightness
     * through fromBrightnessScale. Closing does nothing unless the panel is shown.
     */
    private void setPanelVisible(boolean show) {
        if (show) {
            this.lastAngle = 0.0F;
            this.startBrightness = 0.0F;
            controlPanel.setVisibility(View.VISIBLE);

            float bright = fromBrightnessScale(this.rotateImageView.getBitmapBrightness());
            controlPanel.setBrightness((int) bright);
            controlPanel.setSelectedState(true);
            controlPanel.resetAngle();
            controlPanel.resetScale();
            controlPanel.open();
            this.panelShown = true;
        } else if (this.controlPanel != null && this.panelShown) {
            controlPanel.close(controlPanel.getHeight());
            this.panelShown = false;
        }
    }

    /**
     * Maps slider progress to a brightness factor. At 0 and above the factor is (p + 100) / 100,
     * so 50 gives 1.5. Below 0 that value x becomes 0.6x + 0.4, so -50 gives 0.7 and -100 gives
     * 0.4.
     */
    private float toBrightnessScale(float bright) {
        float scaleBright = (bright + 100.0f) / 100.0f;
        if (scaleBright < 1.0f) {
            scaleBright = scaleBright * 0.6f + 0.4f;
        }
        return scaleBright;
    }

    /**
     * Inverse of toBrightnessScale: 1.5 gives 50, and 0.7 gives (0.3 / 0.6) * 100 - 100 = -50.
     * Factors below 0.4 are clamped and give -100.
     */
    private float fromBrightnessScale(float scale) {
        scale = scale >= 1.0F ? scale * 100.0F - 100.0F : 100.0F * ((scale - 0.4F > 0.0F ? scale - 0.4F : 0.0F) / 0.6F) - 100.0F;
        return scale;
    }

    /**
     * Replacing picks a single image; mode is set to 0, so the picker result goes through
     * applyCropPath.
     */
    @Override
    public void onReplaceClick() {
        controlPanel.setSelectedState(false);
        pickCropImage();
        this.setPanelVisible(false);
    }

    @Override
    public void onFlipClick() {
        // rotation alternates between 0 and 180, so each tap toggles the Y rotation between the
        // two values.
        rotation = (rotation + 180) % 360;
        rotateImageView.setRotateY(rotation);
    }

    @Override
    public void onRotateClick() {
        this.rotateImageView.rotate();
    }

    @Override
    public void onBrightnessChanged(float progress, boolean fromUserTouch) {
        rotateImageView.setBitmapBrightness(toBrightnessScale(progress));
    }

    @Override
    public void onAngleChanged(float progress, boolean fromUserTouch) {
        if (fromUserTouch) {
            // The angle slider covers 45 degrees at progress 100, and only the change since the
            // last call is applied. For example, moving from 10 to 50 goes from 4.5 to 22.5
            // degrees, a rotateBy of 18. Changes not made by the user are ignored.
            float angle = 45.0f * (progress / 100.0f);
            this.rotateImageView.rotateBy(angle - this.lastAngle);
            this.lastAngle = angle;
        }

    }

    @Override
    public void onScaleChanged(float progress, boolean fromUserTouch) {
        // Scaling is relative as well, and startBrightness holds the last scale progress here:
        // moving from 0 to 20 scales by 1.2, then moving from 20 to 30 scales by 1.1.
        this.rotateImageView.scaleBy(1.0f + (progress - this.startBrightness) / 100.0f);
        this.startBrightness = progress;
    }

    /**
     * Decodes the mask on a worker thread and gives it to RotateImageView on the main thread. An
     * empty or null path leaves the current mask in place.
     */
    public void loadMaskBitmap(final String path) {
        if (!TextUtils.isEmpty(path)) {
            ThreadUtil2.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    maskBitmap = bitmap;
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            rotateImageView.setMaskBitmap(maskBitmap);
                        }
                    });
                }
            });

        }
    }

    /**
     * Batch mode (mode 1): the current paths are preselected in the picker, and
     * CartoonHelper.countUnselected sets how many images may be picked.
     */
    public void addMoreImages() {
        this.mode = 1;
        ArrayList<String> preselect = new ArrayList<>();
        for(CropBitmapAdapter.CropItem item : items){
            preselect.add(item.path);
        }

        int needCount = CartoonHelper.countUnselected(this.picCount, this.extraParam);
        openPicker(needCount, preselect);
    }

    public void pickCropImage() {
        mode = 0;
        openPicker(1, null);
    }

    /**
     * The picker result arrives in onPicked, which reads the mode field, so mode must be set
     * before this call. Multi-select is on even for a single replace, and the max count limits the
     * choice.
     */
    private void openPicker(int pickCount, ArrayList<String> preselects){
        ImagePicker.create(new PhotoPickerCallback())
                .setMaxCount(pickCount)
                .setColumnCount(3)
                .setShowCamera(true)
                .setShowGif(false)
                .setShowVideo(false)
                .setCropEnabled(false)
                .setShowImage(true)
                .setMaxVideoDuration(120000L)
                .setPreviewEnabled(false)
                .setMultiSelect(true)
                .setShowFolder(true)
                .setSelectedImages(new ArrayList<>())
                .setSelectedPaths(preselects)
                .start(getActivity(), new PickResultCallback() {
                    @Override
                    public void onPicked(ArrayList<PickedImage> images) {
                        if (images != null) {
                            ArrayList<String> paths = new ArrayList<>();
                            for (int i = 0; i < images.size(); i++) {
                                String path = images.get(i).path;
                                paths.add(path);
                            }

                            // In mode 0 only the first picked path is used.
                            if (mode == 0) {
                                controlPanel.setSelectedState(false);
                                if (paths.size() > 0) {
                                    applyCropPath(paths.get(0));
                                }
                            } else {
                                if (paths.size() > 0) {
                                    replaceImages(paths);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds one CropResult per successfully processed item. All results share one Rect instance
     * covering 0,0 to 720,1280. The result code is 204 when error is set and -1 otherwise, which
     * is the value of Activity.RESULT_OK.
     */
    private void finishWithResults(Exception error, ArrayList<CropBitmapAdapter.CropItem> outputList) {
        int resultCode = error != null ? 204 : -1;
        Rect cropRect = new Rect();
        CropResult[] cropResults = new CropResult[outputList.size()];
        for (int index = 0; index < outputList.size(); index++) {
            CropBitmapAdapter.CropItem item = outputList.get(index);
            cropRect.left = 0;
            cropRect.right = 720;
            cropRect.top = 0;
            cropRect.bottom = 1280;
            CropResult result = new CropResult();
            result.resultUri = Uri.fromFile(new File(item.outputPath));
            result.type = CropResult.CropType.PIC;
            result.cropRect = cropRect;
            result.errorCode = 0;
            result.error = error;
            result.remark = item.path;
            // Items without a crop state leave the transform fields at their defaults, with
            // enabled not set.
            if (item.cropState != null){
                result.enabled = true;
                result.offsetX = item.cropState.getOffsetX();
                result.offsetY = item.cropState.getOffsetY();
                result.rotation = item.cropState.getRotation();
                result.tilt = item.cropState.getTilt();
                result.scaleX = item.cropState.getScaleX();
                result.scaleY = item.cropState.getScaleY();
            }

            cropResults[index] = result;
        }

        // The delayed call can run after the fragment has left its activity, so the activity is
        // checked for null. The original intent extras are copied, so the caller gets them back
        // along with "crop_image_result_array".
        if (getActivity() != null){
            Intent intent = new Intent();
            intent.putExtras(getActivity().getIntent());
            intent.putExtra("crop_image_result_array", cropResults);
            getActivity().setResult(resultCode, intent);
            getActivity().finish();
        }
    }

    /**
     * Returns the base dir + "tmp/ae/" + remark + current millis + ".jpg", creating the folder
     * first. A null remark is treated as empty.
     */
    public static String createTempPath(String remark) {
        if (remark == null) {
            remark = "";
        }
        String localPath = AppConfig.getBaseDir() + "tmp/ae/";
        File dir = new File(localPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        localPath += remark + System.currentTimeMillis() + ".jpg";
        return localPath;
    }

    /**
     * Shows or hides the border with the first tip; tipMode is not changed here.
     */
    private void setBorderVisible(boolean borderVisible) {
        if (borderVisible) {
            this.tipBorder.setVisibility(View.VISIBLE);
            this.tipBackground.setVisibility(View.VISIBLE);
            this.tipIcon1.setVisibility(View.VISIBLE);
            this.tipText1.setVisibility(View.VISIBLE);
        } else {
            this.tipBorder.setVisibility(View.GONE);
            this.tipBackground.setVisibility(View.GONE);
            this.tipIcon1.setVisibility(View.GONE);
            this.tipText1.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the second tip. tipMode becomes true for either argument, so once the second
     * tip is reached, the next tap on the background takes the panel-opening branch in onClick.
     */
    private void setTipVisible(boolean tipVisible) {
        this.tipMode = true;
        if (tipVisible) {
            this.tipBorder.setVisibility(View.VISIBLE);
            this.tipBackground.setVisibility(View.VISIBLE);
            this.tipIcon2.setVisibility(View.VISIBLE);
            this.tipText2.setVisibility(View.VISIBLE);
        } else {
            this.tipBorder.setVisibility(View.GONE);
            this.tipBackground.setVisibility(View.GONE);
            this.tipIcon2.setVisibility(View.GONE);
            this.tipText2.setVisibility(View.GONE);
        }
    }

    /**
     * A single mask serves every slot. Otherwise each slot uses its own mask, and slots past the
     * end reuse the last one: three masks and index 5 give maskPaths[2]. Null masks or a negative
     * index give null.
     */
    private String getMaskPath(int index){
        String maskPath = null;
        if (this.maskPaths != null && index >= 0){
            if (this.maskPaths.length == 1){
                maskPath = this.maskPaths[0];
            } else if (index < this.maskPaths.length){
                maskPath = this.maskPaths[index];
            } else if (this.maskPaths != null) {
                maskPath = this.maskPaths[this.maskPaths.length - 1];
            }
        }

        return maskPath;
    }

    /**
     * Presenter bound to this fragment; it adds nothing to MvpPresenter.
     */
    class DiyImageHandlePresenter extends MvpPresenter<DiyImageHandleFragment> {}

    private CropBitmapAdapter adapter;
    private Handler handler;
    private Bitmap maskBitmap;
    private int bgColor;
    private Exception error;
    RotateImageView rotateImageView;
    TextView cropFinishButton;
    TextView addButton;
    ViewGroup rootLayout;
    ControlPanel controlPanel;
    String[] cropPaths;
    String[] maskPaths;
    RelativeLayout progressBackground;
    ArcProgress progressView;
    RecyclerView recyclerView;
    ImageView backButton;
    View tipBackground;
    View tipBorder;
    View tipIcon1;
    View tipText1;
    View tipIcon2;
    View tipText2;
    TemplateBean.ExtraParam extraParam;
    /**
     * Crop results from the arguments, indexed by slot; an entry is cleared when that slot's
     * picture changes.
     */
    CropResult[] cropResults;
    CartoonHelper templateHelper;

    /**
     * False while the first tip is up, and true once the second tip has been reached.
     */
    private boolean tipMode = false;
    /**
     * replaceImages replaces this list as a whole; each entry's index equals its position.
     */
    private ArrayList<CropBitmapAdapter.CropItem> items = new ArrayList<>();
    /**
     * -1 until applySelection picks the first item; it is also the slot that applyCropPath and
     * refreshItem act on.
     */
    private int selectedIndex = -1;
    /**
     * Lets setPanelVisible(false) close only a panel that is open.
     */
    private boolean panelShown = false;
    private float startBrightness = 0.0F;
    private float lastAngle = 0.0F;
    /**
     * Number of picture slots; 1 in single-URI mode.
     */
    private int picCount = 0;
    /**
     * 0 for a single replace and 1 for a batch pick; the picker callback reads it.
     */
    int mode = 0;
    /**
     * Zero-based position where processImages stopped; written on the worker thread and read in
     * the toast runnable.
     */
    int failIndex = 0;
    int rotation = 0;
    boolean processFailed = false;
}
