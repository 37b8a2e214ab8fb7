/*
 * Shows a bundle of resources sold together at one combined price, takes the user through buying
 * it, and then downloads each item of the bundle that is not stored yet. onCreate reads the
 * CombinedModel from the launching intent and fills the views, and onStart redraws prices and the
 * buy button on every start. A buy click goes through onBuyClicked, which opens the download page,
 * starts the download chain, or runs checkPurchase (after login if needed). checkPurchase queries
 * payment state on a background thread, then on the UI thread shows a coin-exchange, bought-items
 * or price dialog leading to startPayment, whose success calls onBuyClicked again. Downloads run
 * one item at a time: remainingSubModels and currentSubModel are shared by downloadNext and the
 * three downloader callbacks, and each success moves on to the next item until the queue is empty.
 */
package com.dalneno.videopaper.wallpaper.combined;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.common.activity.base.FLBaseActivity;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.model.DownloadInfo;
import com.dalneno.foregroundpaper.mainbundle.model.ModuleResource;
import com.dalneno.foregroundpaper.mainbundle.model.Video;
import com.dalneno.foregroundpaper.mainbundle.model.Wallpaper;
import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedModel;
import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedSubModel;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.goldcoin.GoldCoinConfig;
import com.dalneno.videopaper.payment.DownloadQueryResult;
import com.dalneno.videopaper.payment.PayError;
import com.dalneno.videopaper.payment.PayInfo;
import com.dalneno.videopaper.payment.PayResult;
import com.dalneno.videopaper.payment.PaymentHelper;
import com.dalneno.videopaper.payment.PaymentManager;
import com.dalneno.videopaper.widget.CombineItemView;

