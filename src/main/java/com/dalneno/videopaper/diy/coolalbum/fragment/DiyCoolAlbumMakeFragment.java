/*
 * A photo-and-template screen that shows a live animated preview and exports it as a video.
 * initView reads the template and the picked photo paths from the fragment arguments. It builds a
 * draggable horizontal photo strip and a template strip, and creates a converter whose listener
 * callbacks drive the loading hint, preview playback and the export result. Photo and template
 * changes go through refreshPreview, which clears previewReady and starts a new load;
 * onLoadFinished sets it again and starts playback. previewReady and exporting together, through
 * isExportable, gate editing, adding photos, resuming and exporting. A successful export saves a
 * wallpaper item, posts an event and opens the preview screen.
 */
package com.dalneno.videopaper.diy.coolalbum.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.activity.multi.MultiImagePickerActivity;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.rv.ItemDragCallback;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.corelib.widget.CustomGridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CoverPathHelper;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.diy.coolalbum.adapter.DiyCoolAlbumTemplateAdapter;
import com.dalneno.videopaper.diy.coolalbum.adapter.SelectedPicsAdapter;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterDrawConfig;
import com.dalneno.videopaper.photopicker.PhotoPickerCallback;
import com.dalneno.videopaper.service.plugin.PluginShareHelper;

import nordaria.common.ToastUtil;
import nordaria.data.SubscribeUserStore;
import nordaria.picker.PickedImage;
import nordaria.picker.PickResultCallback;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.event.EventBus;
import nordaria.coolalbum.DiyCoolAlbumMakeContract;
import nordaria.coolalbum.DiyCoolAlbumMakePresenter;
import nordaria.coolalbum.TemplateRepository;
import nordaria.log.ErrorLogger;
import nordaria.converter.CoolAlbumConverter;

import java.util.ArrayList;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * 酷炫影集视频制作界面
 */
