/*
 * Drives the screen where a user previews a DIY template, switches between templates, unlocks it
 * and turns picked photos or videos into a made video. Arguments select how templates arrive from
 * DiyMakePresenter, which answers through public callbacks such as setTemplate, showTemplateList,
 * appendTemplateIds, onTemplateUnzipped and onVideoMade. A make runs in order: unlock or VIP and
 * login checks, template download or parse, the EditPanelView popup for materials, crop screens
 * whose results come back through onActivityResult, then generateDiy. currentTemplate, the
 * template id list with its index and page, and the makeFinished and makeReady flags are shared
 * across all of these steps. initViews must run before any make, because it creates editPanel.
 */
package com.dalneno.videopaper.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.custom.imagepicker.ImagePicker;
import com.custom.imagepicker.activity.multi.MultiImagePickerActivity;
import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.UnlockDiyDialog;
import com.dalneno.corelib.ad.AdCallback;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.DiyTemplateTagListActivity;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyCropActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeCallback;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.activity.diymake.DiyMaterialPickActivity;
import com.dalneno.videopaper.activity.diymake.DiyTempHorizontalListView;
import com.dalneno.videopaper.activity.diymake.DiyTempWorksHorizontalListView;
import com.dalneno.videopaper.activity.diymake.view.EditPanelView;
import com.dalneno.videopaper.activity.diymake.view.ProgressView;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.maker.gesture.GestureDetectorHelper;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterDrawConfig;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.photopicker.AcceptAllFilter;
import com.dalneno.videopaper.photopicker.PhotoPickerCallback;
import com.dalneno.videopaper.service.plugin.Share;
import com.dalneno.videopaper.wallpaper.CommodityEnterRouter;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorksCollectionActivity;
import com.dalneno.videopaper.wallpaper.templateworks.TemplateWorksInfo;
import com.dalneno.videopaper.widget.KeyboardVisibilityListener;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.google.android.exoplayer2.video.VideoListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.callback.ResultCallback;
import nordaria.common.DisplayUtil;
import nordaria.common.EntryNameCodec;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.dialog.ConfirmDialog;
import nordaria.subscriber.LoadError;
import nordaria.bus.RxBus;
import nordaria.image.ImageOptions;
import nordaria.picker.PickedImage;
import nordaria.log.ErrorLogger;
import nordaria.media3.VideoMetadata;
import nordaria.media5.MediaChecker;
import nordaria.media5.MediaUtil;
import nordaria.picker.ImageSelectorBuilder;
import nordaria.picker.PickResultCallback;
import nordaria.popup.PopupHelper;
import nordaria.presenter3.DiyMakePresenter;
import nordaria.report.ErrorReporter;
import nordaria.session.LoginHelper;
import nordaria.subscription.Subscription;
import nordaria.unlock.UnlockDialogs;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

import java.util.ArrayList;

/**
 * Implements DiyMakeCallback for the edit panel's requests, FlingListener for swipes on the
 * preview, and the keyboard listener used to move the edit panel.
 */