import nordaria.session.LoginHelper;
import nordaria.api2.ResourceApi;
import nordaria.app.AppConfig;
import nordaria.constants.ResourceTypes;
import nordaria.data.SubscribeUserStore;
import nordaria.download.ModuleDownloader;
import nordaria.download.VideoDownloader;
import nordaria.download.WallpaperDownloader;
import nordaria.event.EventBus;
import nordaria.foreground.ToastUtil2;
import nordaria.log.ErrorLogger;
import nordaria.media2.TaskRunner;
import nordaria.unlock.UnlockDialogs;
import nordaria.util.PriceUtil;
import nordaria.util.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class FPCombinedDetailActivity extends FLBaseActivity
        implements PaymentManager.LoadingListener, ModuleDownloader.ModuleCallback,
        VideoDownloader.VideoCallback, WallpaperDownloader.WallpaperCallback {
    /**
     * Intent extra key for the parcelable CombinedModel; start writes it and initModel reads it
     * back.
     */
    public static final String ITEM_KEY = "ITEM_KEY";

    private View superVipFreeLayout;
    private TextView superVipFreeText;
    private TextView superVipFreeCoinText;
    private View combinePriceLayout;
    private TextView combinePriceText;
    private TextView combineCoinPriceText;
    private TextView combineSaveText;
    private TextView combineSaveCoinText;
    private View vipTipView;
    private TextView buyButton;

    /**
     * Set once by initModel; later its hasBought flag and each sub-item's download URL are changed
     * by checkPurchase, verifyDownloadUrls and startPayment, and every routing decision reads
     * them.
     */
    private CombinedModel model;

    /**
     * Attached in initPayment, resumed in onStart, detached in onDestroy, and given activity
     * results only for request code 1400.
     */
    private PaymentManager paymentManager = new PaymentManager();
    /**
     * Created on first use and then reused, so the bought-item count it was built with stays the
     * one from its first creation.
     */
    private BoughtItemsDialog buyDialog;
    private PriceConfirmDialog priceDialog;
    private ExchangeDownloadDialog coinExchangeDialog;
    private CoinLackDialog coinLoadingDialog;
    /**
     * One progress view shared by payment loading states, the purchase check and the per-item
     * download progress; each of those paths hides it when it finishes.
     */
    private ProgressController progressController = new ProgressController(this);

    /**
     * Queue of items still to download, built by downloadMissing; its head is removed only when
     * downloadNext runs again after that item's success callback.
     */
    private List<CombinedSubModel> remainingSubModels;
    /**
     * Item whose download is running, or null when no chain is active; onDownloadError clears it
     * so a new chain starts from a queue rebuilt by downloadMissing.
     */
    private CombinedSubModel currentSubModel;
    private WallpaperDownloader wallpaperDownloader = new WallpaperDownloader(this);
    private VideoDownloader videoDownloader = new VideoDownloader(this);
    private ModuleDownloader moduleDownloader = new ModuleDownloader(0, this);

    /**
     * Passes the bundle to the new activity as a parcelable extra under ITEM_KEY.
     */
    public static void start(Activity activity, CombinedModel item) {
        Intent intent = new Intent(activity, FPCombinedDetailActivity.class);
        intent.putExtra(ITEM_KEY, item);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_combined_detail);
        Analytics.onEvent(this, 32600005, R.string.combined_detail_pv);
        // When initModel fails it has already called finish() inside onCreate, so the framework
        // skips onStart and refreshPrices never touches the views that were never looked up.
        if (initModel()) {
            initViews();
            initPayment();
        }
    }

    /**
     * Rejects a missing model or one with a null or empty item list by finishing the activity, so
     * every other method can assume at least one item.
     */
    private boolean initModel() {
        model = getIntent().getParcelableExtra(ITEM_KEY);
        if (model == null || model.getResModelList() == null || model.getResModelList().isEmpty()) {
            finish();
            return false;
        }
        return true;
    }

    /**
     * Puts items 0, 1 and 2 into three fixed slots, and item 2 also makes the second row container
     * ll_item_2 visible; for index 3 and above itemView stays null and the item is not shown.
     */
    private void initViews() {
        for (int i = 0; i < model.getResModelList().size(); i++) {
            CombineItemView itemView = null;

            if (i == 0) {
                itemView = (CombineItemView) findViewById(R.id.res_item_1);
            } else if (i == 1) {
                itemView = (CombineItemView) findViewById(R.id.res_item_2);
            } else if (i == 2) {
                findViewById(R.id.ll_item_2).setVisibility(View.VISIBLE);
                itemView = (CombineItemView) findViewById(R.id.res_item_3);
            }

            if (itemView != null) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setData(model.getResModelList().get(i));
            }
        }

        superVipFreeLayout = findViewById(R.id.layout_super_vip_free);
        superVipFreeText = findViewById(R.id.tv_super_vip_free);
        superVipFreeCoinText = findViewById(R.id.tv_super_vip_free_coin);
        combinePriceLayout = findViewById(R.id.layout_combine_price);
        combinePriceText = findViewById(R.id.tv_combine_price);
        combineCoinPriceText = findViewById(R.id.tv_combine_coin_price);
        combineSaveText = findViewById(R.id.tv_combine_save);
        combineSaveCoinText = findViewById(R.id.tv_combine_save_coin);
        vipTipView = findViewById(R.id.tv_vip_tip);
        buyButton = findViewById(R.id.tv_buy);
        // The count in the label is the full list size, even when more items exist than the three
        // slots show.
        buyButton.setText(String.format(getString(R.string.fp_combine_detail_buy),
                model.getResModelList().size()));

        vipTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(getApplicationContext(), 32600005,
                        R.string.combined_detail_click_vip);
                VipChargeActivity.startVipChargeAtTab(getApplicationContext(), 1);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a different event when the bundle is already bought, because then the same
                // button checks downloads instead of buying.
                int eventId = model.hasBought() ? R.string.combined_detail_click_check_download
                        : R.string.combined_detail_click_buy;
                Analytics.onEvent(getApplicationContext(), 32600005, eventId);
                onBuyClicked();
            }
        });
    }

    /**
     * The VIP discount applies only to a logged-in VIP; otherwise the factor is 1. In coin mode
     * the discounted coin price is truncated, for example 0.8 × 99 = 79.2 shows 79, and the saving
     * is getCombinedCoinPrice minus 79. In cash mode the saving is getCombinedPrice minus the
     * discounted price, both formatted by PriceUtil. A super VIP sees the free layout in place of
     * the price layout.
     */
    private void refreshPrices() {
        boolean isVip = LoginManager.getInstance().isLoggedIn() && AppPreferences.getInstance().isVip();
        boolean isSuperVip = LoginManager.getInstance().isLoggedIn()
                && AppPreferences.getInstance().isSuperVip();
        double discount = isVip ? AppPreferences.getInstance().getVipDiscount() : 1;

        if (AppConfig.coinFlag) {
            vipTipView.setVisibility(View.GONE);
            // In coin mode the price label is filled with an empty amount, because the number is
            // shown in the separate coin text view.
            combinePriceText.setText(String.format(getString(R.string.fp_combine_detail_price), ""));
            combineCoinPriceText.setVisibility(View.VISIBLE);

            int coinPrice = model.getCoinPrice();
            int saveText = R.string.fp_combine_detail_save;

            if (isVip) {
                coinPrice = (int) (discount * model.getCoinPrice());
                saveText = R.string.fp_combine_detail_vip_save;
            }

            combineCoinPriceText.setText("" + coinPrice);
            combineSaveText.setText(String.format(getString(saveText), ""));

            combineSaveCoinText.setVisibility(View.VISIBLE);
            combineSaveCoinText.setText("" + (model.getCombinedCoinPrice() - coinPrice));

        } else {
            double price = model.getPrice();
            int saveText = R.string.fp_combine_detail_save;

            if (isVip) {
                price = discount * model.getPrice();
                saveText = R.string.fp_combine_detail_vip_save;
            }

            combinePriceText.setText(String.format(getString(R.string.fp_combine_detail_price),
                    PriceUtil.formatPrice(price)));
            combineSaveText.setText(String.format(getString(saveText),
                    PriceUtil.formatPrice(model.getCombinedPrice() - price)));

            // In cash mode the VIP tip is hidden only for super VIPs; in coin mode it was already
            // hidden above.
            vipTipView.setVisibility(isSuperVip ? View.GONE : View.VISIBLE);
        }

        if (isSuperVip) {
            buyButton.setText(R.string.fp_combine_detail_check_download);
        }

        // Sets the cash text first; the coin branch below overwrites it with an empty amount and
        // shows the bundle's getCoinPrice in a separate view.
        superVipFreeText.setText(String.format(getString(R.string.fp_combine_detail_super_vip_free),
                PriceUtil.formatPrice(model.getCombinedPrice())));

        if (AppConfig.coinFlag) {
            superVipFreeText.setText(
                    String.format(getString(R.string.fp_combine_detail_super_vip_free), ""));
            superVipFreeCoinText.setVisibility(View.VISIBLE);
            superVipFreeCoinText.setText("" + model.getCoinPrice());
        }

        // The two layouts never show together: a super VIP sees only the free layout and everyone
        // else only the price layout.
        superVipFreeLayout.setVisibility(isSuperVip ? View.VISIBLE : View.GONE);
        combinePriceLayout.setVisibility(isSuperVip ? View.GONE : View.VISIBLE);
    }

    private void initPayment() {
        paymentManager.attach(this);
        paymentManager.setLoadingListener(this);
    }

    /**
     * The order of checks matters. A bought bundle whose items are all pinned only opens the
     * download page. A free or bought bundle with every URL known downloads the missing items.
     * Anything else needs a purchase check, which needs login. startPayment calls this again after
     * a successful payment, and then hasBought and the URLs send it to downloadMissing.
     */
    private void onBuyClicked() {
        if (isAllDownloaded()) {
            openDownloadPage();
        } else if (canDownload()) {
            downloadMissing();
        } else {
            if (LoginManager.getInstance().isLoggedIn()) {
                checkPurchase();
            } else {
                LoginHelper.loginWithListener(getApplicationContext(),
                        new LoginHelper.LoginListener(getApplicationContext()) {
                            @Override
                            public void showLoginSuccess() {
                                super.showLoginSuccess();
                                // After login, waits 500 ms, then redraws prices with the new
                                // login and VIP state before checking the purchase.
                                TaskRunner.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshPrices();
                                        checkPurchase();
                                    }
                                }, 500);
                            }
                        });
            }
        }
    }

    /**
     * Shows the spinner and queries on a background thread. When the bundle is paid, or the user
     * is a super VIP and a pay result came back, it marks the bundle bought and fills the item
     * URLs. In that case the UI step only relabels the button, so a further click starts the
     * download. Otherwise it counts the items already paid one by one.
     */
    private void checkPurchase() {
        progressController.show(R.string.fp_wait);
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                final boolean isSuperVip = LoginManager.getInstance().isLoggedIn() && AppPreferences.getInstance().isSuperVip();
                PayResult payInfo = PaymentHelper.queryPayInfo(getApplicationContext(), model.getResId(), model.getResType());

                final int availableCount;
                // A null pay result never counts as bought, even for a super VIP.
                if (payInfo != null && (payInfo.isPaid() || isSuperVip)) {
                    model.setHasBought(true);
                    availableCount = 0;
                    verifyDownloadUrls(DownloadQueryResult.from(payInfo), true);
                } else {
                    // Count the items of the package that were already bought one by one
                    int count = 0;
                    for (CombinedSubModel item : model.getResModelList()) {
                        PayResult itemPayInfo = PaymentHelper.queryPayInfo(getApplicationContext(), item.getResId(), item.getResType());
                        if (itemPayInfo != null && itemPayInfo.isPaid()) {
                            count++;
                        }
                    }
                    availableCount = count;
                }

                TaskRunner.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        progressController.hide();

                        if (model.hasBought()) {
                            refreshBuyButton();
                        } else if (GoldCoinConfig.isToggleOn("toggle_fee_wallpaper_coin_exchange")) {
                            coinExchangeDialog = UnlockDialogs.showInviteDialog(FPCombinedDetailActivity.this,
                                    0, 4, "" + model.getResId(), "" + model.getResType(), model.getPrice() / 100.0, new UnlockDialogs.InviteListener() {
                                        @Override
                                        public void onInviteStart(int coinNeed) {
                                            // Starting an invite goes straight to payment without
                                            // the price confirmation.
                                            startPayment();
                                        }

                                        @Override
                                        public void onInviteDone(int coinNeed) {
                                            coinExchangeDialog.dismiss();
                                            // After an invite completes, the check runs again from
                                            // the start so a new purchase state is picked up.
                                            checkPurchase();
                                        }

                                        @Override
                                        public void onInviteFailed(int coin, int locker) {
                                            coinLoadingDialog = new CoinLackDialog(FPCombinedDetailActivity.this);
                                            coinLoadingDialog.setCoinNeed(locker);
                                            coinLoadingDialog.setCoinAvailable(locker - coin);
                                            try {
                                                coinLoadingDialog.show();
                                            } catch (Exception e) {
                                                ErrorLogger.log(e);
                                            }
                                        }
                                    });
                        } else if (availableCount > 0) {
                            // Shown only when some items of the bundle were bought separately;
                            // continuing leads to the same price dialog as the zero-count case.
                            if (buyDialog == null) {
                                buyDialog = new BoughtItemsDialog(FPCombinedDetailActivity.this, availableCount, new BoughtItemsDialog.OnContinueListener() {
                                    @Override
                                    public void onContinue() {
                                        showPriceDialog();
                                    }
                                });
                            }
                            buyDialog.show();
                        } else {
                            showPriceDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Super VIPs skip the price confirmation and go straight to payment; others must confirm the
     * bundle price first.
     */
    private void showPriceDialog() {
        boolean isSuperVip = LoginManager.getInstance().isLoggedIn() && AppPreferences.getInstance().isSuperVip();

        if (isSuperVip) {
            startPayment();

        } else {
            priceDialog = new PriceConfirmDialog(FPCombinedDetailActivity.this, model.getPrice(), new PriceConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    startPayment();
                }
            });
            try {
                priceDialog.show();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * On success the pay result is turned into download infos. Only when every item gets a URL
     * does it log success, mark the bundle bought, relabel the button and re-enter onBuyClicked to
     * start downloading. An error with an empty message shows nothing.
     */
    private void startPayment() {
        paymentManager.startPayment(PayInfo.fromCombined(model), new PaymentManager.PaymentCallback() {
            @Override
            public void onComplete(PayError err, PayResult result) {
                if (err == null) {
                    final DownloadQueryResult response = DownloadQueryResult.from(result);
                    if (verifyDownloadUrls(response, true)) {
                        Analytics.onEvent(getApplicationContext(), 32600005, R.string.combined_detail_pay_success);
                        model.setHasBought(true);
                        refreshBuyButton();
                        onBuyClicked();
                    }
                } else if (!TextUtils.isEmpty(err.getMessage())) {
                    ToastUtil2.showShortText(err.getMessage());
                }
            }
        }, true);
    }

    /**
     * True only for a bought bundle in which every item is pinned in SubscribeUserStore under its
     * resource id as a string; an unbought bundle is never treated as downloaded.
     */
    private boolean isAllDownloaded() {
        if (model.hasBought()) {
            for (CombinedSubModel item : model.getResModelList()) {
                if (!SubscribeUserStore.getInstance().isPinned(String.valueOf(item.getResId()))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A free bundle can download right away; a bought one also needs a URL for each item, which
     * verifyDownloadUrls fills in.
     */
    private boolean canDownload() {
        return PriceUtil.isFree(model) || (model.hasBought() && hasAllDownloadUrls());
    }

    private boolean hasAllDownloadUrls() {
        // Returns false at the first item with a null or empty URL.
        for (CombinedSubModel item : model.getResModelList()) {
            if (TextUtils.isEmpty(item.getDownloadUrl())) {
                return false;
            }
        }
        return true;
    }

    private void openDownloadPage() {
        Intent intent = new Intent(this, MyDownloadActivity.class);
        // Opens the download page with index 1.
        intent.putExtra("index", 1);
        startActivity(intent);
    }

    /**
     * Queues only the unpinned items, keeping list order; for example with three items of which
     * one is pinned, two are queued. An empty queue just opens the download page.
     */
    private void downloadMissing() {
        remainingSubModels = new ArrayList<>();
        for (CombinedSubModel item : model.getResModelList()) {
            if (!SubscribeUserStore.getInstance().isPinned(String.valueOf(item.getResId()))) {
                remainingSubModels.add(item);
            }
        }

        if (!remainingSubModels.isEmpty()) {
            downloadNext();
            // The start-of-download statistic goes out on the queued runner, apart from the
            // download chain itself.
            TaskRunner.runQueued(new Runnable() {
                @Override
                public void run() {
                    ResourceApi.reportStat(FPCombinedDetailActivity.this, model.getResId(), 76,
                            1003, 1);
                }
            });
        } else {
            openDownloadPage();
        }
    }

    /**
     * currentSubModel is not null here only when the previous item's success callback called this,
     * so that finished item is removed before the next head is taken. Each item is sent to the
     * downloader that matches its type.
     */
    private void downloadNext() {
        if (currentSubModel != null) {
            remainingSubModels.remove(currentSubModel);
            currentSubModel = null;
        }

        if (remainingSubModels.isEmpty()) {
            onAllDownloaded();
        } else {
            currentSubModel = remainingSubModels.get(0);
            if (ResourceTypes.isVideoType(currentSubModel.getResType())) {
                downloadVideo(currentSubModel);
            } else if (ResourceTypes.isWallpaperType(currentSubModel.getResType())) {
                downloadWallpaper(currentSubModel);
            } else if (ResourceTypes.isWXThemeType(currentSubModel.getResType())) {
                downloadModule(currentSubModel);
            }

            // Runs after the head is chosen but before it is removed, so the count shown is the
            // number of items already finished.
            updateDownloadProgress();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        paymentManager.onResume();
        // Redraws prices and the button on every start, so changes to login or VIP state made on
        // other screens show up.
        refreshPrices();
        refreshBuyButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (paymentManager != null) {
            paymentManager.detach();
        }

        try {
            if (coinExchangeDialog != null && coinExchangeDialog.isShowing()) {
                coinExchangeDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            if (coinLoadingDialog != null && coinLoadingDialog.isShowing()) {
                coinLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1400 is handed to the payment manager.
        if (requestCode == 1400) {
            paymentManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (1 == status) {
            progressController.show(R.string.data_loading);
        } else if (2 == status) {
            progressController.show(R.string.common_calling_pay_page);
        }
    }

    @Override
    public void dismiss() {
        progressController.hide();
    }

    /**
     * Matches download infos to items by resource id, and a later match overwrites an earlier one.
     * It stops at the first item left without a URL, shows the incomplete toast and returns false,
     * while items before it keep their new URLs. A null or empty result shows the failure toast
     * only when asyncError is true; both callers pass true.
     */
    private boolean verifyDownloadUrls(final DownloadQueryResult p, final boolean asyncError) {
        if (p != null && p.getDownloadInfos() != null && !p.getDownloadInfos().isEmpty()) {
            for (CombinedSubModel item : model.getResModelList()) {
                for (DownloadInfo info : p.getDownloadInfos()) {
                    if (item.getResId() == info.getResId()) {
                        // Video URLs are used as they are, the others come encrypted
                        if (ResourceTypes.isVideoType(item.getResType())) {
                            item.setDownloadUrl(info.getDownloadUrl());
                        } else {
                            item.setDownloadUrl(StringDecryptor.decrypt(info.getDownloadUrl()));
                        }
                    }
                }

                Log.d("DevLog", "asignDownloadUrl: " + item.getDownloadUrl());
                if (TextUtils.isEmpty(item.getDownloadUrl())) {
                    ToastUtil2.showShortRes(R.string.fp_combined_package_download_query_incomplete);
                    return false;
                }
            }
            return true;
        } else if (asyncError) {
            ToastUtil2.showShortRes(R.string.fp_combined_package_download_query_failed);
        }
        return false;
    }

    /**
     * Only ever switches the label to check-download; nothing here switches it back.
     */
    private void refreshBuyButton() {
        if (model.hasBought()) {
            buyButton.setText(R.string.fp_combine_detail_check_download);
        }
    }

    /**
     * remaining is really the finished count: with 3 items and 2 still queued it shows (1/3).
     */
    private void updateDownloadProgress() {
        final int total = model.getResModelList().size();
        final int remaining = model.getResModelList().size() - remainingSubModels.size();
        final String progress = String.format("%s(%d/%d)", getString(R.string.fp_download_reousrce_start), remaining, total);
        progressController.showMessage(progress);
    }

    /**
     * Fetches the wallpaper metadata on a background thread, then on the UI thread gives it the
     * bundle's download URL and starts the download. A null result ends the chain through
     * onDownloadError.
     */
    private void downloadWallpaper(final CombinedSubModel subModel) {
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                final Wallpaper wallpaper = ResourceApi.getWallpaper(FPCombinedDetailActivity.this, subModel.getResId(), 0);
                TaskRunner.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (wallpaper != null) {
                            wallpaper.setDownloadUrl(subModel.getDownloadUrl());
                            wallpaperDownloader.download(FPCombinedDetailActivity.this, wallpaper, 2147483647L, 0, 0);
                        } else {
                            onDownloadError();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same pattern as downloadWallpaper: fetch the video on a background thread, set the bundle
     * URL on the UI thread, then download, or stop the chain when the fetch returns null.
     */
    private void downloadVideo(final CombinedSubModel subModel) {
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                final Video video = ResourceApi.getVideo(FPCombinedDetailActivity.this, subModel.getResId(), 0);
                TaskRunner.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (video != null) {
                            video.setDownloadUrl(subModel.getDownloadUrl());
                            videoDownloader.download(FPCombinedDetailActivity.this, video, 2147483647L);
                        } else {
                            onDownloadError();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same pattern for theme modules, using the shared moduleDownloader.
     */
    private void downloadModule(final CombinedSubModel subModel) {
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                final ModuleResource module = ResourceApi.getModule(FPCombinedDetailActivity.this, subModel.getResId(), 0);
                TaskRunner.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (module != null) {
                            module.setDownloadUrl(subModel.getDownloadUrl());
                            moduleDownloader.download(FPCombinedDetailActivity.this, module,
                                    2147483647L);
                        } else {
                            onDownloadError();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each downloader callback advances the chain on success and stops it on failure.
     */
    @Override
    public void onResult(Video item, boolean success) {
        if (success) {
            downloadNext();
        } else {
            onDownloadError();
        }
    }

    @Override
    public void onResult(Wallpaper item, boolean success) {
        if (success) {
            downloadNext();
        } else {
            onDownloadError();
        }
    }

    @Override
    public void onResult(ModuleResource item, boolean success) {
        if (success) {
            downloadNext();
        } else {
            onDownloadError();
        }
    }

    /**
     * Ends a finished chain: reports the completion statistic in the background, hides progress,
     * clears the current item, opens the download page and posts event_download_add.
     */
    private void onAllDownloaded() {
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                ResourceApi.reportStat(FPCombinedDetailActivity.this, model.getResId(), 76, 1003, 4);
            }
        });

        progressController.hide();
        currentSubModel = null;
        openDownloadPage();
        EventBus.getInstance().postEvent("event_download_add", null);
    }

    /**
     * Stops the chain but leaves remainingSubModels as it is; the next buy click rebuilds the
     * queue from the pinned state, so items already stored are not downloaded again.
     */
    private void onDownloadError() {
        ToastUtil2.showShortRes(R.string.fp_download_combine_res_error);
        progressController.hide();
        TaskRunner.runAsync(new Runnable() {
            @Override
            public void run() {
                ResourceApi.reportStat(FPCombinedDetailActivity.this, model.getResId(), 76, 1003, 8);
            }
        });
        currentSubModel = null;
    }
}
