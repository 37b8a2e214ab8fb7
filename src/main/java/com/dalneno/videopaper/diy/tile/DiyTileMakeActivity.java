/*
 * Hosts a screen for building a tiled wallpaper and then composing it into a saved video or image.
 * Four panels (style, sticker, background colour, spacing) send their choices to a live Composer
 * that draws onto a TextureView. The preview starts once the surface is available and the activity
 * is resumed, and it stops in onPause. The confirm tab opens an unlock dialog; its callback builds
 * a second Composer from the same panel values and writes the output. The result is registered as
 * a DIY item, announced on the event bus and opened in a preview screen.
 */
package com.dalneno.videopaper.diy.tile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.UnlockDiyDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.activity.diymake.CoverPathHelper;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipConfigHelper;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.diy.tile.adapter.DiyTileBackgroundAdapter;
import com.dalneno.videopaper.diy.tile.adapter.DiyTileStickerAdapter;
import com.dalneno.videopaper.diy.tile.view.DiyTileBackgroundPanel;
import com.dalneno.videopaper.diy.tile.view.DiyTileSpacingPanel;
import com.dalneno.videopaper.diy.tile.view.DiyTileStickerPanel;
import com.dalneno.videopaper.diy.tile.view.DiyTileStylePanel;
import com.dalneno.videopaper.maker.widget.Progress.ArcProgress;
import com.dalneno.videopaper.maker.widget.Progress.CenterDrawConfig;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.common.DisplayUtil;
import nordaria.common.WindowHelper;
import nordaria.compose.Composer;
import nordaria.compose.EffectPresets;
import nordaria.data.SubscribeUserStore;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.presenter3.DiyMakePresenter;
import nordaria.subscription.Subscription;
import nordaria.unlock.UnlockDialogs;

import java.io.File;
import java.io.FileOutputStream;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * Listens for its own TextureView surface events and routes clicks from the close button, the
 * preview, the tab bar and the confirm tab through one onClick.
 */