public class DiyCoolAlbumMakeFragment extends
        BaseFragment {

    @Bind(R.id.load_state_view) LoadStateView loadStateView;
    @Bind(R.id.img_preview_big) ImageView staticPicPreviewView;
    @Bind(R.id.at_player_view) LottieAnimationView playerView;

    @Bind(R.id.select_pic_layout) View selectPicLayout;
    @Bind(R.id.select_pic_image_view) ImageView selectPicIv;
    @Bind(R.id.select_pic_text) TextView selectPicTv;
    @Bind(R.id.select_template_layout) View selectTemplateLayout;
    @Bind(R.id.select_template_image_view) ImageView selectTemplateIv;
    @Bind(R.id.select_template_text) TextView selectTemplateTv;

    @Bind(R.id.pics_container) View picsContainer;
    @Bind(R.id.ll_template_list_container) View templateListContainer;
    @Bind(R.id.selected_pics_rv) RecyclerView selectedPicsRv;
    @Bind(R.id.selected_pics_add) View selectPicAdd;
    @Bind(R.id.tv_recommended) TextView recommendedTextView;
    @Bind(R.id.img_has_music) View imgHasMusic;

    /**
     * Horizontal strip of templates, filled by templateAdapter.
     */
    @Bind(R.id.dthl_template_h_list) RecyclerView temlatesRv;
    /**
     * Overlay and arc bar for export progress, shown when export starts and hidden in
     * onExportFinished.
     */
    @Bind(R.id.covert_progress_bg) View convertProgressBg;
    @Bind(R.id.covert_progress) ArcProgress convertProgressBar;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_separator) View toolbarSeparator;

    private DiyCoolAlbumTemplateAdapter templateAdapter;
    private CoolAlbumConverter converter;
    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs the
     * fragment; converter callbacks use it to run their view updates there.
     */
    private Handler uiHandler = new Handler();
    private boolean converterIdle = true;
    /**
     * False from each refreshPreview load request until onLoadFinished; starting false means
     * nothing can be edited or exported before the first load completes.
     */
    private boolean previewReady = false;
    /**
     * True from the compose click until onExportFinished; the exit dialog checks it to cancel a
     * running export.
     */
    private boolean exporting = false;

    /**
     * Current template; its category and id locate the directory the converter loads, and its id
     * tags the saved video.
     */
    private TemplateBean template;
    /**
     * Paths of the picked photos, taken from the arguments, then cleared and refilled in place by
     * each picker result before being handed to the adapter again.
     */
    private ArrayList<String> selectedPics;
    private SelectedPicsAdapter selectedPicsAdapter;

    /**
     * Created on the first showExitDialog call and reused afterwards.
     */
    private CommonDialog exitDialog;

    @Override
    protected BasePresenter initPresenter() {
        // Delegates to createPresenter, so a subclass can override that method to supply its own
        // presenter.
        return createPresenter();
    }

    protected DiyCoolAlbumMakePresenter createPresenter() {
        return new DiyCoolAlbumMakePresenter();
    }

    @Override
    protected View createContentView() {
        View rootView = View.inflate(getActivity(), R.layout.diy_coolalbum_make_fragment, null);
        // Every @Bind field stays null until this bind runs, so no view field may be touched
        // before createContentView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initView(ViewGroup group) {
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        // In this class, state 1 is set together with a loading hint and state 0 once loading
        // finishes.
        loadStateView.setState(0);
        template = getArguments().getParcelable("extra_data");
        selectedPics = getArguments().getStringArrayList("extra_selected_pics");
        // The photo strip, drag support and converter exist only when photo paths came in the
        // arguments. Without them, converter and selectedPicsAdapter stay null, and the null
        // checks in refreshPreview, onResume, onPause, onDestroyView, the compose click and the
        // exit dialog cover that case.
        if (selectedPics != null) {
            switchTab(selectPicLayout.getId());
            LinearLayoutManager selectedPicsLayoutManager = new LinearLayoutManager(getActivity());
            selectedPicsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            selectedPicsRv.setLayoutManager(selectedPicsLayoutManager);
            selectedPicsAdapter = new SelectedPicsAdapter(getActivity(), selectedPics);
            selectedPicsAdapter.setListener(new SelectedPicsAdapter.SelectedPicsListener() {
                @Override
                public void onPicsChanged() {
                    // 15 photos is the cap: at 15 or more the add button is hidden, and INVISIBLE
                    // keeps its layout space. The same check is repeated after setup and after
                    // each picker result.
                    if (selectedPicsAdapter.getItemCount() >= 15) {
                        selectPicAdd.setVisibility(View.INVISIBLE);
                    } else {
                        selectPicAdd.setVisibility(View.VISIBLE);
                    }
                    refreshPreview();
                }

                @Override
                public boolean canEdit() {
                    // The adapter asks this before allowing edits, so photos can't change while a
                    // preview is loading or an export is running.
                    return isExportable();
                }
            });
            selectedPicsRv.setAdapter(selectedPicsAdapter);
            // ItemDragCallback wraps the adapter so items in the strip can be dragged to reorder
            // them.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragCallback(selectedPicsAdapter));
            itemTouchHelper.attachToRecyclerView(selectedPicsRv);
            if (selectedPicsAdapter.getItemCount() >= 15) {
                selectPicAdd.setVisibility(View.INVISIBLE);
            } else {
                selectPicAdd.setVisibility(View.VISIBLE);
            }
            converter = new CoolAlbumConverter(getActivity(), new CoolAlbumConverter.ConverterListener() {
                @Override
                public void onExportProgress(float progress) {
                    // The callback can arrive after the fragment is detached; returning early
                    // keeps it from touching views that are gone.
                    if (getActivity() == null) {
                        return;
                    }
                    converterIdle = false;
                    try {
                        // The progress fraction is scaled to a whole percent, truncating: 0.375
                        // becomes (int) 37.5 = 37. Any exception from the bar is logged rather
                        // than thrown back into the converter.
                        convertProgressBar.setProgress((int) ((float) 100 * progress));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onLoadProgress(final float progress) {
                    if (getActivity() == null) {
                        return;
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hint is the loading text plus a percent, e.g. progress 0.5 gives the
                            // text followed by "50%".
                            loadStateView.setLoadingHint(AppGlobals.getAppContext().getResources()
                                    .getString(R.string.loading_ing) + (int) (progress * 100) + "%");
                            loadStateView.setState(1);
                        }
                    });
                }

                @Override
                public void onExportFinished(final int code, final String path, final Bitmap cover) {
                    // Both flags are reset at once, before the posted runnable, so isExportable
                    // can return true again as soon as the callback returns.
                    converterIdle = true;
                    exporting = false;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (convertProgressBg != null) {
                                convertProgressBg.setVisibility(View.GONE);
                            }
                            // Code 0 counts as success, code 5 ends with no message, and every
                            // other code is inserted into the failure message.
                            if (code == 0) {
                                ToastUtil.show(AppGlobals.getAppContext(), R.string.diy_make_success);
                                String templateId;
                                // The id comes from the template if one is set, otherwise from the
                                // "extra_temp_id" argument. If it is null or empty, saving and
                                // preview are skipped even though the success toast has already
                                // shown.
                                if (template != null) {
                                    templateId = "" + template.id;
                                } else {
                                    templateId = getArguments().getString("extra_temp_id");
                                }
                                if (!TextUtils.isEmpty(templateId)) {
                                    // The cover bitmap is saved next to the video path. The
                                    // resulting item is added to the subscribed store, and the
                                    // "event_diy_save" event announces it before the preview
                                    // screen opens.
                                    WallpaperItem wpi = WallpaperItem.createDiyVideo(path, CoverPathHelper.saveCover(cover, path), "" + templateId);
                                    SubscribeUserStore.getInstance().add(wpi);
                                    EventBus.getInstance().post("event_diy_save", (Bundle) null);
                                    DiyMakePreviewActivity.startPreview(AppGlobals.getAppContext(), true, path, true, templateId);
                                }
                            } else if (5 != code) {
                                ToastUtil.showText(AppGlobals.getAppContext(), AppGlobals.getResources().getString(R.string.diy_make_coolalbum_failure, code));
                            }
                        }
                    });
                }

                @Override
                public void onLoadFinished(int code) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Set before the posted runnable runs, so exporting is already allowed while
                    // the placeholder image is still visible.
                    previewReady = true;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (staticPicPreviewView != null) {
                                staticPicPreviewView.setVisibility(View.INVISIBLE);
                            }
                            loadStateView.setState(0);
                            // Playback starts only after the placeholder is hidden and the loading
                            // view cleared.
                            converter.play();
                        }
                    });
                }
            }, AppConfig.SOURCE_TEMP_COOLALBUM_DIR);
            // The converter renders the preview animation into this Lottie view.
            converter.attachPlayerView(playerView);
        }
        LinearLayoutManager templatesLayoutmanager = new LinearLayoutManager(getActivity());
        templatesLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);

        CustomGridItemDecoration templatesDecoration = new CustomGridItemDecoration();
        // Three units of spacing on each side of every template item.
        templatesDecoration.setSpacing(3, 3, 3, 3);
        temlatesRv.addItemDecoration(templatesDecoration);

        temlatesRv.setLayoutManager(templatesLayoutmanager);
        // The cast requires the presenter returned by createPresenter to implement
        // DiyCoolAlbumMakeContract; otherwise it throws ClassCastException here.
        templateAdapter = new DiyCoolAlbumTemplateAdapter(getActivity(), template, (DiyCoolAlbumMakeContract) presenter);
        temlatesRv.setAdapter(templateAdapter);
        // A starting template marks its item as selected and triggers the first preview load.
        if (template != null) {
            templateAdapter.setSelectedTemplateId(template.id);
            refreshPreview();
        }
        templateAdapter.loadTemplates();

        if (template != null) {
            // Fills the recommended-photo hint with the template's recommendPicCount as text.
            String hint = String.format(getString(R.string.diy_coolalbum_pic_hint_format),
                    template.recommendPicCount + "");
            recommendedTextView.setText(hint);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        this.setHasOptionsMenu(true);//显示menu栏
        initToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The preview's grandparent sets the available height, and the 9:16 size is recomputed
            // each time the fragment becomes visible.
            View parent = (View) staticPicPreviewView.getParent().getParent();
            syncPreviewSize(parent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the converter and template adapter together with the view; either may be null
        // if setup did not create it.
        if (converter != null) {
            converter.release();
        }
        if (templateAdapter != null) {
            templateAdapter.release();
        }
    }

    /**
     * Null is ignored. A new template reloads the preview, but the template strip selection and
     * the hint text are left as they were.
     */
    public void setTemplate(TemplateBean bean) {
        if (bean != null) {
            this.template = bean;
            refreshPreview();
        }
    }

    public boolean isExportable() {
        // True only when a preview has loaded and no export is running; e.g. after the compose
        // click sets exporting, this is false until onExportFinished.
        return previewReady && !exporting;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (converter != null) {
            // Playback resumes only when exportable, so a pending load or an export isn't resumed
            // here; pausing, by contrast, always happens.
            if (isExportable()) {
                converter.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (converter != null) {
            converter.pause();
        }
    }

    /**
     * Shows the placeholder and a 0% loading hint first, then starts a converter load with the
     * current photos and the template's directory. The load only starts when the photo strip
     * exists.
     */
    private void refreshPreview() {
        staticPicPreviewView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);
        staticPicPreviewView.setImageResource(R.drawable.ic_loading_placehold);
        loadStateView.setLoadingHint(AppGlobals.getResources().getString(R.string.loading_ing) + "0%");
        loadStateView.setState(1);

        if (selectedPicsAdapter != null) {
            // Cleared before loading so that edits and export stay blocked until onLoadFinished
            // reports the new preview.
            previewReady = false;
            converter.load(selectedPicsAdapter.getPics(), TemplateRepository.getTemplateDir(template.category, template.id));
        }
    }

    /**
     * Puts both tabs back to their normal look; switchTab then highlights one.
     */
    private void resetTabs() {
        selectPicLayout.setBackgroundColor(AppGlobals.getResources().getColor(R.color.transparent));
        selectPicIv.setImageResource(R.drawable.diy_coolalbum_pic_normal);
        selectPicTv.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
        selectTemplateLayout.setBackgroundColor(AppGlobals.getResources().getColor(R.color.transparent));
        selectTemplateIv.setImageResource(R.drawable.diy_coolalbum_template_normal);
        selectTemplateTv.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
    }

    private void switchTab(int id) {
        resetTabs();
        // An unknown id leaves both tabs in their normal look and both containers unchanged.
        switch (id) {
            case R.id.select_pic_layout:
                selectPicLayout.setBackgroundColor(AppGlobals.getResources().getColor(R.color.input_box_solid));
                selectPicIv.setImageResource(R.drawable.diy_coolalbum_pic_selected);
                selectPicTv.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));
                picsContainer.setVisibility(View.VISIBLE);
                templateListContainer.setVisibility(View.GONE);
                //预览界面选择图片点击
                Analytics.onEvent(AppGlobals.getContext(), 32400008, R.string.coolalbum_make_preview_click_tab_pic);
                break;
            case R.id.select_template_layout:
                selectTemplateLayout.setBackgroundColor(AppGlobals.getResources().getColor(R.color.input_box_solid));
                selectTemplateIv.setImageResource(R.drawable.diy_coolalbum_template_selected);
                selectTemplateTv.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));
                picsContainer.setVisibility(View.GONE);
                templateListContainer.setVisibility(View.VISIBLE);
                //预览界面选择模板点击
                Analytics.onEvent(AppGlobals.getContext(), 32400008, R.string.coolalbum_make_preview_click_tab_template);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.select_pic_layout, R.id.selected_pics_add, R.id.select_template_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_pic_layout:
            case R.id.select_template_layout:
                switchTab(v.getId());
                break;
            case R.id.selected_pics_add:
                // While a preview loads or an export runs, the picker is not opened; a toast
                // explains why.
                if (!isExportable()) {
                    Toast.makeText(AppGlobals.getContext(), R.string.diy_coolalbum_effect_loading, Toast.LENGTH_SHORT).show();
                } else {
                    //预览界面选择图片的加号点击
                    Analytics.onEvent(AppGlobals.getContext(), 32400008, R.string.coolalbum_make_preview_click_add);
                    // Static field set before launching the picker, so it applies to the next
                    // picker that opens.
                    MultiImagePickerActivity.sourcePageId = 32400007;
                    // The limit defaults to 15 and is replaced by the template's recommended count
                    // when that is positive: recommendPicCount 8 gives 8, and 0 keeps 15. At least
                    // 3 photos must be picked.
                    int maxNumPic = 15;
                    if (template != null && template.recommendPicCount > 0) {
                        maxNumPic = template.recommendPicCount;
                    }
                    ImagePicker
                            .create(new PhotoPickerCallback())
                            .maxCount(maxNumPic)
                            .minCount(3)
                            .setShowCamera(false)
                            .setCropEnabled(false)
                            .setShowVideo(false)
                            .setMultiSelect(true)
                            .setMaxVideoDuration(120000L)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .setShowOriginal(true)
                            .selectedVideos(new ArrayList())
                            .setSelectedPaths(selectedPics)
                            .start(getActivity(), new PickResultCallback() {
                                @Override
                                public void onPicked(ArrayList<PickedImage> images) {
                                    // A null result changes nothing. Otherwise the list is rebuilt
                                    // in picker order, pushed to the adapter, the add button is
                                    // re-checked against the cap, and the preview is reloaded.
                                    if (images != null) {
                                        selectedPics.clear();
                                        for (int i = 0; i < images.size(); i++) {
                                            selectedPics.add(images.get(i).path);
                                        }
                                        selectedPicsAdapter.setPics(selectedPics);
                                        if (selectedPicsAdapter.getItemCount() >= 15) {
                                            selectPicAdd.setVisibility(View.INVISIBLE);
                                        } else {
                                            selectPicAdd.setVisibility(View.VISIBLE);
                                        }
                                        refreshPreview();
                                    }
                                }
                            });
                }
                break;
        }
    }

    public boolean isExitConfirmRequired() {
        // Always true, so a back press always asks for confirmation.
        return true;
    }

    private void initToolbar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls lead to showExitDialog, which only shows the dialog when it isn't
                // already showing.
                handleBackPress();
                showExitDialog();
            }
        });
        toolbar.inflateMenu(R.menu.toolbar_compose_menu);
        // The "next" menu item uses a custom action view; clicks are taken on its inner text view
        // rather than through onOptionsItemSelected.
        View nextView = toolbar.getMenu().findItem(R.id.action_next).getActionView().findViewById(R.id.tv_custom_menu);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //预览界面保存点击
                Analytics.onEvent(AppGlobals.getContext(), 32400008, R.string.coolalbum_make_preview_click_compose);
                if (!isExportable()) {
                    Toast.makeText(AppGlobals.getAppContext(), R.string.diy_coolalbum_effect_loading, Toast.LENGTH_SHORT).show();
                } else {
                    if (converter != null) {
                        // exporting is set before export is called, so isExportable turns false
                        // immediately and blocks a second click, edits and the add button.
                        convertProgressBg.setVisibility(View.VISIBLE);
                        exporting = true;
                        // The output path is built by the presenter with the "coolalbum_" prefix.
                        converter.export(DiyCoolAlbumMakePresenter.buildPublishPath("coolalbum_"));
                    }
                }
            }
        });
        toolbarSeparator.setVisibility(View.GONE);

        // Sizes the preview once at setup; onHiddenChanged repeats this when the fragment is shown
        // again.
        View parent = (View) staticPicPreviewView.getParent().getParent();
        syncPreviewSize(parent);

        // Draws white center content on the arc with the given size value.
        convertProgressBar.setOnCenterDraw(new CenterDrawConfig(Color.WHITE, 50));
    }

    public boolean handleBackPress() {
        if (isExitConfirmRequired()) {
            showExitDialog();
        }
        return true;
    }

    private void syncPreviewSize(final View parent) {
        // Waits for a layout pass so the parent's height is measured. The listener removes itself
        // first, so it runs once per call.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewH = parent.getHeight();
                // 9:16 preview width for the parent's height
                int videoW = (int) (viewH * 0.5625F);
                Log.e("pdw", "hidden,width, height:" + videoW + "," + viewH);
                ViewGroup.LayoutParams iamgeParams = staticPicPreviewView.getLayoutParams();
                iamgeParams.width = videoW;
                iamgeParams.height = viewH;
                staticPicPreviewView.setLayoutParams(iamgeParams);

                ViewGroup.LayoutParams params = playerView.getLayoutParams();
                params.width = videoW;
                params.height = viewH;
                playerView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean result;
        // Without a template, no share is attempted and the item goes straight to the base class.
        if (template == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.menu_template_share:
                // Shares through the plugin helper with type 4, the template title and its id as
                // text.
                PluginShareHelper.share(getActivity().getApplicationContext(), 4, "", template.title, "", template.id + "");
                break;
            default:
                break;
        }
        result = super.onOptionsItemSelected(item);
        return result;
    }

    private void showExitDialog() {
        // The dialog is built once and reused on later calls.
        if (exitDialog == null) {
            exitDialog = new CommonDialog.AlertDialogBuilder(getActivity())
                    .setTitle(R.string.common_tip)
                    .setMessage(R.string.diy_coolalbum_exit_message)
                    .setPositiveButton(R.string.common_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaving while an export is running cancels it before the activity
                            // finishes.
                            if (converter != null && exporting) {
                                converter.cancelExport();
                            }
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
                        // Empty listener; this button performs no action of its own here.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
        }
        // Prevents showing a dialog that is already on screen.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }

    }

}
