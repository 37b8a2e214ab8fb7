/*
 * Shows a looping preview of a foreground video and lets the user open, buy or apply that
 * foreground together with its bound resource. onCreate checks the intent extras, starts a
 * background fetch of the foreground detail, wires the buttons and registers for three EventBus
 * tags. The fetched MediaItem and its WallpaperDownloader2 are the shared state that later steps
 * read. Purchase and query results arrive through dealEvent, which either fills in download URLs
 * and queues the download, or passes control to handleQueryResult to open a pay or VIP dialog.
 * Playback uses the VideoPlayer singleton, follows onResume and onPause, and onDestroy unregisters
 * events and dismisses any open dialogs.
 */
package com.dalneno.videopaper.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.video.AutosizeTexture;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.util.WallpaperDownloader2;
import com.dalneno.videopaper.util.WallpaperHelper;
import com.dalneno.videopaper.wallpaper.CommodityEnterRouter;

import nordaria.event.EventListener;
import nordaria.helper.BizHelper;
import nordaria.log.ExceptionLogger;
import nordaria.api4.ContentApi;
import nordaria.common.EntryNameCodec;
import nordaria.core2.ListResult;
import nordaria.event.EventBus;
import nordaria.reflect.AppReflectBridge;
import nordaria.unlock.UnlockDialogs;
import nordaria.res.ResType;
import nordaria.thread.UiThread;
import nordaria.common.FileNameBuilder;
import nordaria.util.IntentUtil;
import nordaria.util.PriceUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_videodetail.R;

/**
 * Full-screen preview of a foreground video with its bound resource; it lets the user buy or apply
 * the pair and reacts to purchase events posted through EventBus.
 */
public class ForegroundCombinedPreviewActivity extends BaseAppCompatActivity implements EventListener {

    /**
     * Intent extra keys written by start() and read back in onCreate(); both sides must use the
     * same key.
     */
    public static String EXTRA_FOREGROUND_ID = "extra_foreground_id";
    public static String EXTRA_FOREGROUND_PRICE="extra_foreground_price";
    public static String EXTRA_BIND_RES_ID = "extra_bind_res_id";
    public static String EXTRA_BIND_RES_TYPE = "extra_bind_res_type";
    public static String EXTRA_VIDEO_URL = "extra_video_url";

    /**
     * Dialog opened from the set button; kept so that onDestroy can dismiss it if it is still
     * showing.
     */
    protected RewardVideoUnlockDialog combinedSetDialog;
    private AutosizeTexture playerView;

    private long foregroundId;
    private double foregroundPrice;
    private long bindResId;
    private int bindResType;
    private String videoUrl;
    /**
     * Foreground detail from the background fetch; it stays null until the fetch succeeds, so the
     * set button ignores taps until then.
     */
    private MediaItem foregroundBean;
    /**
     * Created only when the fetched detail has a bindPic. If it stays null, confirmed set actions
     * and purchase results do not start a download.
     */
    private WallpaperDownloader2 combinedSetHelper;
    /**
     * Pay dialog and coin-shortage dialog opened from handleQueryResult; they are held here only
     * so onDestroy can dismiss them.
     */
    private ExchangeDownloadDialog payDialog;
    private CoinLackDialog progressDialog;