public class DiyTileMakeActivity extends BaseAppCompatActivity implements
        TextureView.SurfaceTextureListener, View.OnClickListener {
    /**
     * Request code used to start the image picker and matched again in onActivityResult.
     */
    public static final int REQUEST_PICK_PHOTO = 1002;

    /**
     * A user-picked sticker is saved under this file name, replacing the previous custom sticker
     * on each pick.
     */
    public static final String CUSTOM_IMAGE_FILE = "diy_tile_img_custom.png";
    /**
     * Paths are built by appending the file name straight onto this directory string, with no
     * separator added in this class.
     */
    public static final String DIY_TILE_CAPTURE_PATH = AppConfig.VIDEO_DISK_CACHE_DIR;

    /**
     * Tag passed to every created WallpaperItem and to both result preview screens so saved items
     * are marked as coming from this tile maker.
     */
    public static final String DIY_TILE_UPLOAD_MODULE_ID = "-999";

    /**
     * Set to this activity in onCreate and used as the Context for analytics, dialogs, composers
     * and toasts.
     */
    private Context context;

    /**
     * Renderer for the live preview only; startCompose creates a separate Composer for the final
     * output.
     */
    private Composer previewRenderer;
    /**
     * Created when the activity is constructed, so posted runnables run on that thread; background
     * work posts UI updates through it.
     */
    private Handler mainHandler = new Handler();
    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; onResume restarts the
     * preview only while it is true.
     */
    private boolean surfaceReady;
    /**
     * Subscription to VipInfo events, kept so onDestroy can unsubscribe it.
     */
    private Subscription vipSubscription;

    /**
     * Unlock dialog from showComposeDialog; it is dismissed on unlock success, when VIP access
     * arrives, and in onDestroy.
     */
    private UnlockDiyDialog composeDialog;
    /**
     * Coin-shortage dialog shown from onDiyResult and dismissed in onDestroy if still showing.
     */
    private CoinLackDialog progressDialog;
    /**
     * Cleared by each compose progress update and set again when the compose finishes;
     * onBackPressed ignores back while it is false.
     */
    private boolean canGoBack = true;

    /**
     * These views are injected by ButterKnife.bind in onCreate and stay null until that call.
     */
    @Bind(R.id.img_close)
    View imClose;
    @Bind(R.id.iv_buy_vip_hint)
    View ivBuyVipHint;
    @Bind(R.id.diy_tile_preview)
    AutosizeTexture diyTilePreview;
    @Bind(R.id.panel_style)
    DiyTileStylePanel stylePanel;
    @Bind(R.id.panel_sticker)
    DiyTileStickerPanel stickerPanel;
    @Bind(R.id.panel_background)
    DiyTileBackgroundPanel backgroundPanel;
    @Bind(R.id.panel_spacing)
    DiyTileSpacingPanel spacingPanel;

    @Bind(R.id.tab_style_layout)
    View tabStyleLayout;
    @Bind(R.id.tab_sticker_layout)
    View tabStickerLayout;
    @Bind(R.id.tab_background_layout)
    View tabBackgroundLayout;
    @Bind(R.id.tab_spacing_layout)
    View tabSpacingLayout;
    @Bind(R.id.tab_confirm_layout)
    View tabConfirmLayout;

    @Bind(R.id.tab_style_image_view)
    ImageView tabStyleImageView;
    @Bind(R.id.tab_sticker_image_view)
    ImageView tabStickerImageView;
    @Bind(R.id.tab_background_image_view)
    ImageView tabBackgroundImageView;
    @Bind(R.id.tab_spacing_image_view)
    ImageView tabSpacingImageView;

    @Bind(R.id.tab_style_text)
    TextView tabStyleText;
    @Bind(R.id.tab_sticker_text)
    TextView tabStickerText;
    @Bind(R.id.tab_background_text)
    TextView tabBackgroundText;
    @Bind(R.id.tab_spacing_text)
    TextView tabSpacingText;

    /**
     * Hint offering VIP; its visibility follows updateVipHint and its bottom margin is moved by
     * resetTabIcons and selectTab.
     */
    @Bind(R.id.tv_buy_vip_hint)
    TextView tvBuyVipHint;
    /**
     * Arc showing compose progress as an integer percent, drawn over convertProgressBg.
     */
    @Bind(R.id.covert_progress)
    ArcProgress convertProgressBar;
    /**
     * Overlay shown while a compose is running and hidden when it finishes.
     */
    @Bind(R.id.covert_progress_bg)
    View convertProgressBg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_diy_tile_make);
        WindowHelper.setupWindow(getWindow());
        // Views must be bound before setUpListeners, which touches every bound field.
        ButterKnife.bind(this);
        Analytics.submitEvent(context, 32100001, R.string.diy_tile_make_view);

        setUpListeners();
    }

    /**
     * Wires every listener, creates the preview renderer, links each panel's change callback to
     * that renderer and subscribes to VIP updates. Panel changes reach the renderer directly,
     * without restarting the preview.
     */
    private void setUpListeners() {
        imClose.setOnClickListener(this);
        diyTilePreview.setOnClickListener(this);
        tabStyleLayout.setOnClickListener(this);
        tabStickerLayout.setOnClickListener(this);
        tabBackgroundLayout.setOnClickListener(this);
        tabSpacingLayout.setOnClickListener(this);
        tabConfirmLayout.setOnClickListener(this);

        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.diy_tile_buy_vip_hint));
        // Only the first four characters of the hint text get the accent colour, so the string
        // resource must be at least four characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBuyVipHint.setText(spannableString);
        tvBuyVipHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.submitEvent(context, 32100001, R.string.diy_tile_make_click_buy_vip);
                VipChargeActivity.startVipCharge(AppGlobals.getContext());
            }
        });

        // Preview output is 720x1280, the same size startCompose uses for the final output, so the
        // preview matches the result.
        previewRenderer = new Composer(context);
        previewRenderer.setOutputSize(720, 1280);

        stylePanel.bindActivity(this);
        stylePanel.setOnStyleChangeListener(new DiyTileStylePanel.OnStyleChangeListener() {
            @Override
            public void onRefresh() {
                stylePanel.refresh();
            }

            @Override
            public void onStyleChanged(int style) {
                // A style is applied through EffectPresets rather than a single setter, and
                // refreshPreview and startCompose go through the same call.
                EffectPresets.applyStyle(previewRenderer, style);
            }
        });

        stickerPanel.setOnStickerChangeListener(new DiyTileStickerAdapter.OnStickerChangeListener() {
            @Override
            public void onStickerSelected(Bitmap bitmap) {
                // A failure to set the sticker is only logged, so the preview keeps its previous
                // sticker.
                try {
                    previewRenderer.setSticker(bitmap);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onCustomStickerClick() {
                try {
                    Analytics.submitEvent(AppGlobals.getAppContext(),
                            32100001, R.string.diy_tile_make_select_sticker_custom);
                    // API 19 and above use ACTION_PICK on the external images collection; older
                    // versions use ACTION_GET_CONTENT. Both return through REQUEST_PICK_PHOTO.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_PICK_PHOTO);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, REQUEST_PICK_PHOTO);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onBlankClick() {
                // Tapping the blank area of a panel clears all tab highlights and closes every
                // panel, the same as tapping the preview.
                resetTabIcons();
                hideAllPanels();
            }
        });

        backgroundPanel.setOnBackgroundChangeListener(new DiyTileBackgroundAdapter.OnBackgroundChangeListener() {
            @Override
            public void onBackgroundChanged(int color) {
                previewRenderer.setBackgroundColor(color);
            }
        });

        backgroundPanel.setOnBackgroundBlankClickListener(new DiyTileBackgroundPanel.OnBackgroundBlankClickListener() {
            @Override
            public void onBlankClick() {
                resetTabIcons();
                hideAllPanels();
            }
        });

        spacingPanel.setOnSpacingChangeListener(new DiyTileSpacingPanel.OnSpacingChangeListener() {
            @Override
            public void onSpacingChanged(float spacing) {
                previewRenderer.setSpacing(spacing);
            }
        });

        // Registering here lets onSurfaceTextureAvailable start the first preview.
        diyTilePreview.setSurfaceTextureListener(this);
        convertProgressBar.setOnCenterDraw(new CenterDrawConfig(Color.WHITE, 50));

        // Sets the hint state once now; the subscription below refreshes it on every later VipInfo
        // event.
        updateVipHint();
        vipSubscription = RxBus.getInstance().toObservable(VipInfo.class)
                .subscribe(new ResultCallback<VipInfo>() {
                    @Override
                    public void onResult(VipInfo vipInfo) {
                        // When VIP access is granted while the unlock dialog is open, the dialog
                        // closes, since the purchase it offers is no longer needed.
                        if (AppPreferences.getInstance().hasVipAccess()) {
                            try {
                                if (composeDialog != null && composeDialog.isShowing()) {
                                    composeDialog.dismiss();
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                        updateVipHint();
                    }
                });
    }

    /**
     * Hides the hint only for a logged-in user who is VIP or super VIP. In every other case,
     * including when no user info exists, it is shown.
     */
    private void updateVipHint() {
        if (LoginManager.getInstance().hasUserInfo()) {
            if (AppPreferences.getInstance().isVip() || AppPreferences.getInstance().isSuperVip()) {
                tvBuyVipHint.setVisibility(View.GONE);
                ivBuyVipHint.setVisibility(View.GONE);
                return;
            }
        }
        tvBuyVipHint.setVisibility(View.VISIBLE);
        ivBuyVipHint.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        File dirFile = new File(DIY_TILE_CAPTURE_PATH);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        // The old custom file is deleted first, so the stream writes a fresh file
                        // instead of one left from an earlier pick.
                        FileUtil.deleteFile(DIY_TILE_CAPTURE_PATH + CUSTOM_IMAGE_FILE);
                        FileOutputStream localFileOutputStream = new FileOutputStream(DIY_TILE_CAPTURE_PATH + CUSTOM_IMAGE_FILE);
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
                        localFileOutputStream.flush();
                        localFileOutputStream.close();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The panel is checked for null because the activity may be
                                // destroyed while the background write runs.
                                if (stickerPanel != null) {
                                    stickerPanel.setSelectedSticker(BitmapFactory.decodeFile(DIY_TILE_CAPTURE_PATH + CUSTOM_IMAGE_FILE));
                                }
                            }
                        });
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.tab_confirm_layout == view.getId()) {
            showComposeDialog();
        } else if (R.id.diy_tile_preview == view.getId()) {
            resetTabIcons();
            hideAllPanels();
        } else if (R.id.img_close == view.getId()) {
            finish();
        } else {
            selectTab(view.getId());
        }
    }

    private void showComposeDialog() {
        // Each call shows a new dialog and replaces the stored reference, so the dismiss calls
        // elsewhere reach only the latest one.
        composeDialog = UnlockDialogs.showDiyUnlockDialog(this, "", 5, true, "", "", new UnlockDialogs.DiyUnlockListener() {
            @Override
            public void onDiyUnlock(String videoId, boolean success) {
                // The dialog is dismissed only on success, but onComposeConfirmed runs whether or
                // not success is true.
                if (success) {
                    composeDialog.dismiss();
                }
                onComposeConfirmed();
            }

            @Override
            public void onDiyResult(int hasMagicCoin, int costMagicCoin) {
                // The need is set to the cost, and the other value to cost minus held coins; for
                // example a cost of 10 with 4 held passes 10 and 6.
                progressDialog = new CoinLackDialog(context);
                progressDialog.setCoinNeed(costMagicCoin);
                progressDialog.setCoinAvailable(costMagicCoin - hasMagicCoin);
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onDiyClosed() {
                // Closing the unlock dialog sends the user to the VIP purchase screen.
                VipChargeActivity.startVipCharge(context);
            }
        });
    }

    private void onComposeConfirmed() {
        Analytics.submitEvent(context, 32100001, R.string.diy_tile_make_click_compose);
        startCompose();
    }

    /**
     * Returns all four tabs to their normal icon and colour and puts the VIP hint back at a 20dp
     * bottom margin, undoing the offset the sticker and background tabs apply.
     */
    private void resetTabIcons() {
        tabStyleImageView.setImageResource(R.drawable.diy_tile_style_normal);
        tabStickerImageView.setImageResource(R.drawable.diy_tile_sticker_normal);
        tabBackgroundImageView.setImageResource(R.drawable.diy_tile_background_normal);
        tabSpacingImageView.setImageResource(R.drawable.diy_tile_spacing_normal);

        tabStyleText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
        tabStickerText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
        tabBackgroundText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
        tabSpacingText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));

        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)tvBuyVipHint.getLayoutParams());
        layoutParams.bottomMargin = DisplayUtil.dip2px(context, 20.0F);
        tvBuyVipHint.setLayoutParams(layoutParams);
    }

    /**
     * Used by onBackPressed so the first back press closes an open panel instead of leaving the
     * screen.
     */
    private boolean isAnyPanelVisible() {
        return (stylePanel.getVisibility() == View.VISIBLE || stickerPanel.getVisibility() == View.VISIBLE ||
                backgroundPanel.getVisibility() == View.VISIBLE || spacingPanel.getVisibility() == View.VISIBLE);
    }

    private void hideAllPanels() {
        stylePanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
        spacingPanel.setVisibility(View.GONE);
    }

    /**
     * Toggles the tapped tab's panel: an already-visible panel closes and its tab reverts to
     * normal, otherwise it opens highlighted with the other three panels hidden. It returns true
     * for every id, including unknown ones, which only get the reset.
     */
    private boolean selectTab(int tabId) {
        resetTabIcons();
        switch (tabId) {
            case R.id.tab_style_layout:
                tabStyleImageView.setImageResource(R.drawable.diy_tile_style_selected);
                tabStyleText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));

                spacingPanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);

                // Visibility is read after resetTabIcons, which changes only icons and colours, so
                // it still shows whether this panel was open before the tap.
                if (stylePanel.getVisibility() == View.VISIBLE) {
                    stylePanel.setVisibility(View.GONE);
                    tabStyleImageView.setImageResource(R.drawable.diy_tile_style_normal);
                    tabStyleText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
                } else {
                    stylePanel.setVisibility(View.VISIBLE);
                    tabStyleImageView.setImageResource(R.drawable.diy_tile_style_selected);
                    tabStyleText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));
                }

                Analytics.submitEvent(context, 32100001, R.string.diy_tile_make_click_style_panel);
                return true;
            case R.id.tab_sticker_layout:
                stylePanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                spacingPanel.setVisibility(View.GONE);

                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);
                    tabStickerImageView.setImageResource(R.drawable.diy_tile_sticker_normal);
                    tabStickerText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
                } else {
                    stickerPanel.setVisibility(View.VISIBLE);
                    tabStickerImageView.setImageResource(R.drawable.diy_tile_sticker_selected);
                    tabStickerText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));
                    // The hint's bottom margin becomes -58dp plus half of (58dp minus hint
                    // height). If 58dp converts to 174px and the hint is 60px tall, the margin is
                    // -174 + 57 = -117px. A hint that has not been laid out yet has height 0,
                    // which gives -87px.
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)tvBuyVipHint.getLayoutParams());
                    layoutParams.bottomMargin = -DisplayUtil.dip2px(context, 58.0F) +
                            (DisplayUtil.dip2px(context, 58.0F) - tvBuyVipHint.getHeight()) / 2;
                    tvBuyVipHint.setLayoutParams(layoutParams);
                }

                Analytics.submitEvent(context, 32100001, R.string.diy_tile_make_click_sticker_panel);
                return true;
            case R.id.tab_background_layout:
                tabBackgroundImageView.setImageResource(R.drawable.diy_tile_background_selected);
                tabBackgroundText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));

                stylePanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                spacingPanel.setVisibility(View.GONE);

                if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanel.setVisibility(View.GONE);
                    tabBackgroundImageView.setImageResource(R.drawable.diy_tile_background_normal);
                    tabBackgroundText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
                } else {
                    backgroundPanel.setVisibility(View.VISIBLE);
                    tabBackgroundImageView.setImageResource(R.drawable.diy_tile_background_selected);
                    tabBackgroundText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));

                    // Same hint offset as the sticker tab. The style and spacing tabs keep the
                    // 20dp margin set by resetTabIcons.
                    RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)tvBuyVipHint.getLayoutParams());
                    layoutParams.bottomMargin = -DisplayUtil.dip2px(context, 58.0F) +
                            (DisplayUtil.dip2px(context, 58.0F) - tvBuyVipHint.getHeight()) / 2;
                    tvBuyVipHint.setLayoutParams(layoutParams);
                }

                Analytics.submitEvent(context, 32100001, R.string.diy_tile_make_click_background_panel);
                return true;
            case R.id.tab_spacing_layout:
                tabSpacingImageView.setImageResource(R.drawable.diy_tile_spacing_selected);
                tabSpacingText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));

                stylePanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);

                if (spacingPanel.getVisibility() == View.VISIBLE) {
                    spacingPanel.setVisibility(View.GONE);
                    tabSpacingImageView.setImageResource(R.drawable.diy_tile_spacing_normal);
                    tabSpacingText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_normal_color));
                } else {
                    spacingPanel.setVisibility(View.VISIBLE);
                    tabSpacingImageView.setImageResource(R.drawable.diy_tile_spacing_selected);
                    tabSpacingText.setTextColor(AppGlobals.getResources().getColor(R.color.diy_tile_tab_selected_color));
                }

                Analytics.submitEvent(context, 32100001, R.string.diy_tile_make_click_spacing_panel);
                return true;
        }
        return true;
    }

    /**
     * Pushes the current spacing, sticker, style and background from the panels into the renderer
     * before starting, so a restarted preview shows the latest selections. Any failure, including
     * an Error, shows a toast and closes the activity.
     */
    private void refreshPreview() {
        try {
            if (previewRenderer != null) {
                previewRenderer.setSpacing(spacingPanel.getSpacing());
                previewRenderer.setSticker(stickerPanel.getSelectedSticker());
                EffectPresets.applyStyle(previewRenderer, stylePanel.getStyle());
                previewRenderer.setBackgroundColor(backgroundPanel.getSelectedColor());
                previewRenderer.startPreview(diyTilePreview);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
            ToastUtil2.show(this, R.string.diy_preview_error);
            finish();
        }
    }

    /**
     * Without user info, VIP info is refreshed and the method calls itself again from the
     * callback. With user info, it builds a fresh 720x1280 Composer from the panels' current
     * values and composes to a new output path, showing the progress overlay until the result
     * callback runs.
     */
    private void startCompose() {
        if (!LoginManager.getInstance().hasUserInfo()) {
            VipConfigHelper.refreshVipInfo(context, new VipConfigHelper.Callback2() {
                @Override
                public void onRefreshed() {
                    startCompose();
                }
            });
        } else {
            try {
                convertProgressBg.setVisibility(View.VISIBLE);
                Composer composer = new Composer(context);
                composer.setOutputSize(720, 1280);
                composer.setSpacing(spacingPanel.getSpacing());
                composer.setSticker(stickerPanel.getSelectedSticker());
                EffectPresets.applyStyle(composer, stylePanel.getStyle());
                composer.setBackgroundColor(backgroundPanel.getSelectedColor());
                composer.compose(DiyMakePresenter.createVideoOutputPath(""), new Composer.ComposeListener() {
                    @Override
                    public void onComposeFinished(final Composer currentWriter, final int statusCode, final String targetFilePath, final boolean isVideo) {
                        // Compose callbacks are posted to mainHandler because they touch views and
                        // start activities.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                canGoBack = true;
                                convertProgressBg.setVisibility(View.GONE);
                                // A status code of 0 is the only success case; any other value
                                // shows the failure toast.
                                if (statusCode == 0) {
                                    ToastUtil2.show(context, R.string.diy_make_success);
                                    if (isVideo) {
                                        // A video result is registered with a cover path derived
                                        // from its file, and the save event is sent before the
                                        // preview opens.
                                        WallpaperItem video = WallpaperItem.createDiyVideo(targetFilePath, CoverPathHelper.getCoverPath(targetFilePath), DIY_TILE_UPLOAD_MODULE_ID);
                                        SubscribeUserStore.getInstance().add(video);
                                        EventBus.getInstance().sendEvent("event_diy_save", (Bundle) null);

                                        DiyMakePreviewActivity.startPreview(context, true, targetFilePath, true, DIY_TILE_UPLOAD_MODULE_ID);
                                    } else {
                                        // An image result is copied to a new bitmap output path,
                                        // and that copy is used both as the item's image and its
                                        // cover.
                                        String path = DiyMakePresenter.createBitmapOutputPath("");
                                        FileUtil.copyFile(targetFilePath, path);
                                        WallpaperItem image = WallpaperItem.createDiyBitmap(path, path, DIY_TILE_UPLOAD_MODULE_ID);
                                        SubscribeUserStore.getInstance().add(image);
                                        EventBus.getInstance().sendEvent("event_diy_save", (Bundle) null);

                                        LocalPicPreviewActivity.launch(context, true, path, true, DIY_TILE_UPLOAD_MODULE_ID, true);
                                    }
                                } else {
                                    ToastUtil2.show(context, R.string.diy_make_failure);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final float progress) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                canGoBack = false;
                                // The fraction is scaled to an integer percent and truncated, so
                                // 0.375 shows 37.
                                convertProgressBar.setProgress((int) (progress * 100));
                            }
                        });
                    }
                });
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
        if (previewRenderer != null && !previewRenderer.isPreviewing()) {
            refreshPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the preview after onPause stopped it, but only while the surface is still
        // ready; otherwise onSurfaceTextureAvailable will start it.
        if (surfaceReady && previewRenderer != null && !previewRenderer.isPreviewing()) {
            refreshPreview();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // previewRenderer is created in onCreate, so it is never null here. This pairs with the
        // restart in onResume.
        previewRenderer.stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vipSubscription != null && !vipSubscription.isUnsubscribed()) {
            vipSubscription.unsubscribe();
        }
        if (stylePanel != null) {
            stylePanel.release();
        }
        if (stickerPanel != null) {
            stickerPanel.release();
        }
        if (backgroundPanel != null) {
            backgroundPanel.release();
        }
        if (spacingPanel != null) {
            spacingPanel.release();
        }
        try {
            if (composeDialog != null && composeDialog.isShowing()) {
                composeDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (isAnyPanelVisible()) {
            hideAllPanels();
        } else if (canGoBack) {
            // Back is blocked while a compose is in progress
            super.onBackPressed();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DiyTileMakeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
