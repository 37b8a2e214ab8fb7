/*
 * Shows a preview of one cool-album video template, plays it in a shared player and lets the user
 * start making an album from it. The template comes from the "extra_data" argument, from
 * setTemplate, or from the list given to showTemplateList after loadData asks the presenter for
 * data. Tapping make checks login and VIP state, then startMake asks the presenter to prepare or
 * download the template. The public callbacks onMakeStart, onMakeProgress, onTemplateDownloaded
 * and onMakeError drive the make button; a finished download opens the image picker and then the
 * make screen. Playback starts in onResume and stops in onPause.
 */
package com.dalneno.videopaper.diy.coolalbum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.activity.multi.MultiImagePickerActivity;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyTempHorizontalListView;
import com.dalneno.videopaper.activity.diymake.view.ProgressView;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumListActivity;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumMakeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.photopicker.PhotoPickerCallback;
import com.dalneno.videopaper.service.plugin.PluginShareHelper;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.google.android.exoplayer2.video.VideoListener;

import nordaria.app.AppGlobals;
import nordaria.bus.RxBus;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.coolalbum.DiyCoolAlbumPresenter;
import nordaria.dialog.ConfirmDialog;
import nordaria.callback.ResultCallback;
import nordaria.log.ErrorLogger;
import nordaria.picker.PickedImage;
import nordaria.subscriber.LoadError;
import nordaria.picker.PickResultCallback;
import nordaria.subscription.Subscription;
import nordaria.session.LoginHelper;

import java.util.ArrayList;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * The fragment has two modes. In single-template mode the arguments carry a template id or a
 * template, and a VIP description is shown. In list mode a horizontal template list is filled and
 * the description is hidden.
 */
public class DiyCoolAlbumFragment extends BaseFragment {

