/*
 * Shows one static wallpaper, picked by the "resId" intent extra, and lets the user preview it and
 * set it as desktop or lock-screen wallpaper. On open it shows a downloaded copy from
 * SubscribeUserStore when the device is offline. Otherwise it fetches the details on a background
 * thread and posts them back through the handler. Applying uses the local file when it exists;
 * otherwise it goes through a storage permission check, a purchase dialog for paid items, a
 * mobile-data prompt and a download whose finish callback applies the file. The fields
 * localWallpaper, wallpaperBean and downloadPending carry state between these steps.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.StaticWallPaperActivity;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.payment.PayError;
import com.dalneno.videopaper.payment.PayInfo;
import com.dalneno.videopaper.payment.PayResult;
import com.dalneno.videopaper.payment.PaymentManager;
import com.dalneno.videopaper.widget.ToolbarUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.dalneno.videopaper.plugin.presenter.WallpaperApplyHelper;

import nordaria.api4.ContentApi;
import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import com.nostra13.universalimageloader.core.assist.FailReason;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.common.DisplayUtil;
import nordaria.common.FileNameBuilder;
import nordaria.common.NetworkUtils;
import nordaria.common.PermissionUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.common.WindowHelper;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.dialog.ConfirmDialog;
import nordaria.image.ImageOptions;
import nordaria.event.EventBus;
import nordaria.flow.VideoSourceAdapter;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import nordaria.log.ErrorLogger;

import java.io.File;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * 静态壁纸详情页 原型
 */
@Deprecated
public class StaticWallpaperDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, LoadStateView.OnRetryListener, DetailPreviewView.PreviewCallback {

    /**
     * These views are filled by ButterKnife.bind in onCreate, which must run after setContentView;
     * none of them may be touched before that call.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.iv_preview)
    ImageView ivPreview;
    @Bind(R.id.layout_price)
    View layoutPrice;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.vip_price_hint)
    View vipPriceHint;
    @Bind(R.id.entrance_preview)
    TextView entrancePreview;
    @Bind(R.id.entrance_set_desktop)
    TextView entranceSetDesktop;
    @Bind(R.id.entrance_set_lock)
    TextView entranceSetLock;
    @Bind(R.id.detail_preview)
    DetailPreviewView detailPreviewView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    /**
     * Id from the launching intent; it is used both to look up the stored copy and to fetch
     * details, and it is parsed as an int for click events.
     */
    private String resId;
    /**
     * Details from the network fetch; this stays null when the offline branch of loadPreview runs,
     * so the download path is then unreachable.
     */
    private WallpaperStaticBean wallpaperBean;
    /**
     * Stored record for this id, if any; it is re-read from SubscribeUserStore when a download
     * task ends.
     */
    private WallpaperItem localWallpaper;

    private WallpaperApplyHelper presenter;//透出壁纸应用流程 处理逻辑
    private PaymentManager paymentManager;
    /**
     * Created with no looper argument during construction, so it posts to the thread that builds
     * the activity; loadPreview uses it to get back onto that thread after the fetch.
     */
    private Handler handler = new Handler();