public class DiyMakeFragment extends BaseFragment
    implements DiyMakeCallback, GestureDetectorHelper.FlingListener,
    KeyboardVisibilityListener.OnKeyboardVisibilityChangeListener {

  /**
   * Every Bind field is assigned when ButterKnife.bind runs in createView and is cleared by the
   * binder's unbind; all of them are null before createView.
   */
  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.toolbar_separator) View toolbarSeparator;
  @Bind(R.id.layout_preview) View layoutPreview;
  @Bind(R.id.img_preview_big) ImageView staticPicPreviewView;
  @Bind(R.id.at_player_view) AutosizeTexture playerView;
  @Bind(R.id.img_next_btn) View btnNext;
  @Bind(R.id.img_previous_btn) View btnPrevious;
  @Bind(R.id.switch_tips_layout) View switchTipsLayout;

  @Bind(R.id.ll_template_list_container) View templateListContainer;
  @Bind(R.id.dthl_template_h_list) DiyTempHorizontalListView tempHorizontalListView;
  @Bind(R.id.ll_template_works_list_container) View templateWorksListContainer;
  @Bind(R.id.layout_res_user_num) View layoutResUserNum;
  @Bind(R.id.tv_res_user_num) TextView tvResUserNum;
  @Bind(R.id.template_works_scrollview) HorizontalScrollView tempWorksScrollView;
  @Bind(R.id.template_works_list) DiyTempWorksHorizontalListView tempWorksListView;

  @Bind(R.id.layout_vip_charge_desc) View layoutVipChargeDescView;
  @Bind(R.id.tv_vip_charge_desc1) TextView tvVipChargeDescView1;
  @Bind(R.id.tv_vip_charge_desc2) TextView tvVipChargeDescView2;

  @Bind(R.id.tv_make) ProgressView makeNowView;
  @Bind(R.id.img_play_btn) View playBtn;
  @Bind(R.id.img_has_music) View imgHasMusic;

  @Bind(R.id.covert_progress_bg) View convertProgressBg;
  @Bind(R.id.covert_progress) ArcProgress convertProgressBar;

  @Bind(R.id.diy_template_id_view) TextView tvId;
  @Bind(R.id.video_detail_commodity_layout) View commodityLayout;
  @Bind(R.id.video_detail_commodity_title) TextView commodityTitle;
  @Bind(R.id.diy_template_charge_view) TextView tvCharge;

  /**
   * Registered on the window's decor view in initViews and removed in onDestroyView; it reports
   * keyboard changes to onVisibilityChanged.
   */
  private KeyboardVisibilityListener globalLayoutListener;
  private PopupWindow tipPopup;
  /**
   * Makes showFlowWarning open its mobile data dialog at most once per fragment instance.
   */
  private boolean flowWarningShown = false;

  /**
   * Set false by startMakeVideo and back to true by onTemplateUnzipped or onMakeFailed;
   * onVisibilityChanged moves the edit panel only while it is false.
   */
  private boolean makeFinished = true;
  /**
   * Set once the user taps play or accepts the data warning; after that, the first rendered frame
   * no longer pauses playback on mobile data.
   */
  private boolean playRequested = false;
  /**
   * Cleared by conversion progress and set again on success or failure; while it is false,
   * handleBackPressed consumes every back press.
   */
  private boolean makeReady = true;

  private TemplateBean currentTemplate;
  private EditPanelView editPanel;

  private MenuItem redownloadMenuItem;
  private ConfirmDialog redownloadDialog;
  private ConfirmDialog giveUpDialog;

  /**
   * The three request codes let onActivityResult tell apart a video crop (100), the preview screen
   * that starts generation (200) and a picture crop (300).
   */
  private int requestPickVideo = 100;
  private int requestPickMaterial = 200;
  private int requestCropImage = 300;

  /**
   * Runs when the edit panel popup closes. It clears the ad unlock, so the next generation
   * preloads a reward video again, and resets setIgnoreDismiss to false after onDestroyView set it
   * true.
   */
  private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
    @Override public void onDismiss() {
      adUnlocked = false;
      editPanel.setIgnoreDismiss(false);
    }
  };

  Subscription editInfoSubscription;

  /**
   * Audio and brightness values copied into every DiyMakeEditInfo sent to the presenter, in its
   * rotation, volume and progress fields in that order. They are reset for each picked material in
   * onActivityResult, overwritten by the edit info bus event, and kept across recreation through
   * the saved state.
   */
  private int originVolume = 0;
  private int templateVolume = 100;
  private float brightness = 0;
  /**
   * Flag of the edit info behind the current generation. onVideoMade passes it to the preview
   * launch and then resets it to 0.
   */
  private int savedInfoMode = 0;

  private Subscription vipSubscription;
  /**
   * Counts download progress callbacks since onDownloadStart, so only every thirtieth one redraws
   * the button.
   */
  private int progressTick;
  /**
   * Template ids as strings that the user can swipe through. currentIndex is the position of
   * currentTemplate in this list, and pageIndex is the last page asked of the presenter.
   */
  private ArrayList<String> templateIdList;
  /**
   * Set by onCreate when a template was saved, so the first template the presenter delivers
   * afterwards does not replace the restored one.
   */
  private boolean templateRestored = false;
  private int pageIndex = 1;
  private String cateId, templateKey;
  private boolean sortTemplates;
  private boolean hasNextPage = true;
  private int fromSp;
  private int currentIndex = 0;

  /**
   * Never changed in this class, so onEditPanelSelect always takes the pickMaterials path instead
   * of DiyMaterialPickActivity.
   */
  private boolean useImagePicker = true;
  private boolean adUnlocked;
  GestureDetectorHelper gestureHelper;

  private CoinLackDialog downloadDialog;
  private UnlockDiyDialog unlockDialog;

  /**
   * Tag put on the shared VideoPlayerManager before each play.
   */
  private String playerTag = "diy_make_play";
  private ProgressDialog loadingDialog;

  @Override protected BasePresenter onCreatePresenter() {
    return createPresenter();
  }

  /**
   * Overridable factory; the rest of the class casts presenter to DiyMakePresenter, so an override
   * must return that type or a subtype.
   */
  protected DiyMakePresenter createPresenter() {
    return new DiyMakePresenter();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only records that a template was saved; the template itself is read back in
    // onViewStateRestored.
    if (savedInstanceState != null && savedInstanceState.getParcelable("currentTemplate") != null) {
      templateRestored = true;
    }
  }

  @Override protected View createView() {
    View view = View.inflate(getActivity(), R.layout.diy_make_fragment, null);
    // Fills every Bind field from this inflated view, which the later setup methods rely on.
    ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Direction codes come from GestureDetectorHelper: 3 moves to the next template, 4 to the
   * previous one, and any other value is ignored.
   */
  @Override public void onFling(int flingDirect, float distance) {
    switch (flingDirect) {
      case 3:
        slideToNext();
        break;
      case 4:
        slideToPrevious();
        break;
      default:
        break;
    }
  }

  @Override protected void initChildView(ViewGroup view) {
    // The loading dialog opens right away and closes as soon as a template is available, either
    // here or in a presenter callback.
    loadingDialog = new LoadingDialog(getContext());
    loadingDialog.setMessage(getContext().getResources().getString(R.string.data_loading));
    showLoadingDialog();
    // A template passed as extra_data is drawn without starting playback; onResume starts the
    // video afterwards.
    currentTemplate = getArguments().getParcelable("extra_data");
    if (currentTemplate != null) {
      refreshPreview(false);
      hideLoadingDialog();
      Log.e("pdw", "initChildView");
    }
    logPageView(view);

    // Swipe and arrow navigation is wired only when a template id was passed. The paging arguments
    // are kept for the loadTemplateList calls in updateNavButtons.
    if (!TextUtils.isEmpty(getArguments().getString("extra_temp_id", ""))) {
      pageIndex = getArguments().getInt("extra_page_index", 1);
      fromSp = getArguments().getInt("extra_from_sp", 0);
      cateId = getArguments().getString("extra_cate_id");
      templateKey = getArguments().getString("extra_key");
      sortTemplates = getArguments().getBoolean("extra_sort");
      hasNextPage = getArguments().getBoolean("extra_has_next", true);
      // Stays null when the argument is absent; updateNavButtons then creates the list from the
      // current template.
      templateIdList = getArguments().getStringArrayList("extra_init_id_list");

      gestureHelper = new GestureDetectorHelper(getContext());
      gestureHelper.setListener(this);

      layoutPreview.setOnTouchListener(new View.OnTouchListener() {
        @Override public boolean onTouch(View view, MotionEvent motionEvent) {
          // Returning the helper's result lets the preview consume the touch stream that forms a
          // fling.
          return gestureHelper.onTouchEvent(motionEvent);
        }
      });

      btnPrevious.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          slideToPrevious();
        }
      });
      btnNext.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          slideToNext();
        }
      });
    }

    // On any VipInfo event, closes an open unlock dialog once the user has VIP access, then
    // reloads the works and VIP description area, whose text depends on VIP state. Events that
    // arrive while detached or before a template exists are ignored.
    vipSubscription = RxBus.getInstance().ofType(VipInfo.class).subscribe(new ResultCallback<VipInfo>() {
      @Override public void onResult(VipInfo vipInfo) {
        if (!isAdded() || currentTemplate == null) {
          return;
        }
        if (AppPreferences.getInstance().hasVipAccess()) {
          try {
            if (unlockDialog != null && unlockDialog.isShowing()) {
              unlockDialog.dismiss();
            }
          } catch (Exception e) {
            ErrorLogger.logError(e);
          }
        }
        loadTemplateWorks();
      }
    });

    // Takes the audio and brightness values from an edited DiyMakeEditInfo. When the panel already
    // holds material, it also copies flag, text and output size onto the panel's own edit info, so
    // the next build carries them.
    editInfoSubscription = RxBus.getInstance().ofType(DiyMakeEditInfo.class).subscribe(new ResultCallback<DiyMakeEditInfo>() {
      @Override public void onResult(DiyMakeEditInfo diyMakeEditInfo) {
        if (!isAdded() || currentTemplate == null) {
          return;
        }
        originVolume = diyMakeEditInfo.rotation;
        templateVolume = diyMakeEditInfo.volume;
        brightness = diyMakeEditInfo.progress;

        if (editPanel != null && editPanel.getEditInfo() != null
            && editPanel.getEditInfo().hasMaterial()) {
          editPanel.getEditInfo().flag = diyMakeEditInfo.flag;
          editPanel.getEditInfo().text = diyMakeEditInfo.text;
          editPanel.getEditInfo().outWidth = diyMakeEditInfo.outWidth;
          editPanel.getEditInfo().outHeight = diyMakeEditInfo.outHeight;
        }
      }
    });
  }

  /**
   * Failures to show the dialog are logged rather than thrown, as the fragment may be losing its
   * window.
   */
  private void showLoadingDialog() {
    try {
      if (loadingDialog != null) {
        loadingDialog.show();
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  private void hideLoadingDialog() {
    try {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  /**
   * Picks one load path from the arguments in priority order: template id, then the card point
   * flag, then module id. With none of them set, nothing is requested. For example, extra_temp_id
   * "123" with extra_type 5 calls loadTemplateById(123, 5).
   */
  @Override protected void loadInitialData() {
    int moduleId = getArguments().getInt("extra_type", -1);
    String listMarkId = getArguments().getString("extra_temp_id", "");
    boolean showCardPoint = getArguments().getBoolean("extra_get_card_point");

    if (!TextUtils.isEmpty(listMarkId)) {
      ((DiyMakePresenter) presenter).loadTemplateById(Integer.parseInt(listMarkId), moduleId);
    } else if (showCardPoint) {
      ((DiyMakePresenter) presenter).loadDefaultTemplates(getActivity());
    } else if (moduleId != -1) {
      ((DiyMakePresenter) presenter).loadResources(getActivity(), moduleId);
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Needed for onCreateOptionsMenu to add the share and redownload items.
    setHasOptionsMenu(true);
    initViews();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Reapplies the 9:16 preview sizing each time the fragment is shown again, on the same
    // grandparent view that initViews uses.
    if (!hidden) {
      fixPreviewSize((View) staticPicPreviewView.getParent().getParent());
    }
  }

  @Override public void onDestroyView() {
    // Detaches everything that initViews and initChildView registered on longer-lived objects: the
    // decor view listener, both bus subscriptions, the edit panel, the tip popup and the dialogs.
    super.onDestroyView();
    getActivity().getWindow()
        .getDecorView()
        .getViewTreeObserver()
        .removeOnGlobalLayoutListener(globalLayoutListener);
    if (vipSubscription != null && !vipSubscription.isUnsubscribed()) {
      vipSubscription.unsubscribe();
    }
    if (editInfoSubscription != null && !editInfoSubscription.isUnsubscribed()) {
      editInfoSubscription.unsubscribe();
    }
    if (editPanel != null) {
      editPanel.dismiss();
      // Set after the dismiss call, so later dismiss events from the panel are ignored.
      editPanel.setIgnoreDismiss(true);
    }
    if (tipPopup != null && tipPopup.isShowing()) {
      tipPopup.dismiss();
    }

    try {
      if (unlockDialog != null && unlockDialog.isShowing()) {
        unlockDialog.dismiss();
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }

    try {
      if (downloadDialog != null && downloadDialog.isShowing()) {
        downloadDialog.dismiss();
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }

    hideLoadingDialog();
  }

  /**
   * Presenter callback for one loaded template; a null template only closes the loading dialog.
   */
  public void setTemplate(TemplateBean currentTemplate) {
    hideLoadingDialog();
    if (currentTemplate == null) {
      return;
    }

    // After restoration, the first incoming template is dropped once and the flag is cleared, so
    // the restored choice survives the reload; later calls replace currentTemplate normally.
    if (!templateRestored || this.currentTemplate == null) {
      this.currentTemplate = currentTemplate;
    } else if (templateRestored && this.currentTemplate != null) {
      templateRestored = false;
    }

    // Must come after currentTemplate is set, since it looks up that template's id in the list.
    updateNavButtons();
    refreshPreview(true);
    // The preference is written before the tip appears, so the tip shows only on the first call
    // ever on this device.
    if (!AppPreferences.getInstance().isDiyTemplateSwitchTipShowed()) {
      AppPreferences.getInstance().setDiyTemplateSwitchTipShowed(true);
      switchTipsLayout.setVisibility(View.VISIBLE);
      switchTipsLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          switchTipsLayout.setVisibility(View.GONE);
        }
      });
    }
  }

  /**
   * 更新预览模板切换按钮
   */
  private void updateNavButtons() {
    // With an absent or empty list, the nav buttons hide and page 1 is requested if more pages
    // exist. An absent list is first seeded with the current id. The page arrives through
    // appendTemplateIds, which calls back here.
    if (templateIdList == null || templateIdList.isEmpty()) {
      if (templateIdList == null) {
        templateIdList = new ArrayList<>();
        if (currentTemplate != null) {
          templateIdList.add(String.valueOf(currentTemplate.id));
        }
      }
      currentIndex = 0;
      pageIndex = 1;
      btnPrevious.setVisibility(View.GONE);
      btnNext.setVisibility(View.GONE);
      if (hasNextPage) {
        ((DiyMakePresenter) presenter).loadTemplateList(fromSp, pageIndex, cateId, templateKey, sortTemplates);
      }
      return;
    }

    // 设置当前templateId、
    for (int i = 0; i < templateIdList.size(); i++) {
      if (String.valueOf(currentTemplate.id).equals(templateIdList.get(i))) {
        currentIndex = i;
        break;
      }
    }

    // At the last position the next button hides and the following page is requested. For example,
    // with 20 ids and currentIndex 19, pageIndex goes from 1 to 2. The button returns when
    // appendTemplateIds adds ids and calls back.
    if (currentIndex < templateIdList.size()) {
      if (currentIndex == templateIdList.size() - 1) {
        btnNext.setVisibility(View.GONE);
        if (hasNextPage) {
          pageIndex++;
          ((DiyMakePresenter) presenter).loadTemplateList(fromSp, pageIndex, cateId, templateKey, sortTemplates);
        }
      } else {
        btnNext.setVisibility(View.VISIBLE);
      }
    } else {
      btnNext.setVisibility(View.GONE);
    }

    if (currentIndex > 0) {
      btnPrevious.setVisibility(View.VISIBLE);
    } else {
      btnPrevious.setVisibility(View.GONE);
    }
  }

  private void slideToPrevious() {
    Analytics.logEvent(AppGlobals.getAppContext(), 30000114,
        R.string.diy_make_slide_right);

    // The bounds check keeps currentIndex - 1 inside the list. The switch itself happens when the
    // presenter hands the loaded template to setTemplate, which recomputes currentIndex.
    if (templateIdList == null || templateIdList.isEmpty() || currentIndex <= 0
        || currentIndex - 1 >= templateIdList.size()) {
      return;
    }
    showLoadingDialog();
    ((DiyMakePresenter) presenter).loadTemplateById(Integer.parseInt(templateIdList.get(currentIndex - 1)), -1);
  }

  private void slideToNext() {
    Analytics.logEvent(AppGlobals.getAppContext(), 30000114,
        R.string.diy_make_slide_left);

    // Mirrors slideToPrevious; the last index has no next item, so a swipe there does nothing.
    if (templateIdList == null || templateIdList.isEmpty() || currentIndex < 0
        || currentIndex + 1 >= templateIdList.size()) {
      return;
    }
    showLoadingDialog();
    ((DiyMakePresenter) presenter).loadTemplateById(Integer.parseInt(templateIdList.get(currentIndex + 1)), -1);
  }

  /**
   * Records whether more pages exist, then lets updateNavButtons decide whether the next button
   * shows or another page is requested.
   */
  public void appendTemplateIds(ArrayList<String> templateIds, boolean hasNext) {
    hasNextPage = hasNext;
    if (templateIds != null) {
      // Drops ids that are already listed, so overlapping pages add no duplicates. For example,
      // [1,2,3] plus page [3,4] gives [1,2,3,4]. The caller's list is changed in place.
      templateIds.removeAll(templateIdList);
      templateIdList.addAll(templateIds);
    }
    updateNavButtons();
  }

  /**
   * Presenter callback for a list of templates. Tapping an item switches currentTemplate by
   * reference and replays the preview only when a different item is picked.
   */
  public void showTemplateList(final ArrayList<TemplateBean> list) {
    hideLoadingDialog();
    templateListContainer.setVisibility(View.VISIBLE);
    tempHorizontalListView.setTempList(list, new View.OnClickListener() {
      @Override public void onClick(View v) {
        TemplateBean temp = (TemplateBean) v.getTag();
        if (currentTemplate != temp) {
          currentTemplate = temp;
          refreshPreview(true);
          Analytics.logEvent(getActivity(), 30000115,
              R.string.diy_make_sumarry_s_pick_temp);
        }
      }
    });

    // After 200 ms, selects the restored template's position if it is in the list; otherwise
    // selects index 0. When no template was restored, item 0 also becomes currentTemplate. A
    // restored template that is not in the list stays current while index 0 is highlighted.
    toolbar.postDelayed(new Runnable() {
      @Override public void run() {
        if (templateRestored && currentTemplate != null) {
          templateRestored = false;
          for (int i = 0; i < list.size(); i++) {
            if (currentTemplate.id == list.get(i).id) {
              refreshPreview(true);
              tempHorizontalListView.selectIndex(i);
              return;
            }
          }
        } else {
          currentTemplate = list.get(0);
        }
        refreshPreview(true);
        tempHorizontalListView.selectIndex(0);
      }
    }, 200L);
  }

  public void onLoadTemplateFailed(LoadError error) {
    hideLoadingDialog();
    // Only screens opened by template id close on failure; the other entry paths stay open.
    if (!TextUtils.isEmpty(getArguments().getString("extra_temp_id", ""))) {
      ToastUtil2.showToast(getActivity(), R.string.diy_make_data_error);
      getActivity().finish();
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Restarts video preview playback whenever the fragment returns to the foreground.
    resumePlayback();
    Log.e("pdw", "onResume");
  }

  @Override public void onPause() {
    super.onPause();
    pausePlayback();
  }

  /**
   * Only video templates restart, and playVideo always starts again from the template URL.
   */
  private void resumePlayback() {
    if (currentTemplate != null) {
      if (currentTemplate.isVideo()) {
        playVideo(currentTemplate.videoUrl);
      }
    }
  }

  private void pausePlayback() {
    if (currentTemplate != null) {
      if (currentTemplate.isVideo()) {
        // Stops as well as pauses, so resumePlayback begins playback afresh through playVideo.
        VideoPlayerManager.getInstance().pause();
        VideoPlayerManager.getInstance().stop();
      }
    }
  }

  /**
   * Redraws everything tied to currentTemplate: title, picture or video preview, id and charge
   * labels, commodity, works area and the redownload item. currentTemplate must not be null. With
   * play false, a video template shows the player and placeholder but does not start.
   */
  private void refreshPreview(boolean play) {
    String toolbarText = null;
    if (currentTemplate != null) {
      toolbarText = currentTemplate.title;
    }
    if (!TextUtils.isEmpty(toolbarText)) {
      ToolbarUtils.setToolbarTitle(toolbar, toolbarText);
    } else {
      ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.diy_make_title));
    }

    // 预览设置
    staticPicPreviewView.setVisibility(View.VISIBLE);
    if (currentTemplate.isPicture()) {
      imgHasMusic.setVisibility(View.GONE);
      // Switching to a picture template stops any video still playing from the previous template.
      VideoPlayerManager.getInstance().stop();
      playerView.setVisibility(View.GONE);
      ImageLoader.getInstance().displayImage(currentTemplate.picUrl, staticPicPreviewView,
          ImageOptions.DIY_MAKE_ITEM_OPTIONS);
    } else if (currentTemplate.isVideo()) {
      // 视频预览
      if (currentTemplate.hasMusic) {
        imgHasMusic.setVisibility(View.VISIBLE);
      } else {
        imgHasMusic.setVisibility(View.GONE);
      }
      playerView.setVisibility(View.VISIBLE);
      staticPicPreviewView.setImageResource(R.drawable.ic_loading_placehold);

      if (play) {
        playVideo(currentTemplate.videoUrl);
      }
    }

    tvId.setText(AppGlobals.getResources().getString(R.string.diy_make_template_id, "" + currentTemplate.id));

    // VIP templates show only an icon; all others show the trial text with no icon.
    if (currentTemplate.isVip) {
      tvCharge.setText(null);
      tvCharge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.diy_vip, 0, 0, 0);
    } else {
      tvCharge.setText(R.string.diy_trial);
      tvCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    // 获取关联商品
    loadCommodity();

    // 获取该模板作品
    loadTemplateWorks();

    updateRedownloadMenu();
  }

  private void loadCommodity() {
    // Stays hidden unless showCommodity later receives a non-null bean for this template.
    commodityLayout.setVisibility(View.GONE);
    ((DiyMakePresenter) presenter).loadCommodity(currentTemplate.id, currentTemplate.type);
  }

  /**
   * Presenter callback. A null bean leaves the entry hidden; the click reads currentTemplate when
   * tapped, not when bound.
   */
  public void showCommodity(final CommodityEnterBean bean) {
    if (bean == null) {
      return;
    }
    commodityLayout.setVisibility(View.VISIBLE);
    commodityTitle.setText(bean.title);
    commodityLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Analytics.logEvent(AppGlobals.getAppContext(), 30000114,
            R.string.diy_make_click_commodity);
        CommodityEnterRouter.route(AppGlobals.getContext(), currentTemplate.type, currentTemplate.id, bean);
      }
    });
  }

  /**
   * 加载模板作品入口
   */
  private void loadTemplateWorks() {
    // The works area appears only for screens opened with a template id or template data. The VIP
    // description shows first, and showTemplateWorks replaces it when works exist.
    if (hasTemplateSource()) {
      showVipChargeDesc();
      ((DiyMakePresenter) presenter).loadTemplateWorks(String.valueOf(currentTemplate.id));
    } else {
      templateWorksListContainer.setVisibility(View.GONE);
      layoutVipChargeDescView.setVisibility(View.GONE);
    }
  }

  /**
   * 显示VIP开通文案
   */
  private void showVipChargeDesc() {
    // Logged-in super VIP and VIP users on a VIP template get a status line; others get the
    // tappable charge offers, and non-VIP templates get the trial description.
    templateWorksListContainer.setVisibility(View.GONE);
    layoutVipChargeDescView.setVisibility(View.VISIBLE);

    if (currentTemplate.isVip) {
      if (LoginManager.getInstance().hasUserInfo()) {
        if (AppPreferences.getInstance().isSuperVip()) {
          tvVipChargeDescView1.setVisibility(View.INVISIBLE);
          tvVipChargeDescView2.setVisibility(View.VISIBLE);
          tvVipChargeDescView2.setText(R.string.vip_charge_desc_when_is_super_vip);
        } else if (AppPreferences.getInstance().isVip()) {
          tvVipChargeDescView1.setVisibility(View.INVISIBLE);
          tvVipChargeDescView2.setVisibility(View.VISIBLE);
          tvVipChargeDescView2.setText(R.string.vip_charge_desc_when_is_vip);
        } else {
          showVipChargeSpans();
        }
      } else {
        showVipChargeSpans();
      }
    } else {
      tvVipChargeDescView1.setVisibility(View.INVISIBLE);
      tvVipChargeDescView2.setVisibility(View.VISIBLE);
      tvVipChargeDescView2.setText(R.string.diy_make_trial_temp_desc);
    }
  }

  /**
   * 显示开通VIP提示文案
   */
  private void showVipChargeSpans() {
    // The first 5 characters of the first string and the first 7 of the second are colored and
    // made tappable, opening VIP charge at tab 0 and tab 1. Both strings must be at least that
    // long for setSpan.
    tvVipChargeDescView1.setVisibility(View.VISIBLE);
    tvVipChargeDescView2.setVisibility(View.VISIBLE);

    String spin = getString(R.string.vip_charge_desc);
    SpannableString spannableString = new SpannableString(spin);
    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.diy_make_btn_bg)), 0, 5,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ClickableSpan() {
      @Override public void onClick(@NonNull View widget) {
        Analytics.logEvent(AppGlobals.getContext(), 30000114,
            R.string.diy_make_sumarry_click_open_vip);
        VipChargeActivity.startVipChargeAtTab(getActivity(), 0);
      }

      @Override public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
      }
    }, 0, 5, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvVipChargeDescView1.setText(spannableString);
    // LinkMovementMethod is what routes taps on a TextView to its ClickableSpan.
    tvVipChargeDescView1.setMovementMethod(LinkMovementMethod.getInstance());

    String spin2 = getString(R.string.vip_super_charge_desc);
    SpannableString spannableString2 = new SpannableString(spin2);
    spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.diy_make_btn_bg)), 0, 7,
        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString2.setSpan(new ClickableSpan() {
      @Override public void onClick(@NonNull View widget) {
        Analytics.logEvent(AppGlobals.getContext(), 30000114,
            R.string.diy_make_sumarry_click_open_super_vip);
        VipChargeActivity.startVipChargeAtTab(getActivity(), 1);
      }

      @Override public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
      }
    }, 0, 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvVipChargeDescView2.setText(spannableString2);
    tvVipChargeDescView2.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * 更新模板作品列表
   */
  public void showTemplateWorks(final TemplateWorksInfo info) {
    // Works show only with a positive use count and a non-empty list; any other result falls back
    // to the VIP description.
    if (info != null && info.useCount > 0 && info.works != null && !info.works.isEmpty()) {
      templateWorksListContainer.setVisibility(View.VISIBLE);
      layoutVipChargeDescView.setVisibility(View.GONE);

      // 模板作品人数显示
      tvResUserNum.setText(EntryNameCodec.formatCount(info.useCount) +
          AppGlobals.getResources().getString(R.string.template_use_num));
      final View.OnClickListener o = new View.OnClickListener() {
        @Override public void onClick(View v) {
          Analytics.logEvent(AppGlobals.getContext(), 30000114,
              R.string.diy_make_sumarry_click_open_temp_works);
          TemplateWorksCollectionActivity.start(AppGlobals.getContext(), info.id);
        }
      };
      layoutResUserNum.setOnClickListener(o);

      // 模板作品列表
      tempWorksListView.setTempList(info.works, null);
      // An up event at or left of the down point opens the collection. For example, down at 300
      // and up at 120 gives -180 and opens it, while up at 350 gives 50 and does not. Returning
      // false lets the scroll view keep scrolling.
      tempWorksScrollView.setOnTouchListener(new View.OnTouchListener() {
        private float downX;
        @Override public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              downX = event.getX();
              break;
            case MotionEvent.ACTION_UP:
              float v1 = event.getX() - downX;
              if (v1 <= 0) {
                Analytics.logEvent(AppGlobals.getContext(), 30000114,
                    R.string.diy_make_sumarry_click_open_temp_works);
                TemplateWorksCollectionActivity.start(AppGlobals.getContext(), info.id);
              }
              downX = 0;
              break;
          }
          return false;
        }
      });
    } else {
      showVipChargeDesc();
    }
  }

  /**
   * Reached through the view binder's debounced listeners for these three ids.
   */
  @OnClick({ R.id.tv_make, R.id.img_play_btn, R.id.more_btn })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_make:
        onMakeClicked();
        break;
      case R.id.img_play_btn:
        // Set before playing, so onRenderedFirstFrame no longer pauses on mobile data.
        playRequested = true;
        resumePlayback();
        break;
      case R.id.more_btn:
        openMoreTemplates();
        break;
    }
  }

  private void onMakeClicked() {
    if (currentTemplate == null) {
      return;
    }

    // Already unlocked templates go straight to the login and VIP checks. Otherwise the unlock
    // dialog runs first, and a successful unlock skips the VIP check, stores any unlock token on
    // the template and records whether the unlock came from an ad.
    if (currentTemplate.isUnlocked()) {
      checkLoginAndMake(true);
    } else {
      unlockDialog = UnlockDialogs.showDiyUnlockDialog(getActivity(), "101490", 3, currentTemplate.isVip, String.valueOf(currentTemplate.id),
          String.valueOf(currentTemplate.type), new UnlockDialogs.DiyUnlockListener() {
        @Override public void onDiyUnlock(String unlockToken, boolean adUnlocked) {
          if (!TextUtils.isEmpty(unlockToken)) {
            currentTemplate.unlockToken = unlockToken;
          }
          if (adUnlocked) {
            unlockDialog.dismiss();
          }
          DiyMakeFragment.this.adUnlocked = adUnlocked;
          checkLoginAndMake(false);
        }

        @Override public void onDiyClosed() {
          VipChargeActivity.startVipCharge(getActivity());
        }

        @Override public void onDiyResult(int ownCoins, int costCoins) {
          // The coin dialog is given the cost as coins needed and the cost minus owned coins as
          // its available value.
          downloadDialog = new CoinLackDialog(getActivity());
          downloadDialog.setCoinNeed(costCoins);
          downloadDialog.setCoinAvailable(costCoins - ownCoins);
          try {
            downloadDialog.show();
          } catch (Exception e) {
            ErrorLogger.logError(e);
          }
        }
      });
    }
  }

  /**
   * Every path requires login. VIP templates also need VIP or super VIP unless needVipCheck is
   * false, as it is after the unlock dialog succeeds. editPanel.prepareMake runs before these
   * checks, and editPanel exists only after initViews.
   */
  private void checkLoginAndMake(boolean needVipCheck) {
    logMakeButton(AppGlobals.getContext());
    if (currentTemplate == null) {
      ToastUtil2.showToast(getActivity(), R.string.diy_make_template_null);
      return;
    }
    editPanel.prepareMake();
    boolean isLogged = LoginManager.getInstance().hasUserInfo();
    if (currentTemplate.isVip) {
      if (!isLogged) {
        LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
      } else if (!needVipCheck || AppPreferences.getInstance().isVip() || AppPreferences.getInstance().isSuperVip()) {
        startMakeVideo();
      } else {
        ToastUtil2.showToast(getActivity(), R.string.diy_make_vip_charge_first);
        VipChargeActivity.startVipCharge(getActivity());
      }
    } else {
      if (!isLogged) {
        LoginHelper.loginWithListener(getActivity(), new LoginHelper.LoginListener(getActivity()));
      } else {
        startMakeVideo();
      }
    }
  }

  @Override
  public void onVisibilityChanged(boolean shown, int keyboardTop, int actionbarHeight) {
    Log.e("pdw", "x,y->" + keyboardTop + "," + actionbarHeight);
    // Acts only during a make, and never while the conversion overlay is up.
    if (makeFinished || convertProgressBg.getVisibility() == View.VISIBLE) {
      return;
    }
    boolean saved = ((DiyMakePresenter) presenter).isTemplateSaved(currentTemplate);
    // A template saved locally with a path gets the panel moved above the keyboard, or back to
    // offset 0 when the keyboard hides. Without a local copy the make is marked finished, so later
    // keyboard events are ignored.
    if (saved && currentTemplate.localPath != null) {
      if (shown) {
        editPanel.showAt(toolbar, keyboardTop, actionbarHeight);
      } else {
        editPanel.showAt(toolbar, 0, 0);
      }
    } else {
      makeFinished = true;
    }
  }

  /**
   * Returns the list and make button to their idle state, as onTemplateUnzipped does on success.
   */
  public void onMakeFailed(int position, Exception e) {
    Log.e("pdw", "template makeNow failed:" + e.getLocalizedMessage());
    ToastUtil2.showToastText(getActivity(), "下载模板时出现了点问题:" + e.getMessage());
    tempHorizontalListView.setLocked(false);
    makeFinished = true;
    makeNowView.setEnabled(true);
    makeNowView.setProgress(100, getString(R.string.diy_make_now));
  }

  public void onDownloadProgress(long current, long total, String path) {
    // Redraws on ticks 0, 30, 60 and so on, and on the final callback. For example, 5 MB of 20 MB
    // shows 25.
    if ((progressTick++ % 30) == 0 || current == total) {
      makeNowView.setProgress(calcProgressPercent(current, total), getString(R.string.save_downloading));
    }
  }

  /**
   * Ends the download or parse phase. If the template is now saved, the panel is labelled with the
   * material count it needs and opened under the toolbar.
   */
  public void onTemplateUnzipped(final TemplateBean template) {
    Log.e("pdw", "template has makeNow and unzip:" + template.localPath);
    makeFinished = true;
    tempHorizontalListView.setLocked(false);
    makeNowView.setEnabled(true);
    makeNowView.setProgress(100, getString(R.string.diy_make_now));
    updateRedownloadMenu();
    if (((DiyMakePresenter) presenter).isTemplateSaved(currentTemplate)) {
      if (template.hasDanmuList()) {
        editPanel.setDanmuList(template.getDanmuList());
      }
      if (template.isPicTemplate) {
        String s = String.format(
            getString(R.string.diy_make_add_pic_label_format),
            "" + template.materialCount);
        editPanel.setLabel(s);
      } else {
        // Non-picture templates label the count that CartoonHelper.countUnselected returns instead
        // of the raw material count.
        int toSelect = CartoonHelper.countUnselected(template.materialCount, template.extraParam);
        String s = String.format(
            getString(R.string.diy_make_add_materials_label_format),
            "" + toSelect);
        editPanel.setLabel(s);
      }
      editPanel.showAt(toolbar, 0, 0);
    }
    Analytics.logEvent(getActivity(), 30000116,
            R.string.diy_make_edit_panel_pv);
  }

  /**
   * A non-numeric progress string is logged and the bar keeps its value; makeReady still drops to
   * false, so back presses are consumed.
   */
  public void onConvertProgress(String s) {
    makeReady = false;
    try {
      int progress = Integer.parseInt(s);
      convertProgressBar.setProgress(progress);
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  public void onVideoMade(final String videoPath) {
    // While a reward video is on screen, handling waits for its reward callback and then runs this
    // method again, replacing any earlier reward listener.
    if (RewardVideoHelper.rewardShowing) {
      RewardVideoHelper.setRewardListener(new RewardCallback() {
        @Override public void onReward() {
          onVideoMade(videoPath);
        }
      });
      return;
    }

    makeReady = true;
    convertProgressBg.setVisibility(View.GONE);
    Log.e("pdw", "video path:" + videoPath);
    ToastUtil2.showToast(getActivity(), R.string.diy_make_success);

    // Falls back to the id argument when no template is held.
    String id;
    if (currentTemplate != null) {
      id = "" + currentTemplate.id;
    } else {
      id = getArguments().getString("extra_temp_id");
    }

    // Paths ending in ".zzzz" open LocalPicPreviewActivity; all others open the music preview with
    // savedInfoMode.
    if (videoPath != null && videoPath.endsWith(".zzzz")) {
      LocalPicPreviewActivity.launch(AppGlobals.getContext(), true, videoPath, true, id, true);
    } else {
      DiyMakePreviewActivity.startPreviewWithMusic(AppGlobals.getContext(), true, videoPath, true, id, savedInfoMode);
      savedInfoMode = 0;
    }

    // The invite reward appears one second later on whichever activity is then in the foreground,
    // which may be the preview just launched.
    AppGlobals.runOnMainThreadDelayed(new Runnable() {
      @Override public void run() {
        GoldCoinTasks.showInviteReward(AppGlobals.getForegroundActivity(), "20000005");
      }
    }, 1000);
  }

  public void onConvertFailed(LoadError error) {
    // Also ends the conversion state, so back presses work again.
    makeReady = true;
    convertProgressBg.setVisibility(View.GONE);
    ToastUtil2.showToastText(AppGlobals.getContext(), AppGlobals.getContext().getResources().getString(R.string.diy_make_coolalbum_failure, error.code));
    try {
      // Reporting is wrapped so that a failure to report cannot replace the toast the user just
      // saw.
      ErrorReporter.report(100,
          NetworkUtils.getNetworkType(AppGlobals.getContext()), "diyerror:" + error.code + "_" + error.message);
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  public void onDownloadStart(String fileUrl) {
    // Resets the tick so the first progress callback of this download redraws the button.
    progressTick = 0;
    makeNowView.setEnabled(false);
    makeNowView.setProgress(0, getString(R.string.diy_make_begin_download));
  }

  /**
   * Edit panel request to make. Without material it only shows a toast. Otherwise it sends a copy
   * of the built edit info, with flag 0 and the stored audio values, to openPreview. An OK result
   * with requestPickMaterial later reaches onActivityResult and starts generation.
   */
  @Override public void onMakeRequested(boolean needCheckStorage, boolean isLogged) {
    if (!editPanel.getEditInfo().hasMaterial()) {
      ToastUtil2.showToast(getActivity(), R.string.diy_make_add_materials_label);
      return;
    }
    DiyMakeEditInfo editInfo = editPanel.buildEditInfo();
    if (editInfo != null) {
      editInfo.flag = 0;
      DiyMakeEditInfo info = editInfo.copy();
      info.volume = templateVolume;
      info.rotation = originVolume;
      info.progress = brightness;
      String id = getArguments().getString("extra_temp_id");
      ((DiyMakePresenter) presenter).openPreview(getActivity(), currentTemplate, info, needCheckStorage, isLogged, requestPickMaterial, id, this.adUnlocked);
    }
  }

  @Override public void onEditPanelSelect() {
    Analytics.logEvent(getActivity(), 30000116,
            R.string.diy_make_edit_panel_select);

    // Previously chosen crops are sent back to the crop screen. Otherwise new materials are
    // picked: the count from CartoonHelper for multi-material templates, and one item for all
    // others.
    if (editPanel.getSelectedPaths() != null && editPanel.getSelectedPaths().length > 0 && currentTemplate != null) {
      addCropResults(editPanel.getSelectedPaths());
    } else {
      int duration = 0;
      if (currentTemplate != null && currentTemplate.isVideo()) {
        duration = VideoMetadata.getDuration(currentTemplate.localPath);
      }

      if (useImagePicker) {
        if (currentTemplate.isMultiMaterial) {
          pickMaterials(CartoonHelper.countUnselected(currentTemplate == null ? 1
              : currentTemplate.materialCount, currentTemplate.extraParam), currentTemplate.isPicTemplate);
        } else {
          pickMaterials(1, false);
        }
      } else {
        DiyMaterialPickActivity.start(this, duration, requestPickVideo);
      }
    }
  }

  @Override public void showGiveUpDialog() {
    // Built once and reused. Confirming clears the stored settings through SettingsStore and
    // closes the edit panel; cancelling leaves both as they are.
    if (giveUpDialog == null) {
      giveUpDialog = new ConfirmDialog(getActivity(), getResources().getString(R.string.diy_make_message_give_up), null,
          getResources().getString(R.string.common_button_cancel),
          getResources().getString(R.string.common_button_give_up));
      giveUpDialog.setCancelable(true);
      giveUpDialog.setCallback(new ConfirmDialog.Callback() {
        @Override public void onConfirm(View v) {
          SettingsStore.from(AppGlobals.getContext()).clear("");
          if (editPanel != null) {
            editPanel.dismiss();
          }
        }

        @Override public void onCancel(View v) {

        }
      });
    }
    if (!giveUpDialog.isShowing()) {
      giveUpDialog.show();
    }
  }

  /**
   * Starts generation with the panel's current materials. A reward video is preloaded unless an ad
   * already unlocked this make, and the edit flag is kept for onVideoMade.
   */
  private void startDownloadAndMake() {
    if (!editPanel.getEditInfo().hasMaterial()) {
      ToastUtil2.showToast(getActivity(), R.string.diy_make_add_materials_label);
      return;
    }
    if (!adUnlocked) {
      RewardVideoHelper.loadRewardVideo(getActivity(), "101593");
    }
    DiyMakeEditInfo info = editPanel.buildEditInfo().copy();
    info.volume = templateVolume;
    info.rotation = originVolume;
    info.progress = brightness;
    savedInfoMode = info.flag;
    editPanel.dismiss();
    // The visible overlay makes onVisibilityChanged ignore keyboard changes during conversion.
    convertProgressBg.setVisibility(View.VISIBLE);
    ((DiyMakePresenter) presenter).generateDiy(getActivity(), currentTemplate, info);
    // Preview playback stops so it does not run alongside generation.
    VideoPlayerManager.getInstance().pause();
    VideoPlayerManager.getInstance().stop();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Ignores other request codes and any result that is not OK, so a cancelled crop leaves the
    // panel unchanged.
    if (requestCode != requestPickVideo && requestCode != requestPickMaterial
        && requestCode != requestCropImage) {
      return;
    }
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    if (requestCode == requestPickVideo || requestCode == requestCropImage) {
      if (requestCode == requestCropImage) {
        if (currentTemplate.isMultiMaterial) {
          // Picture crops return a Parcelable array that is cast element by element; the panel
          // takes them only if the first entry is non-null.
          Parcelable arr[] = data.getParcelableArrayExtra("crop_image_result_array");
          CropResult[] results = new CropResult[arr.length];
          for (int i = 0; i < arr.length; i++) {
            results[i] = (CropResult) arr[i];
          }
          if (results != null && results[0] != null) {
            editPanel.addCropResults(results, currentTemplate.hasMusic);
          }
        } else {
          Parcelable arr[] = data.getParcelableArrayExtra("crop_image_result_array");
          CropResult[] results = new CropResult[arr.length];
          for (int i = 0; i < arr.length; i++) {
            results[i] = (CropResult) arr[i];
          }
          if (results != null && results[0] != null) {
            editPanel.addCropResults(results, currentTemplate.hasMusic);
          }
        }
      } else {
        // A video crop returns one CropResult, used only when it has a result URI.
        CropResult cropResult = (CropResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        if (cropResult.resultUri != null) {
          editPanel.addCropResult(cropResult, currentTemplate.hasMusic);
        }
      }

      // Audio defaults are recomputed for each new material. For a video template with music, a
      // checkTrackType result other than 1, and a picked video with metadata of at least 2, the
      // result is originVolume 100 and templateVolume 0. With a checkTrackType result of 1, the
      // values stay at 0 and 100.
      originVolume = 0;
      templateVolume = 100;
      brightness = 0;
      boolean withoutSound = false;
      if (currentTemplate.isVideo() && currentTemplate.hasMusic) {
        withoutSound = 1 == MediaChecker.checkTrackType(currentTemplate.localPath);
      }

      if (editPanel.getEditInfo() != null) {
        if (editPanel.getEditInfo().isPicture()) {
          originVolume = 0;
        } else {
          int audio = MediaUtil.getMetadataInt(editPanel.getEditInfo().path);
          if (audio < 2) {
            originVolume = 0;
          }
          if (!withoutSound && audio >= 2) {
            originVolume = 100;
          }
        }
      }
      if (!withoutSound) {
        templateVolume = 0;
      }

    } else if (requestCode == requestPickMaterial) {
      // The preview screen's OK result clears the stored settings and then starts generation.
      SettingsStore.from(AppGlobals.getContext()).clear("");
      startDownloadAndMake();
    }
  }

  /**
   * Exposes the conversion state to the host.
   */
  public boolean isMakeReady() {
    return makeReady;
  }

  /**
   * A locally saved template is parsed straight away. Otherwise it is downloaded while the
   * template list is locked, so the user cannot switch templates mid download.
   */
  private void startMakeVideo() {
    boolean downloaded = ((DiyMakePresenter) presenter).isTemplateSaved(currentTemplate);
    makeFinished = false;
    if (downloaded) {
      ((DiyMakePresenter) presenter).parseTemplate(currentTemplate);
    } else {
      try {
        tempHorizontalListView.setLocked(true);
        ((DiyMakePresenter) presenter).downloadTemplate(getActivity(), currentTemplate);
      } catch (Exception e) {
        ErrorLogger.logError(e);
        Log.e("pdw", e.getLocalizedMessage());
      }
    }
  }

  /**
   * Sets up the toolbar, edit panel, keyboard listener, preview size and progress views. The
   * navigation icon finishes the activity only when handleBackPressed does not consume the press.
   */
  private void initViews() {
    String toolbarText = null;
    if (currentTemplate != null) {
      toolbarText = currentTemplate.title;
    }
    if (!TextUtils.isEmpty(toolbarText)) {
      ToolbarUtils.setToolbarTitle(toolbar, toolbarText);
    } else {
      ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.diy_make_title));
    }
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

    toolbar.setNavigationIcon(R.drawable.music_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!handleBackPressed()) {
          getActivity().finish();
        }
      }
    });
    toolbarSeparator.setVisibility(View.GONE);

    // Every make and edit callback uses editPanel, so none of them may run before this point.
    editPanel = new EditPanelView(getActivity(), popupDismissListener);
    editPanel.setCallback(this);
    globalLayoutListener = new KeyboardVisibilityListener(getActivity(), this);
    getActivity().getWindow().getDecorView().getViewTreeObserver()
        .addOnGlobalLayoutListener(globalLayoutListener);

    View previewListRoot = (View) staticPicPreviewView.getParent().getParent();
    fixPreviewSize(previewListRoot);

    int color = getResources().getColor(R.color.diy_make_btn_bg);
    // The third color is opaque white.
    makeNowView.setColor(color, color, 0xFFFFFFFF);
    makeNowView.setProgress(100, getString(R.string.diy_make_now));

    convertProgressBar.setOnCenterDraw(new CenterDrawConfig(Color.WHITE, 50));

    // The exit hint is posted 300 ms later and anchored to the toolbar; the popup is kept so
    // onDestroyView can close it.
    try {
      AppGlobals.getHandler().postDelayed(new Runnable() {
        @Override public void run() {
          tipPopup = PopupHelper.showExitHint(AppGlobals.getContext(), toolbar, DisplayUtil.dpToPx(AppGlobals.getContext(), 10.0F), null);
        }
      }, 300);
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  /**
   * Truncates toward zero. For example, 1 of 3 gives 0.333 and then 33.
   */
  private int calcProgressPercent(long downloaded, long total) {
    float progress = (downloaded * 1f) / total;
    return (int) (progress * 100);
  }

  /**
   * Stops any current video, tags the shared player and plays unmuted into playerView. The
   * listener set here replaces any earlier one on the shared manager.
   */
  private void playVideo(String path) {
    playBtn.setVisibility(View.GONE);
    VideoPlayerManager.getInstance().stop();
    VideoPlayerManager.getInstance().setTag(playerTag);
    VideoPlayerManager.getInstance().play(path, playerView, true, false);
    VideoPlayerManager.getInstance().setMute(false);
    VideoPlayerManager.getInstance().setVideoListener(new VideoListener() {
      @Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.e("pdw", "onSizeChange");
      }

      // On the first frame the placeholder is hidden. The first time on mobile data, the warning
      // dialog pauses playback. Later, playback pauses on mobile data unless the user has asked to
      // play, and the play button is shown again.
      @Override public void onRenderedFirstFrame() {
        staticPicPreviewView.setVisibility(View.INVISIBLE);
        if (showFlowWarning() || (isOnMobileData() && !playRequested)) {
          pausePlayback();
          playBtn.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * Returns true when the press is consumed: always during conversion, and when the edit panel is
   * open, after showing the give-up dialog. It returns false only when the user is free to leave.
   */
  public boolean handleBackPressed() {
    boolean result = true;
    if (makeReady) {
      if (editPanel.isShowing()) {
          showGiveUpDialog();
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * Waits for the first layout pass, then sets both preview views to 9:16 from the container
   * height; for example, a height of 1600 gives a width of 900. The listener removes itself, so
   * each call resizes once.
   */
  private void fixPreviewSize(final View view) {
    view.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int height = view.getHeight();
            int width = (int) (height * 0.5625f);
            Log.e("pdw", "hidden,width, height:" + width + "," + height);

            ViewGroup.LayoutParams layoutParams = staticPicPreviewView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            staticPicPreviewView.setLayoutParams(layoutParams);

            layoutParams = playerView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            playerView.setLayoutParams(layoutParams);
          }
        });
  }

  private boolean isOnMobileData() {
    // Any connection other than Wi-Fi counts as mobile data.
    return NetworkUtils.isConnected(getActivity()) && !NetworkUtils.isWifi(getActivity());
  }

  /**
   * Returns true only on the call that opened the dialog; confirming plays and marks the play as
   * requested.
   */
  private boolean showFlowWarning() {
    if (!flowWarningShown && isOnMobileData()) {
      ConfirmDialog dialog = new ConfirmDialog(getActivity(), getActivity().getString(
          R.string.video_detail_donsum_flow_dialog), null,
          getActivity().getString(R.string.video_detail_wifi_play_dialog_cancle),
          getActivity().getString(R.string.video_detail_donsum_flow_dialog_submit));
      dialog.show();
      dialog.setCallback(new ConfirmDialog.Callback() {
        @Override public void onConfirm(View v) {
          resumePlayback();
          playRequested = true;
        }

        @Override public void onCancel(View v) {
        }
      });
      flowWarningShown = true;
      return true;
    }
    return false;
  }

  private void logPageView(ViewGroup view) {
    // Page view and make button events use one event id for screens with a template source and
    // another for the rest.
    if (hasTemplateSource()) {
      Analytics.logEvent(view.getContext(), 30000114, R.string.diy_make_sumarry_pv);
    } else {
      Analytics.logEvent(view.getContext(), 30000115, R.string.diy_make_sumarry_s_pv);
    }
  }

  private void logMakeButton(Context context) {
    if (hasTemplateSource()) {
      Analytics.logEvent(context, 30000114, R.string.diy_make_sumarry_make_btn);
    } else {
      Analytics.logEvent(context, 30000115, R.string.diy_make_sumarry_s_make_btn);
    }
  }

  private boolean hasTemplateSource() {
    // The extra_data key only has to be present, even if its value is null.
    return !TextUtils.isEmpty(getArguments().getString("extra_temp_id", ""))
        || getArguments().containsKey("extra_data");
  }

  private void openMoreTemplates() {
    // The card point entry opens the tag list by its second id. Otherwise module ids 80028 and
    // 80029 map to the matching label, and any other module falls back to 80029.
    if (getArguments().getBoolean("extra_get_card_point")) {
      // 模板入口
      DiyTemplateTagListActivity.startTagList(AppGlobals.getContext(), 0, 171051, false);
    } else {
      int moduleID = getArguments().getInt("extra_type", -1);
      int labelId = 80029;
      if (moduleID == 80028) {
        labelId = 80028;
      } else if (moduleID == 80029) {
        labelId = 80029;
      }
      DiyTemplateTagListActivity.startTagList(AppGlobals.getContext(), labelId, 0, false);
    }
    Analytics.logEvent(getActivity(), 30000115, R.string.diy_make_sumarry_s_more_temp);
  }

  //---------------- 菜单 Start -------------

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.template_menu, menu);
    // Kept so updateRedownloadMenu can toggle the item whenever the template or its saved state
    // changes.
    redownloadMenuItem = menu.findItem(R.id.menu_template_redownload);
    updateRedownloadMenu();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Until a template is loaded, the menu items do nothing beyond the default handling.
    if (currentTemplate == null) {
      return super.onOptionsItemSelected(item);
    }

    if (item.getItemId() == R.id.menu_template_share) {
      Analytics.logEvent(AppGlobals.getContext(), 30000114, R.string.diy_make_sumarry_share);
      Share.share(getActivity().getApplicationContext(), 3, "", currentTemplate.shareUrl, "", currentTemplate.id+"");
    } else if (item.getItemId() == R.id.menu_template_redownload) {
      showRedownloadDialog();
    }
    return super.onOptionsItemSelected(item);
  }

  private void showRedownloadDialog() {
    // Built once and reused. Confirming calls saveTemplate on the presenter and then clicks the
    // make button, so the make restarts through the normal onClick path.
    if (redownloadDialog == null) {
      redownloadDialog = new ConfirmDialog(getActivity(), getResources().getString(R.string.diy_make_redownload_template_title),
          getResources().getString(R.string.diy_make_redownload_template_hint),
          getResources().getString(R.string.common_button_cancel),
          getResources().getString(R.string.download_re_download));
      redownloadDialog.setCancelable(true);
      redownloadDialog.setCallback(new ConfirmDialog.Callback() {
        @Override public void onConfirm(View v) {
          if (currentTemplate != null && presenter != null && makeNowView != null) {
            Analytics.logEvent(AppGlobals.getContext(), 30000114,
                R.string.diy_make_sumarry_click_redownload_template);
            ((DiyMakePresenter) presenter).saveTemplate(currentTemplate);
            makeNowView.performClick();
          }
        }

        @Override public void onCancel(View v) {

        }
      });
    }
    if (!redownloadDialog.isShowing()) {
      redownloadDialog.show();
    }
  }

  private void updateRedownloadMenu() {
    // Does nothing until the menu exists, a template is set and a presenter is available; the item
    // shows only for a locally saved template.
    if (redownloadMenuItem == null || currentTemplate == null || presenter == null) {
      return;
    }
    if (((DiyMakePresenter) presenter).isTemplateSaved(currentTemplate)) {
      redownloadMenuItem.setVisible(true);
    } else {
      redownloadMenuItem.setVisible(false);
    }
  }
  //---------------- 菜单 end -------------

  @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // With no saved template, data is reloaded from the arguments. Otherwise the edit info is
    // restored into the panel, saved danmu texts are written back when the path count matches the
    // danmu count, and a panel that was open reopens after one second.
    if (savedInstanceState != null) {
      originVolume = savedInstanceState.getInt("originVolume");
      templateVolume = savedInstanceState.getInt("templateVolume");
      brightness = savedInstanceState.getFloat("brightness");
      boolean isEditPanelShowed = savedInstanceState.getBoolean("isEditPanelShowed");

      currentTemplate = savedInstanceState.getParcelable("currentTemplate");
      if (currentTemplate == null) {
        loadInitialData();
        return;
      }
      DiyMakeEditInfo editInfo = savedInstanceState.getParcelable("editInfo");
      if (editPanel != null) {
        editPanel.restoreEditInfo(editInfo);
        boolean saved = ((DiyMakePresenter) presenter).isTemplateSaved(currentTemplate);
        if (saved) {
          if (currentTemplate.hasDanmuList()) {
            if (editInfo.paths != null && currentTemplate.getDanmuList() != null
                && editInfo.paths.size() == currentTemplate.getDanmuList().size()) {
              for (int i = 0; i < currentTemplate.getDanmuList().size(); i++) {
                ((TemplateBean.DanmuText) currentTemplate.getDanmuList().get(i)).text = editInfo.paths.get(i);
              }
            }
            editPanel.setDanmuList(currentTemplate.getDanmuList());
          }
          if (isEditPanelShowed && currentTemplate.localPath != null) {
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
              @Override public void run() {
                editPanel.showAt(toolbar, 0, 0);
              }
            }, 1000);
          }
        }
      }
    }
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    // Saves the values onViewStateRestored reads back. buildEditInfo runs first, with its return
    // value unused, before the panel's edit info is copied.
    super.onSaveInstanceState(outState);
    outState.putInt("originVolume", originVolume);
    outState.putInt("templateVolume", templateVolume);
    outState.putFloat("brightness", brightness);
    outState.putBoolean("isEditPanelShowed", editPanel.isShowing());

    outState.putParcelable("currentTemplate", currentTemplate);
    editPanel.buildEditInfo();
    outState.putParcelable("editInfo", editPanel.getEditInfo().copy());
  }


  /**
   * 新的选照片、视频控件
   */
  private void pickMaterials(int count, boolean isPicTemplate) {
    // Resets the picker activity's static selection limit before every pick.
    MultiImagePickerActivity.selectLimit = -1;

    // Count sets the mode, the camera is hidden for picture templates, and the time limit is
    // 120000 ms, which is two minutes.
    ImageSelectorBuilder builder = ImagePicker.with(new PhotoPickerCallback())
        .setMode(count)
        .setMaxCount(3)
        .setMultiSelect(true)
        .setShowCamera(!isPicTemplate)
        .setShowGif(false)
        .setShowVideo(false)
        .setCropEnabled(true)
        .setTimeLimit(120000L)
        .setRemoveFile(false)
        .setShowOriginal(true)
        .setAllowSelectVideo(true)
        .setSelectedImages(new ArrayList<PickedImage>())
        .setSelectedPaths(new ArrayList<String>());

    // Only single-item picks install AcceptAllFilter.
    if (1 == count) {
      builder.setFilter(new AcceptAllFilter());
    }

    // The first item's mime type decides the route. Pictures send every picked path to the crop
    // screen with requestCropImage, while a video sends only the first path with the template's
    // duration and requestPickVideo.
    builder.show(getActivity(), new PickResultCallback() {
      @Override public void onPicked(ArrayList<PickedImage> images) {
        if (images == null || images.size() <= 0 || currentTemplate == null) {
          return;
        }
        ArrayList<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
          imagePaths.add(images.get(i).path);
        }
        int duration = 0;
        if (currentTemplate != null && currentTemplate.isVideo()) {
          duration = VideoMetadata.getDuration(currentTemplate.localPath);
        }
        CropResult.CropType type = getMediaType(images.get(0).mimeType);
        if (type == CropResult.CropType.PIC) {
          Analytics.logEvent(AppGlobals.getContext(), 30000116,
              R.string.diy_make_panel_pick_pic);
          DiyCropActivity.startCropFromPaths(DiyMakeFragment.this,
              type, imagePaths, 0, requestCropImage, currentTemplate);
        } else {
          Analytics.logEvent(AppGlobals.getContext(), 30000116,
              R.string.diy_make_panel_pick_video);
          DiyCropActivity.startCropFromUri(DiyMakeFragment.this,
              type, images.get(0).path, duration, requestPickVideo);
        }
      }
    });
  }

  /**
   * A null or empty mime type counts as video. For example, "image/png" gives PIC and "video/mp4"
   * gives VIDEO.
   */
  private CropResult.CropType getMediaType(String mimeType) {
    if (!TextUtils.isEmpty(mimeType)) {
      if (mimeType.startsWith("image/")) {
        return CropResult.CropType.PIC;
      }
    }
    return CropResult.CropType.VIDEO;
  }

  /**
   * 新的添加照片/文字/视频模块结果
   */
  private void addCropResults(CropResult[] tmpResults) {
    // Uses the non-empty remark of each earlier crop as a path and reopens the crop screen with
    // those paths plus the earlier results. The answer returns under requestCropImage.
    ArrayList<String> list = new ArrayList<>();
    for (int i = 0; i < tmpResults.length; i++) {
      if (TextUtils.isEmpty(tmpResults[i].remark)) {
        continue;
      }
      String key = tmpResults[i].remark;
      if (!TextUtils.isEmpty(key)) {
        list.add(key);
      }
    }
    int textCount =  currentTemplate != null ? currentTemplate.materialCount : 0;
    if (textCount <= 0) {
      textCount = list.size();
    }

    DiyCropActivity.startCropFromPathsWithResults(this,
        CropResult.CropType.PIC, list, 0, requestCropImage, currentTemplate, tmpResults);
  }

}