    @Bind(R.id.at_player_view)
    AutosizeTexture playerView;
    @Bind(R.id.img_has_music)
    View imgHasMusic;
    @Bind(R.id.img_preview_big)
    ImageView staticPicPreviewView;
    @Bind(R.id.tv_make)
    ProgressView makeNowView;
    @Bind(R.id.img_play_btn)
    View playBtn;
    @Bind(R.id.dthl_template_h_list)
    DiyTempHorizontalListView tempHorizontalListView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_separator)
    View toolbarSeparator;
    @Bind(R.id.tv_vip_charge_desc1)
    TextView tvVipChargeDescView1;
    @Bind(R.id.tv_vip_charge_desc2)
    TextView tvVipChargeDescView2;
    @Bind(R.id.layout_vip_charge_desc)
    View layoutVipChargeDescView;
    @Bind(R.id.ll_template_list_container)
    View templateListContainer;

    /**
     * Only showMobileDataDialog sets this to true, and nothing resets it, so the mobile-data
     * dialog appears at most once per fragment instance.
     */
    private boolean mobileDataDialogShown = false;     //是否已经询问过
    /**
     * Set by the play button or by confirming the dialog; once true, a first frame on mobile data
     * no longer stops playback.
     */
    private boolean userPlayRequested = false;        //用户是否请求播放视频
    private boolean interactive = true;

    /**
     * Created in initViews and released in onDestroyView, so VIP updates never reach views that
     * have been torn down.
     */
    Subscription subscription;

    /**
     * Reset in onMakeStart and counted up on each progress callback to throttle redraws of the
     * make button.
     */
    private int progressCounter;
    private int cropRequestCode = 100;
    private String playTag = "diy_make_play";    //播放tag
    /**
     * Currently selected template; null until arguments, setTemplate or the list supply one.
     * updateViews and updateVipChargeDesc read it without a null check, so callers must ensure it
     * is set.
     */
    private TemplateBean template;

    /**
     * Delegates to an overridable factory; other methods cast presenter to DiyCoolAlbumPresenter,
     * so an override must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createTemplatePresenter();
    }

    protected DiyCoolAlbumPresenter createTemplatePresenter() {
        return new DiyCoolAlbumPresenter();
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; ButterKnife then fills every @Bind field, so none of those
        // views may be used before this runs.
        View view = View.inflate(getActivity(), R.layout.diy_coolalbum_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews(ViewGroup views) {
        // Passes false for replay because onResume starts playback for a template supplied here.
        template = (TemplateBean) getArguments().getParcelable("extra_data");
        if (template != null) {
            updateViews(false);
        }

        reportViewEvent(views);

        // Any VipInfo posted on the bus rebuilds the VIP text. isAdded guards against events that
        // arrive while the fragment is detached.
        subscription = RxBus.getInstance().toObservable(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
            @Override
            public void onResult(VipInfo vipInfo) {
                if(isAdded() && template != null) {
                    updateVipChargeDesc();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // With a non-empty id, templates for that id are loaded. With no id and no "extra_data",
        // the generic resource list is loaded. With only "extra_data", nothing is requested,
        // because initViews already took the template from the arguments.
        String templateId = getArguments().getString("extra_temp_id", "");
        if (!TextUtils.isEmpty(templateId)) {
            ((DiyCoolAlbumPresenter) presenter).loadModuleTemplates(getActivity(), templateId);
        } else {
            if (!getArguments().containsKey("extra_data")) {
                ((DiyCoolAlbumPresenter) presenter).loadResourceList(getActivity(), 80031);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        setupToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The preview image's grandparent is the container whose height sets the preview size,
            // so the container is measured again whenever the fragment becomes visible.
            adjustPreviewSize((View) staticPicPreviewView.getParent().getParent());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * A null template is ignored. Otherwise the views are refreshed and the new video plays at
     * once.
     */
    public void setTemplate(TemplateBean template){
        if (template != null) {
            this.template = template;
            updateViews(true);
        }
    }

    public void showTemplateList(final ArrayList<TemplateBean> templates) {
        // Each item carries its TemplateBean in the view tag. Clicking the already selected
        // instance is ignored, because the check compares references.
        templateListContainer.setVisibility(View.VISIBLE);
        tempHorizontalListView.setTempList(true, templates, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TemplateBean temp = (TemplateBean) v.getTag();
                if (template != temp) {
                    template = temp;
                    updateViews(true);
                    Analytics.onEvent(getActivity(), 32400004, R.string.coolalbum_make_click_template);
                }
            }
        });
        // For a non-empty list, the first template is selected after a 200 ms delay posted on the
        // toolbar, so it runs later on the UI thread. A null or empty list gets no automatic
        // selection.
        if (templates != null && !templates.isEmpty()) {
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    template = templates.get(0);
                    updateViews(true);
                    tempHorizontalListView.setSelectedPosition(0);
                }
            }, 200);
        }
    }

    /**
     * Only when the screen was opened with a template id does an error show a toast and close the
     * activity; in the other modes errors are ignored.
     */
    public void onDataError(LoadError e) {
        if(!TextUtils.isEmpty(getArguments().getString("extra_temp_id", ""))){
            ToastUtil2.show(getActivity(), R.string.diy_make_data_error);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playCurrentTemplate();
        Log.e("pdw", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    private void playCurrentTemplate() {
        if (template != null) {
            playVideo(template.videoUrl);
        }
    }

    /**
     * Does nothing when no template is set; otherwise it pauses, then stops, the shared player.
     */
    private void stopPlayback() {
        if (template != null) {
            VideoPlayerManager.getInstance().pause();
            VideoPlayerManager.getInstance().stop();
        }
    }

    /**
     * The placeholder image covers the player until onRenderedFirstFrame hides it. With replay
     * false, playback is left to onResume.
     */
    private void updateViews(boolean replay) {
        staticPicPreviewView.setVisibility(View.VISIBLE);
        if (template.hasMusic) {
            imgHasMusic.setVisibility(View.VISIBLE);
        } else {
            imgHasMusic.setVisibility(View.GONE);
        }
        playerView.setVisibility(View.VISIBLE);

        staticPicPreviewView.setImageResource(R.drawable.ic_loading_placehold);
        if (replay) {
            playVideo(template.videoUrl);
        }

        updateVipChargeDesc();
    }

    /**
     * Cases, single-template mode only: a VIP template shows super-VIP text for a logged-in super
     * VIP, VIP text for a logged-in VIP, and purchase links otherwise; a non-VIP template shows
     * trial text. Super VIP is checked first, so a user flagged as both sees the super-VIP text.
     * In list mode the block is hidden.
     */
    private void updateVipChargeDesc(){
        if(isSingleTemplateMode()){
            layoutVipChargeDescView.setVisibility(View.VISIBLE);

            if(template.vip){      //指定该模板是VIP模板才显示VIP充值信息
                if(LoginManager.getInstance().isLogin()){
                    if(AppPreferences.getInstance().isSuperVip()){
                        tvVipChargeDescView1.setVisibility(View.INVISIBLE);
                        tvVipChargeDescView2.setVisibility(View.VISIBLE);
                        tvVipChargeDescView2.setText(R.string.vip_charge_desc_when_is_super_vip);
                    } else if(AppPreferences.getInstance().isVip()){
                        tvVipChargeDescView1.setVisibility(View.INVISIBLE);
                        tvVipChargeDescView2.setVisibility(View.VISIBLE);
                        tvVipChargeDescView2.setText(R.string.vip_charge_desc_when_is_vip);
                    } else{
                        showVipChargeText();
                    }
                } else {
                    showVipChargeText();
                }
            } else {
                tvVipChargeDescView1.setVisibility(View.INVISIBLE);
                tvVipChargeDescView2.setVisibility(View.VISIBLE);
                tvVipChargeDescView2.setText(R.string.diy_make_trial_temp_desc);
            }
        } else {
            layoutVipChargeDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Colors and makes clickable the first 5 and 7 characters of the two strings. setSpan throws
     * if a string is shorter than that, and 33 is the value of SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private void showVipChargeText(){      //修改VIP价格文本
        tvVipChargeDescView1.setVisibility(View.VISIBLE);
        tvVipChargeDescView2.setVisibility(View.VISIBLE);

        String message1 = getString(R.string.vip_charge_desc);
        SpannableString spannableString1 = new SpannableString(message1);
        ForegroundColorSpan theme = new ForegroundColorSpan(getResources().getColor(R.color.diy_make_btn_bg));
        spannableString1.setSpan(theme, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Analytics.onEvent(AppGlobals.getContext(), 32400005, R.string.coolalbum_single_detail_buy_vip);
                VipChargeActivity.startVipCharge(getActivity());
            }

            // Overriding updateDrawState without calling super skips ClickableSpan's link color
            // and underline, so the ForegroundColorSpan alone gives the text its color.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 5, 33);
        tvVipChargeDescView1.setText(spannableString1);
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without it
        // onClick never fires.
        tvVipChargeDescView1.setMovementMethod(LinkMovementMethod.getInstance());

        String message2 = getString(R.string.vip_super_charge_desc);
        SpannableString spannableString2 = new SpannableString(message2);
        theme = new ForegroundColorSpan(getResources().getColor(R.color.diy_make_btn_bg));
        spannableString2.setSpan(theme, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Analytics.onEvent(AppGlobals.getContext(), 32400005, R.string.coolalbum_single_detail_buy_super_vip);
                VipChargeActivity.startVipChargeAtTab(getActivity(), 1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, 7, 33);
        tvVipChargeDescView2.setText(spannableString2);
        tvVipChargeDescView2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Make flow: analytics are sent before the null check, so failed taps are also counted. A VIP
     * template needs login and then VIP or super VIP, and otherwise a toast is shown and the
     * charge screen opens. A non-VIP template needs only login. Either path then calls startMake.
     */
    @OnClick({R.id.tv_make, R.id.img_play_btn, R.id.more_btn})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.more_btn:
                openTemplateList();
                break;
            case R.id.img_play_btn:
                // The flag is set before playing so that the first-frame mobile-network check does
                // not stop this playback again.
                userPlayRequested = true;
                playCurrentTemplate();
                break;
            case R.id.tv_make:
                reportClickBegin(v.getContext());
                if (template == null) {
                    ToastUtil2.show(getActivity(), R.string.diy_make_template_null);
                    return;
                }

                boolean login = LoginManager.getInstance().isLogin();
                if(template.vip) {
                    if(!login) {
                        LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
                    } else if(!AppPreferences.getInstance().isVip() && !AppPreferences.getInstance().isSuperVip()){
                        ToastUtil2.show(getActivity(), R.string.diy_make_vip_charge_first);
                        VipChargeActivity.startVipCharge(getActivity());
                    } else {
                        startMake();
                    }
                } else {
                    if(!login) {
                        LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
                    }else {
                        startMake();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the list, button and label to the same idle state that setupToolbar sets up, so the
     * user can retry.
     */
    public void onMakeError(int traceId, Exception e) {
        Log.e("pdw", "template makeNow failed:" + e.getLocalizedMessage());
        ToastUtil2.showMessage(getActivity(), "下载模板时出现了点问题:" + e.getMessage());
        tempHorizontalListView.setLocked(false);
        makeNowView.setEnabled(true);
        makeNowView.setProgress(100, getString(R.string.diy_make_now));
    }

    public void onMakeProgress(long progress, long total, String desc) {
        Log.e("pdw", "makeNow progress:" + progress * 1.0f / total);
        // Redraws on every 30th callback and on the last one; the post-increment makes the first
        // call, with counter 0, draw. For example, 300 callbacks draw at 0, 30, …, 270 plus
        // completion.
        if (progressCounter++ % 30 == 0 || progress == total) {
            makeNowView.setProgress(toPercent(progress, total), getString(R.string.save_downloading));
        }
    }

    /**
     * The parameter hides the field. Readiness is checked on the field this.template, but the pick
     * limit comes from the parameter. A limit of 0 or less falls back to 15, with at least 3 items
     * required.
     */
    public void onTemplateDownloaded(TemplateBean template) {
        Log.e("pdw", "template has makeNow and unzip:" + template.localPath);
        tempHorizontalListView.setLocked(false);
        makeNowView.setEnabled(true);
        makeNowView.setProgress(100, getString(R.string.diy_make_now));

        boolean startCrop = ((DiyCoolAlbumPresenter) presenter).isTemplateReady(this.template);
        int pickCount = template.maxPickCount > 0 ? template.maxPickCount : 15;
        if (startCrop) {

            // A static field, set before start, so the picker activity reads it when it opens.
            MultiImagePickerActivity.statPathId = 32400007;
            ImagePicker.create(new PhotoPickerCallback())
                    .maxCount(pickCount)
                    .minCount(3)
                    .limitImageSize(false)
                    .limitImageResolution(false)
                    .limitVideoResolution(false)
                    .limitVideoArea(true)
                    .videoLimit(120000L)
                    .limitVideoFormat(false)
                    .enableVideoArea(true)
                    .limitVideoDuration(true)
                    .selectedImages(new ArrayList())
                    .selectedVideos(new ArrayList())
                    .start(getActivity(), new PickResultCallback() {
                        @Override
                        public void onPicked(ArrayList<PickedImage> data) {
                            // A null result is ignored. Otherwise only the path of each picked
                            // item is passed, with the current field template, to the make screen.
                            if (data != null) {
                                ArrayList<String> pathList = new ArrayList<>();
                                for (int i = 0; i < data.size(); i++) {
                                    pathList.add(data.get(i).path);
                                }
                                DiyCoolAlbumMakeActivity.start(AppGlobals.getContext(), DiyCoolAlbumFragment.this.template, pathList);
                            }
                        }
                    });
        }
    }

    public void onMakeStart(String desc) {
        // Resetting the counter makes the first progress callback of this run redraw the button.
        progressCounter = 0;
        makeNowView.setEnabled(false);
        makeNowView.setProgress(0, getString(R.string.diy_make_begin_download));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
            if (requestCode == cropRequestCode) {
                CropResult cropResult = result.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
                if(cropResult.resultUri != null){
                }
            }
        }
    }

    public boolean isInteractive() {
        return interactive;
    }

    private void startMake() {
        // A ready template is only prepared. Otherwise the list is locked so the selection cannot
        // change while downloading, and an exception thrown synchronously unlocks it again and
        // reports it.
        final boolean exists = ((DiyCoolAlbumPresenter) presenter).isTemplateReady(template);
        if (exists) {
            ((DiyCoolAlbumPresenter) presenter).prepareTemplateAsync(template);
        } else {
            try {
                tempHorizontalListView.setLocked(true);
                ((DiyCoolAlbumPresenter) presenter).downloadTemplate(getActivity(), template);
            } catch (Exception e) {
                tempHorizontalListView.setLocked(false);
                ToastUtil2.showMessage(getActivity(), "下载模板时出现了点问题:" + e.getMessage());
                ErrorLogger.log(e);
                Log.e("pdw", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Runs from onActivityCreated because it casts the host to AppCompatActivity, which must be
     * true or the cast throws, and installs the toolbar as its action bar.
     */
    private void setupToolbar() {
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.diy_coolalbum_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.music_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLocked();
                getActivity().finish();
            }
        });
        toolbarSeparator.setVisibility(View.GONE);

        adjustPreviewSize((View) staticPicPreviewView.getParent().getParent());
        int color = getResources().getColor(R.color.diy_make_btn_bg);
        makeNowView.setColor(color, color, -1);
        // Progress 100 with the make label is the idle state that the download callbacks also
        // restore.
        makeNowView.setProgress(100, getString(R.string.diy_make_now));
    }

    private int toPercent(long progress, long total) {
        // Uses float division. For example, 512 of 2048 gives 0.25 × 100 = 25. When total is 0, a
        // zero progress gives NaN, which becomes 0, and a positive progress gives
        // Integer.MAX_VALUE.
        return (int) (progress * 1.0f / total * 100);
    }

    private void playVideo(String videoUrl) {
        playBtn.setVisibility(View.GONE);
        // The shared manager is stopped before the tag and source are set, so the previous video
        // ends first. Each call replaces the listener.
        VideoPlayerManager.getInstance().stop();
        VideoPlayerManager.getInstance().setPlayTag(playTag);
        VideoPlayerManager.getInstance().play(videoUrl, playerView, true, false);
        VideoPlayerManager.getInstance().setMute(false);
        VideoPlayerManager.getInstance().setVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.e("pdw", "onSizeChange");
            }

            @Override
            public void onRenderedFirstFrame() {
                staticPicPreviewView.setVisibility(View.INVISIBLE);

                // showMobileDataDialog runs first and has side effects. On the first
                // mobile-network frame it shows the dialog and returns true. Later, without a user
                // request, a mobile frame only stops playback. Either way the play button
                // reappears.
                if (showMobileDataDialog() || (isOnMobileNetwork() && !userPlayRequested)) {
                    stopPlayback();
                    playBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public boolean isLocked() {
        return !interactive;
    }

    /**
     * A one-shot layout listener removes itself, then sizes the image and the player to the same
     * 9:16 box from the container height. For example, a height of 1280 gives a width of 720.
     */
    private void adjustPreviewSize(final View previewContainer) {
        previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                previewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int viewHeight = previewContainer.getHeight();
                int width = (int) (viewHeight * 0.5625f);
                Log.e("pdw", "hidden,width, height:" + width + "," + viewHeight);

                ViewGroup.LayoutParams params = staticPicPreviewView.getLayoutParams();
                params.width = width;
                params.height = viewHeight;
                staticPicPreviewView.setLayoutParams(params);

                params = playerView.getLayoutParams();
                params.width = width;
                params.height = viewHeight;
                playerView.setLayoutParams(params);
            }
        });
    }

    private boolean isOnMobileNetwork(){
        // Counts any connected network that is not Wi-Fi as mobile.
        return NetworkUtils.isNetworkConnected(getActivity()) && !NetworkUtils.isWifiConnected(getActivity());
    }

    /**
     * Returns true only on the single call that shows the dialog. Confirm replays the video and
     * marks the request; cancel leaves playback stopped with the play button visible.
     */
    private boolean showMobileDataDialog() {
        if (!mobileDataDialogShown && isOnMobileNetwork()) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                    getActivity().getString(R.string.video_detail_donsum_flow_dialog),
                    null,
                    getActivity().getString(R.string.video_detail_wifi_play_dialog_cancle),
                    getActivity().getString(R.string.video_detail_donsum_flow_dialog_submit));
            dialog.show();
            dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onConfirm(View v) {
                    playCurrentTemplate();
                    userPlayRequested = true;
                }

                @Override
                public void onCancel(View v) {
                }
            });
            mobileDataDialogShown = true;
            return true;
        }

        return false;
    }

    /**
     * The mode decides which analytics event and label are sent.
     */
    private void reportViewEvent(ViewGroup views) {
        if(isSingleTemplateMode()){
            Analytics.onEvent(views.getContext(), 32400005, R.string.coolalbum_single_detail_view);
        } else {
            Analytics.onEvent(views.getContext(), 32400004, R.string.coolalbum_make_view);
        }
    }

    private void reportClickBegin(Context context){
        if(isSingleTemplateMode()){
            Analytics.onEvent(context, 32400005, R.string.coolalbum_single_detail_begin);
        } else{
            Analytics.onEvent(context, 32400004, R.string.coolalbum_make_click_begin);
        }
    }

    /**
     * Tests only whether the keys are present. A present but empty id still counts here, while
     * loadData requires a non-empty id.
     */
    private boolean isSingleTemplateMode(){
        return getArguments().containsKey("extra_temp_id")
                || getArguments().containsKey("extra_data");
    }

    private void openTemplateList(){
        Analytics.onEvent(getActivity(), 32400004, R.string.coolalbum_make_click_more);
        DiyCoolAlbumListActivity.start(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.template_menu, menu);
        // Redownload is always hidden; only the remaining items of the shared template menu stay
        // visible.
        menu.findItem(R.id.menu_template_redownload).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share works only when a template is set. Every item, shared or not, still goes to the
        // superclass.
        if(template == null) {
            return super.onOptionsItemSelected(item);
        } else {
            if(item.getItemId() == R.id.menu_template_share){
                Analytics.onEvent(AppGlobals.getContext(), 32400005, R.string.coolalbum_single_detail_share);
                PluginShareHelper.share(getActivity().getApplicationContext(), 4, "", template.title, "", template.id + "");
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