    private Context context;
    /**
     * Set true once the user accepts downloading off Wi-Fi and reset only by a cancel button, so
     * later downloads in this activity skip the mobile-data prompt.
     */
    private boolean downloadPending = false;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners below can reach the activity as a Context.
        context = this;
        setContentView(R.layout.activity_wallpaper_static_detail);
        WindowHelper.setupWindow(getWindow());
        ButterKnife.bind(this);
        // An empty or missing id ends the activity here, before presenter and paymentManager are
        // created; the lifecycle methods null-check them for this reason.
        resId = getIntent().getStringExtra("resId");
        if (TextUtils.isEmpty(resId)) {
            finish();
            return;
        }
        presenter = new WallpaperApplyHelper(this);
        paymentManager = new PaymentManager();
        paymentManager.attach(this);
        // The cast needs the toolbar's parent to be a LinearLayout, or it throws
        // ClassCastException. Setting the top margin to the status bar height keeps the toolbar
        // out of the status bar area.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = WindowHelper.getStatusBarHeight(this);
        toolbar.setLayoutParams(params);
        // A placeholder title that showWallpaperInfo or the offline branch replaces once data is
        // known.
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.loading_ing));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivPreview.setOnClickListener(this);
        entrancePreview.setOnClickListener(this);
        entranceSetDesktop.setOnClickListener(this);
        entranceSetLock.setOnClickListener(this);
        loadStateView.setBackgroundTransparent();
        // The load view is made non-clickable, so taps pass through to the views beneath it while
        // it is shown.
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(StaticWallpaperDetailActivity.this);
        // Looked up before loadPreview, because loadPreview's first check reads it.
        localWallpaper = SubscribeUserStore.getInstance().findByTag(resId);
        detailPreviewView.setCallback(this);
        loadPreview();
        Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_view));
        CvAnalysis.submitPageStartEvent(this, 98030210);
    }

    /**
     * 优先从本地数据加载
     */
    private void loadPreview() {
        // State 1 is set before either branch. It is then replaced with 0 on success, 2 on a
        // failed or missing response, and 3 on a successful response with no data.
        loadStateView.showState(1);
        // The local copy is used only when it exists and there is no network; with a network the
        // details are fetched even if a file is stored.
        if (isLocalFileReady() && !NetworkUtils.isNetworkAvailable(context)) {//本地有缓存
            loadStateView.showState(0);
            // The price row is hidden because the stored record carries no price.
            layoutPrice.setVisibility(View.GONE);
            ToolbarUtils.setToolbarTitle(toolbar, localWallpaper.videoTitle);
            ImageLoader.getInstance().displayImage("file://" + localWallpaper.videoUrl, ivPreview, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            // A second load of the same file decodes a bitmap for the preview overlay's
            // background; a null bitmap leaves the background unchanged.
            ImageLoader.getInstance().loadImage("file://" + localWallpaper.videoUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        detailPreviewView.setBg(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // This runs off the main thread, so no views are touched here; the response is
                    // handed to the handler below.
                    final Response2 response = ContentApi.fetchStaticWallpaperById(context, resId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the response or its page info is null, the error state is shown
                            // so the user can retry.
                            if (response != null && response.getPageInfo() != null) {
                                if (response.getPageInfo().isSuccess()) {
                                    if (response.data != null) {
                                        // The cast assumes the static-wallpaper fetch returns a
                                        // WallpaperStaticBean as its data.
                                        wallpaperBean = (WallpaperStaticBean) response.data;
                                        loadStateView.showState(0);
                                        showWallpaperInfo();
                                    } else {
                                        loadStateView.showState(3);
                                    }
                                } else {
                                    loadStateView.showState(2);
                                }
                            } else {
                                loadStateView.showState(2);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Fills the title, price and images from wallpaperBean, and returns at once if no fetch has
     * succeeded yet.
     */
    private void showWallpaperInfo() {
        if (wallpaperBean == null) {
            return;
        }
        ToolbarUtils.setToolbarTitle(toolbar, wallpaperBean.subtitle);
        // Free items show the free label only. Paid items also reveal the VIP hint, whose click
        // opens the VIP charge screen.
        if (wallpaperBean.free) {
            tvPrice.setText(context.getResources().getString(R.string.common_free));
        } else {
            vipPriceHint.setVisibility(View.VISIBLE);
            vipPriceHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipChargeActivity.startVipCharge(context);
                    Analytics.onEvent(context, 30000007, getResources().getString(R.string.wallpaper_detail_click_vip_hint));
                }
            });
            tvPrice.setText(wallpaperBean.getDisplayPrice());
            // With the coin flag on, a coin icon is drawn left of the price with 4 dp padding,
            // converted to pixels for the current density.
            if (AppConfig.coinFlag) {
                tvPrice.setCompoundDrawablePadding(DisplayUtil.dip2px(AppGlobals.getContext(), 4.0F));
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_coin_icon_mini, 0, 0, 0);
            }
        }
        // The thumbnail goes into the rounded preview image, and a second load gives the overlay
        // its background bitmap.
        ImageLoader.getInstance().displayImage(wallpaperBean.thumbUrl, ivPreview, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        ImageLoader.getInstance().loadImage(wallpaperBean.thumbUrl, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    detailPreviewView.setBg(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public int getPrimaryColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onRetry() {
        loadPreview();
    }

    @Override
    public void onRetryReloadPage() {
        loadPreview();
    }

    /**
     * 应用壁纸
     */
    private void applyWallpaper(boolean isLock) {
        if (isLocalFileReady()) {
            String url = localWallpaper.videoUrl;
            if (!TextUtils.isEmpty(url)) {
                if (isLock) {
                    presenter.start(this, null, new VideoSourceAdapter(localWallpaper));
                } else {
                    StaticWallPaperActivity.setStaticWallpaper(context, url, true);

                }
                // A non-numeric resId makes parseInt throw; it is logged and does not undo the
                // wallpaper that was just applied.
                try {
                    CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210, isLock ? 98030213 : 98030212,
                            Integer.parseInt(resId), 5);
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                }
            }
        } else if (wallpaperBean != null) {
            requestStorageAndApply(isLock);
        }
    }

    /**
     * 检查存储权限，并下载或应用
     */
    private void requestStorageAndApply(final boolean isLock) {
        if (!PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil2.show(R.string.video_detail_need_storage_permission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When a rationale should be shown, the system dialog is requested again. When a
                // stored preference under the permission name is false, the app settings screen
                // opens instead. In every other case, including no stored value, the request is
                // made.
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    requestPermissions(permissions, 1001);
                } else if (SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().contains(permissions[0])
                        && !SettingsStore.getInstance(AppGlobals.getContext()).getPreferences().getBoolean(permissions[0], false)) {
                    PermissionUtil.openAppSettings(context, context.getPackageName());
                } else {
                    requestPermissions(permissions, 1001);
                }
            }
        } else {
            if (wallpaperBean.free) {
                checkDownloadNetwork(isLock);
            } else {
                Analytics.onEvent(AppGlobals.getContext(), 30000031, AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_show_dialog));
                SpannableString tipText = new SpannableString(context.getResources().getString(R.string.wallpaper_detail_buy_now, wallpaperBean.getDisplayPrice()));
                // Spans split the buy text by fixed offsets. Characters 0 to 3 get black at 14 dp
                // and index 5 to the end gets the accent colour at 10 dp. The character at index 4
                // keeps the default style, so these offsets hold only while the string resource
                // keeps that layout.
                tipText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setSpan(new AbsoluteSizeSpan(14, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 5, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setSpan(new AbsoluteSizeSpan(10, true), 5, tipText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ConfirmDialog dialog = new ConfirmDialog(context, context.getResources().getString(R.string.wallpaper_detail_charge_tip), null,
                        context.getResources().getString(R.string.common_button_cancel), tipText);
                dialog.show();
                dialog.setCancelable(true);
                dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        Analytics.onEvent(AppGlobals.getContext(), 30000031, AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_show_dialog_click_confirm));
                        // Payment runs only after the user confirms; on success the download
                        // starts through the same network check that free items use.
                        paymentManager.startPayment(PayInfo.fromStaticWallpaper(wallpaperBean), new PaymentManager.PaymentCallback() {
                            @Override
                            public void onComplete(PayError error, PayResult result) {
                                if (error == null && result != null) {
                                    Analytics.onEvent(AppGlobals.getContext(), 30000031, AppGlobals.getContext().getResources().getString(R.string.wallpaper_pay_success));
                                    /**
                                     * 重要原因：表示当前壁纸为VIP壁纸并付费成功。
                                     */
                                    wallpaperBean.description = result.downloadUrl;
                                    // The download URL is written into the bean before
                                    // checkDownloadNetwork, so the download that follows gets the
                                    // updated bean.
                                    checkDownloadNetwork(isLock);
                                } else {
                                    if (!TextUtils.isEmpty(error.getMessage())) {
                                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }, true);
                    }

                    @Override
                    public void onCancel(View v) {
                        downloadPending = false;
                    }
                });
            }
        }
    }

    /**
     * 检查wifi并下载
     */
    private void checkDownloadNetwork(final boolean isLock) {
        // The prompt appears only off Wi-Fi and only while downloadPending is false. On Wi-Fi, or
        // after one confirmation, the download starts straight away.
        if (!NetworkUtils.isWifiConnected(context) && !downloadPending) {
            ConfirmDialog dialog = new ConfirmDialog(context, context.getResources().getString(R.string.static_wallpaper_detail_download_tip), null,
                    context.getResources().getString(R.string.video_detail_circle_play_dialog_not),
                    context.getResources().getString(R.string.video_detail_circle_play_dialog_putin));
            dialog.setCancelable(true);
            dialog.show();
            dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
                @Override
                public void onConfirm(View v) {
                    downloadPending = true;
                    downloadAndApply(isLock);
                }

                @Override
                public void onCancel(View v) {
                    downloadPending = false;
                }
            });
        } else {
            downloadAndApply(isLock);
        }

    }

    /**
     * 异步下载并保存数据库
     */
    private void downloadAndApply(final boolean isLock) {
        try {
            CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210, 98030211,
                    Integer.parseInt(resId), 5);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
        // Broadcasts that a download was added, with no payload.
        EventBus.getInstance().sendEvent("event_download_add", null);
        WallpaperDownloadManager.getInstance(context).setListener(new WallpaperDownloadManager.DownloadResultListener() {
            @Override
            public void onVoiceSelected(boolean isSelected) {

            }

            @Override
            public void onTaskEnded(String filePath) {
                // Refreshes the stored record, which saveToDatabase has written, so the finish
                // callback can find the file path.
                localWallpaper = SubscribeUserStore.getInstance().findByTag(resId);
            }

            @Override
            public void onCurrentFinished() {
                // The finish callback is moved to the main thread before the wallpaper is applied.
                // It does nothing if the file is still absent.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLocalFileReady()) {
                            String url = localWallpaper.videoUrl;
                            if (isLock) {
                                presenter.start(context, null, new VideoSourceAdapter(localWallpaper));
                            } else {
                                StaticWallPaperActivity.setStaticWallpaper(context, url, true);
                            }
                            try {
                                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210, isLock ? 98030213 : 98030212,
                                        Integer.parseInt(resId), 5);
                            } catch (Exception exception) {
                                ErrorLogger.log(exception);
                            }
                        }
                    }
                });
            }
        });
        WallpaperDownloadManager.getInstance(context).prepareStaticTaskId(wallpaperBean);
        WallpaperDownloadManager.getInstance(context).downloadStatic(wallpaperBean);
        // The record is written right after the download starts, not when it finishes.
        saveToDatabase();
    }

    /**
     * Ready means a stored record exists, its path is non-empty and a file is at that path.
     */
    private boolean isLocalFileReady(){
        return localWallpaper != null && !TextUtils.isEmpty(localWallpaper.videoUrl) && new File(localWallpaper.videoUrl).exists();
    }

    private void saveToDatabase() {
        WallpaperItem collectBean = null;
        try {
            // The id is the decimal text of the title's hash code; for a title of "a" it is "97",
            // and it can be negative. A null title throws, and the exception is caught below.
            String id = "" + wallpaperBean.title.hashCode();
            String fileName = FileNameBuilder.build(wallpaperBean.title, id);
            // The path is the directory string joined directly to the built file name, with no
            // separator added here.
            collectBean = WallpaperItem.createStaticWallpaper(wallpaperBean.title, wallpaperBean.thumbUrl, NativeHelper.getStaticWallpaperDir() + fileName, wallpaperBean.subtitle);
            SubscribeUserStore.getInstance().update(collectBean);
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the image and the preview entry both open the overlay and differ only in the
        // event logged. The two set buttons apply first and then log.
        switch (v.getId()) {
            case R.id.entrance_preview:
                showPreview(true);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_preview));
                break;
            case R.id.entrance_set_desktop:
                applyWallpaper(false);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_desktop));
                break;
            case R.id.entrance_set_lock:
                applyWallpaper(true);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_lock));
                break;
            case R.id.iv_preview:
                showPreview(true);
                Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_pic_to_preview));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when onCreate finished early; the same guard protects the payment calls below.
        if (presenter != null) {
            presenter.advance();
        }
        if (paymentManager != null) {
            paymentManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including while a download is in progress.
        WallpaperDownloadManager.getInstance(context).release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CvAnalysis.submitPageEndEvent(this, 98030210);
        if (paymentManager != null) {
            paymentManager.detach();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The payment manager's pause hook is driven from onStop, not onPause.
        if (paymentManager != null) {
            paymentManager.onPause();
        }
    }

    /**
     * Only opening the overlay logs a click; hiding it, from the close callback or the back key,
     * sends no event.
     */
    private void showPreview(boolean show) {
        if (show) {
            detailPreviewView.setVisibility(View.VISIBLE);
            try {
                CvAnalysis.submitClickEvent(AppGlobals.getContext(), 98030210, 98030214,
                        Integer.parseInt(resId), 5);
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        } else {
            detailPreviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreviewClosed() {
        showPreview(false);
    }

    @Override
    public void onPreviewShown() {

    }

    @Override
    public void onPreviewDismissed() {

    }

    @Override
    public void onPreviewReset() {

    }

    @Override
    public void onPreviewSetDesktop() {
        applyWallpaper(false);
        Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_desktop_when_preview));
    }

    @Override
    public void onPreviewSetLock() {
        applyWallpaper(true);
        Analytics.onEvent(this, 30000007, getResources().getString(R.string.wallpaper_detail_click_set_lock_when_preview));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open preview and consumes the key; other keys, or back with the preview
        // hidden, get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || detailPreviewView.getVisibility() != View.VISIBLE) {
            return super.onKeyDown(keyCode, event);
        }
        showPreview(false);
        return true;
    }
}