    /**
     * Written into the VideoPlayer singleton by play(), so onDestroy stops playback only while
     * this screen still owns the player.
     */
    private final String playerTag = "combined_preview";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fg_combined_preview);

        // A missing extra defaults to 0, or to null for the URL, and the check below treats that
        // as invalid.
        foregroundId = getIntent().getLongExtra(EXTRA_FOREGROUND_ID, 0);
        foregroundPrice = getIntent().getDoubleExtra(EXTRA_FOREGROUND_PRICE, 0);
        bindResId = getIntent().getLongExtra(EXTRA_BIND_RES_ID, 0);
        bindResType = getIntent().getIntExtra(EXTRA_BIND_RES_TYPE, 0);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // Any non-positive id or type, or an empty video URL, ends the screen before any fetch,
        // listener or event registration.
        if (foregroundId <= 0 || bindResId <= 0 || bindResType <= 0 || TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        // The fetch is asynchronous, so views and event listeners are set up before foregroundBean
        // exists and must handle it being null.
        loadForegroundDetail();
        initViews();
        registerEvents();

        com.dalneno.corelib.analytics.Analytics.onEvent(getApplicationContext(), 32970006, R.string.foreground_combined_preview_view);
    }


    private void loadForegroundDetail() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. The result is used only if it is non-null, its page info
                // reports success and it has at least one item.
                final ListResult<MediaItem> result = ContentApi.fetchThemeDetail(foregroundId);
                if (result == null || result.getPageInfo() == null || !result.getPageInfo().isSuccess() || result.items == null || result.items.size() <= 0) {
                    return;
                }

                // The fields are assigned on the UI thread, so the click handlers, which also run
                // there, read them from the same thread.
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first item is used. Without a bound picture the helper is never
                        // created, and the combined set cannot go ahead.
                        foregroundBean = result.items.get(0);
                        if (foregroundBean.bindPic == null) {
                            return;
                        }

                        combinedSetHelper = new WallpaperDownloader2(ForegroundCombinedPreviewActivity.this, foregroundBean);
                        combinedSetHelper.loadWallpaperInfo();
                    }
                });

            }
        });
    }

    private void initViews() {
        playerView = (AutosizeTexture) findViewById(R.id.at_player_view);
        // Pauses and stops the shared player before finishing, so playback does not continue after
        // the user leaves.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayer.getInstance().pause();
                VideoPlayer.getInstance().stop();
                finish();
            }
        });
        // Opens the bound resource's commodity entry with the ids from the intent, whether or not
        // the detail fetch has finished.
        findViewById(R.id.tv_recommend_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommodityEnterBean bean = new CommodityEnterBean();
                bean.resId = bindResId;
                bean.resType = bindResType;
                CommodityEnterRouter.route(ForegroundCombinedPreviewActivity.this, 0, 0L, bean);

                com.dalneno.corelib.analytics.Analytics.onEvent(getApplicationContext(), 32970006, R.string.foreground_combined_preview_click_recommend);
            }
        });
        findViewById(R.id.btn_set_combined).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情尚未加载完成时不处理
                if (foregroundBean == null) {
                    return;
                }
                // Confirming the dialog starts the combined download. If the detail had no
                // bindPic, the helper is null and the confirmation is dropped with no analytics
                // event.
                combinedSetDialog = UnlockDialogs.showSetActionDialog(ForegroundCombinedPreviewActivity.this, 5, foregroundBean.id, new UnlockDialogs.SetActionListener() {
                    @Override
                    public void onSetActionDone(int mPicResIndex) {
                        if (combinedSetHelper == null) {
                            return;
                        }

                        com.dalneno.corelib.analytics.Analytics.onEvent(getApplicationContext(), 32970006, R.string.foreground_combined_preview_click_set_combined);
                        combinedSetHelper.startDownload();
                    }
                });
            }
        });
    }

    /**
     * Playback restarts on every resume and stops on every pause, so the preview plays only while
     * the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is a singleton; checking the tag avoids stopping a video that another screen
        // started after this one.
        if (playerTag.equals(VideoPlayer.getInstance().getTag())) {
            VideoPlayer.getInstance().pause();
            VideoPlayer.getInstance().stop();
        }

        unregisterEvents();
        // Each dismissal is wrapped separately, so an exception from one dialog is logged and does
        // not skip the others.
        try {
            if (combinedSetDialog != null && combinedSetDialog.isShowing()) {
                combinedSetDialog.dismiss();
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }

        try {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
        }
    }

    /**
     * 播放视频
     * playFile: 视频文件url或者文件路径
     */
    private void play(String playFile) {
        // Stopping first clears whatever the shared player was doing. The tag is recorded before
        // play so that onDestroy can recognise this screen's playback.
        VideoPlayer.getInstance().stop();
        VideoPlayer.getInstance().setTag(playerTag);
        VideoPlayer.getInstance().play(playFile, playerView, true, true);
        VideoPlayer.getInstance().setLooping(true);
    }

    private void startPlay() {
        if (!TextUtils.isEmpty(videoUrl)) {
            play(videoUrl);
        }
    }

    /**
     * Uses the same guard as startPlay, so pausing does not touch the player when there was
     * nothing to play.
     */
    private void stopPlay() {
        if (!TextUtils.isEmpty(videoUrl)) {
            VideoPlayer.getInstance().pause();
            VideoPlayer.getInstance().stop();
        }
    }

    private void registerEvents() {
        // These three tags must match both unregisterEvents and the string checks in dealEvent.
        EventBus.getInstance().register("event_buy_fg_combined_complete", this);
        EventBus.getInstance().register("event_buy_fg_combined_query_complete", this);
        EventBus.getInstance().register("event_auto_set_foreground", this);
    }

    private void unregisterEvents() {
        EventBus.getInstance().unregister("event_buy_fg_combined_complete", this);
        EventBus.getInstance().unregister("event_buy_fg_combined_query_complete", this);
        EventBus.getInstance().unregister("event_auto_set_foreground", this);
    }

    @Override
    public void dealEvent(String tag, Bundle args) {
        // Purchase finished: only non-empty URLs overwrite the stored ones, so a partial purchase
        // keeps the URL already known for the other part. The download queue is then rebuilt.
        if ("event_buy_fg_combined_complete".equals(tag)) {
            String foregroundUrl = args.getString("ForegroundDownloadUrl");
            String downloadPicUrl = args.getString("BindPicDownloadUrl");
            if (!TextUtils.isEmpty(foregroundUrl)) {
                foregroundBean.downloadUrl = foregroundUrl;
            }

            if (!TextUtils.isEmpty(downloadPicUrl)) {
                foregroundBean.bindPic.downloadUrl = downloadPicUrl;
            }

            if (combinedSetHelper != null) {
                combinedSetHelper.prepareDownloadQueue();
            }
        } else if ("event_buy_fg_combined_query_complete".equals(tag)) {
            // Query result: both bundle values are passed on, possibly null, and handleQueryResult
            // decides whether to apply or to pay.
            handleQueryResult(args.getString("ForegroundDownloadUrl"),args.getString("BindPicDownloadUrl"));
        } else if ("event_auto_set_foreground".equals(tag)) {
            // After 1000 ms, builds the expected local file path from the foreground wallpaper
            // directory and a name made from the item's id and fileKey, then asks WallpaperHelper
            // to open it if it is ready.
            UiThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String path = NativeHelper.getForegroundWallpaperDir() + FileNameBuilder.buildFileName(foregroundBean.id, foregroundBean.fileKey);
                    WallpaperHelper.openWallpaperIfReady(ForegroundCombinedPreviewActivity.this, foregroundBean.id, path);
                }
            },1000);
        }
    }


    /**
     * 下载地址齐全时直接应用，否则发起购买
     */
    private void handleQueryResult(String foregroundFilePath,String bindPicPath) {
        // An empty URL means that part is not owned yet; the two flags record which parts still
        // need buying. When both URLs are present nothing is bought: the URLs are stored and the
        // download queue is prepared.
        boolean isDownloadFg = false;
        boolean isDownloadPic = false;
        if(!TextUtils.isEmpty(foregroundFilePath) && !TextUtils.isEmpty(bindPicPath)) {
            foregroundBean.downloadUrl = foregroundFilePath;
            foregroundBean.bindPic.downloadUrl = bindPicPath;

            if (combinedSetHelper != null) {
                combinedSetHelper.prepareDownloadQueue();
            }
            return;
        }

        // Direct pay builds an order for the missing parts. The defaults (foreground id,
        // foreground price, order type 4) are the case where only the foreground is missing.
        if (BizHelper.isDirectPay(BizHelper.getPayConfig())) {
            int orderType = 4;
            String payResId = foregroundBean.id;
            double payPrice = foregroundPrice;
            // Both parts missing: the price is the foreground price plus the bind picture's price
            // converted by toDisplayPrice, and the order id packs both ids. The order type depends
            // on the picture's ResType and keeps the default for any other type.
            if(TextUtils.isEmpty(foregroundFilePath) && TextUtils.isEmpty(bindPicPath)){
                isDownloadFg = true;
                isDownloadPic  = true;
                payPrice =  foregroundPrice + EntryNameCodec.toDisplayPrice(foregroundBean.bindPic.price);
                orderType = foregroundBean.bindPic.resType == ResType.NORMAL  ? 10 :  foregroundBean.bindPic.resType == ResType.SPECIAL ?11 : orderType;
                payResId = "" + WallpaperHelper.packIds(Long.parseLong(foregroundBean.id),foregroundBean.bindPic.resId);
            }else if(TextUtils.isEmpty(foregroundFilePath)){
                foregroundBean.bindPic.downloadUrl = bindPicPath;
                isDownloadFg = true;
            }else if(TextUtils.isEmpty(bindPicPath)){
                foregroundBean.downloadUrl = foregroundFilePath;
                isDownloadPic = true;
                payPrice = EntryNameCodec.toDisplayPrice(foregroundBean.bindPic.price);
                payResId = "" + foregroundBean.bindPic.resId;
                orderType = foregroundBean.bindPic.resType == ResType.NORMAL  ? 5 :   orderType;
            }


            // These copies are needed because the anonymous listener can capture only effectively
            // final locals.
            final boolean finalIsDownloadFg = isDownloadFg;
            final boolean finalIsDownloadPic = isDownloadPic;
            payDialog = UnlockDialogs.showInviteDialog(this, 5, orderType, payResId, "", payPrice, new UnlockDialogs.InviteListener() {
                @Override
                public void onInviteStart(int mPicResIndex) {
                    // Starts the purchase for the parts flagged above.
                    AppReflectBridge.buyForegroundCombined(ForegroundCombinedPreviewActivity.this,foregroundBean, finalIsDownloadFg, finalIsDownloadPic);
                }

                @Override
                public void onInviteDone(int mPicResIndex) {
                    // Once the invite completes, the dialog closes and ownership of the same item
                    // is queried again.
                    payDialog.dismiss();
                    AppReflectBridge.queryForegroundCombinedBought(ForegroundCombinedPreviewActivity.this,foregroundBean);
                }

                @Override
                public void onInviteFailed(int downByt, int totalByt) {
                    // Example: downByt 30 and totalByt 100 show 100 needed and 70 available. The
                    // show() call is guarded, so a failure is only logged.
                    progressDialog = new CoinLackDialog(ForegroundCombinedPreviewActivity.this);
                    progressDialog.setCoinNeed(totalByt);
                    progressDialog.setCoinAvailable(totalByt - downByt);
                    try {
                        progressDialog.show();
                    } catch (Exception ex) {
                        ExceptionLogger.log(ex);
                    }
                }

            });
        } else {
            // Without direct pay, a VIP dialog is offered instead. Its two booleans match the
            // direct-pay flags (foreground, picture), the same URL-keeping rules apply, and the
            // foreground price is passed each time. Nothing is shown if the helper is null.
            if (TextUtils.isEmpty(foregroundFilePath) && TextUtils.isEmpty(bindPicPath)) {
                if (combinedSetHelper != null) {
                    combinedSetHelper.showBuyVipDialog(foregroundPrice, true, true);
                }

            } else if (TextUtils.isEmpty(foregroundFilePath)) {
                foregroundBean.bindPic.downloadUrl = bindPicPath;
                if (combinedSetHelper != null) {
                    combinedSetHelper.showBuyVipDialog(foregroundPrice, true, false);
                }

            } else if (TextUtils.isEmpty(bindPicPath)) {
                foregroundBean.downloadUrl = foregroundFilePath;
                if (combinedSetHelper != null) {
                    combinedSetHelper.showBuyVipDialog(foregroundPrice, false, true);
                }

            }
        }
    }

    /***
     * @param context   上下文对象
     * @param fgId  前景id
     * @param fgPrice   前景价格
     * @param bindResId 关联资源id
     * @param bindResType   关联资源类型
     * @param videoUrl  视频地址
     */
    public static void start(Context context, long fgId, double fgPrice,
                                               long bindResId, int bindResType, String videoUrl) {
        // Builds the extras that onCreate checks. FLAG_ACTIVITY_NEW_TASK allows starting the
        // screen from a context that is not an Activity.
        Intent intent = new Intent(context, ForegroundCombinedPreviewActivity.class);
        intent.putExtra(EXTRA_FOREGROUND_ID, fgId);
        intent.putExtra(EXTRA_FOREGROUND_PRICE, fgPrice);
        intent.putExtra(EXTRA_BIND_RES_ID, bindResId);
        intent.putExtra(EXTRA_BIND_RES_TYPE, bindResType);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtil.startActivitySafely(context, intent);
    }
}
