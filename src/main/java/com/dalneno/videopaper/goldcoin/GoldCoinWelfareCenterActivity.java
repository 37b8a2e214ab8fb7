/*
 * Shows the gold coin welfare screen: the coin count, a campaign banner and up to three remotely
 * toggled sections for exchanging coins for VIP time, unlocking functions and exchanging
 * wallpapers. onCreate binds views and calls loadSections, which registers for coin-change events
 * and starts each enabled section. Every section request runs on TaskExecutor and hands its result
 * back through AppGlobals.runOnMainThread before touching views. A successful VIP exchange stores
 * the new VIP state, posts a coin-change event that dealEvent answers by reloading the count, and
 * rebuilds the VIP list. onDestroy unregisters the listener and dismisses whichever dialogs are
 * still showing.
 */
package com.dalneno.videopaper.goldcoin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.adsdk.dialog.CommonTipDialog;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.activity.vip.VipInfoRequest;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.campaign.CampaignBannerHelper;
import com.dalneno.videopaper.diy.tile.view.HorizontalGridItemDecoration;

import nordaria.api3.ServerApi;
import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.log.ErrorLogger;
import nordaria.model3.CountInfo;
import nordaria.model3.TaskProgress;
import nordaria.model3.TextInfo;
import nordaria.model3.VipPrivilegeRule;
import nordaria.vip.VipStateHolder;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * Description:金币福利中心
 */
public class GoldCoinWelfareCenterActivity extends BaseAppCompatActivity implements EventListener {


    /**
     * The fields below are assigned by the ViewBinder during ButterKnife.bind and must not be read
     * before it runs.
     */
    @Bind(R.id.tv_coin_num)
    TextView tvCoinInfo;

    @Bind(R.id.layout_exchange_vip)
    View layoutExchangeVip;
    @Bind(R.id.iv_h5_campaign_banner)
    ImageView h5CampaignBanner;
    @Bind(R.id.exchange_vip_recycler_view)
    RecyclerView coinWelfareVipRecyclerView;

    @Bind(R.id.layout_coin_welfare_unlock)
    View layoutCoinWelfareUnlock;
    @Bind(R.id.coin_welfare_unlock_recycler_view)
    RecyclerView coinWelfareUnlockRecyclerView;

    @Bind(R.id.layout_exchange_wallpaper)
    View layoutExchangeWallpaper;
    @Bind(R.id.wallpaper_recycler_view)
    RecyclerView wallpaperRecyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    //vip recycler view
    private GoldCoinWelfareVipAdapter vipAdapter;

    //unlock recycler view
    private GoldCoinWelfareUnlockAdapter unlockAdapter;

    /**
     * Each adapter is recreated whenever its section setup runs again: on retry, and for the VIP
     * list also after every successful exchange.
     */
    private GoldCoinWelfareWallpaperAdapter wallpaperAdapter;

    /**
     * The dialog fields let onDestroy dismiss whatever is still showing; each new dialog replaces
     * the earlier reference.
     */
    private CommonTipDialog resultDialog;

    private CoinLackDialog lackCoinDialog;
    private AlertDialog faqDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coin_welfare_center);
        // Binding has to come before loadSections, because every section step reads bound views.
        ButterKnife.bind(this);
        Analytics.onEvent(AppGlobals.getContext(), 52000006, R.string.gold_coin_welfare_center_pv);

        loadSections();
    }

    private void loadSections() {
        // Registering here means the coin-change event that exchangeItem posts reaches dealEvent,
        // which reloads the count.
        EventBus.getInstance().register("event_gold_coin_info_change", this);

        setupBanner();
        loadCoinInfo();

        // Each section is set up only when its GoldCoinConfig toggle is on; otherwise its
        // container is hidden at once and no request is made.
        if (GoldCoinConfig.isToggleOn("toggle_welfare_vip_coin_exchange")) {
            setupVipExchange();
        } else {
            layoutExchangeVip.setVisibility(View.GONE);
        }

        if (GoldCoinConfig.isToggleOn("toggle_welfare_function_unlock")) {
            setupFunctionUnlock();
        } else {
            layoutCoinWelfareUnlock.setVisibility(View.GONE);
        }

        if (GoldCoinConfig.isToggleOn("toggle_welfare_wallpaper_coin_exchange")) {
            setupWallpaperExchange();
        } else {
            layoutExchangeWallpaper.setVisibility(View.GONE);
        }
    }

    void setupBanner() {
        // banner spans the screen minus 25dp margins on each side, with a fixed aspect ratio
        int width = DisplayUtil.getScreenWidth(AppGlobals.getContext()) - DisplayUtil.dip2px(AppGlobals.getContext(), 25f) * 2;
        // Worked example: on a 1080 px screen at density 3, 25 dp is 75 px, so width is 1080 − 150
        // = 930 and height is (int)(930 × 0.1554878) = 144.
        int height = (int) (width * 0.1554878f);
        ViewGroup.LayoutParams params = h5CampaignBanner.getLayoutParams();
        // The computed size is applied only when layout params exist. The view starts hidden, and
        // showing it is left to CampaignBannerHelper for the given slot id.
        if (params != null) {
            params.width = width;
            params.height = height;
        }
        h5CampaignBanner.setVisibility(View.GONE);
        CampaignBannerHelper.loadBanner(h5CampaignBanner, "50000003");
    }

    @Override
    public void dealEvent(String type, Bundle args) {
        // Only the coin-change event is handled. Its Bundle is ignored, and the count is fetched
        // from the server again.
        switch (type) {
            case "event_gold_coin_info_change":
               loadCoinInfo();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_faq, R.id.tv_more_vip_rights, R.id.tv_more_wallpaper,
            R.id.btn_detail, R.id.tv_earn_coin})
    public void onClick(View view) {
        // These six ids match the listeners wired by the ViewBinder. Every branch except back logs
        // an Analytics event before it acts.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_faq:
                Analytics.onEvent(AppGlobals.getContext(), 52000006, R.string.gold_coin_welfare_center_view_detail);
                showFaqDialog();
                break;
            case R.id.tv_more_vip_rights:
                Analytics.onEvent(AppGlobals.getContext(), 52000006, R.string.gold_coin_welfare_center_more_vip_rights);
                VipChargeActivity.startVipCharge(this);
                break;
            case R.id.tv_more_wallpaper:
                Analytics.onEvent(AppGlobals.getContext(), 52000006, R.string.gold_coin_welfare_center_more_wallpaper);
                Bundle bundle1 = new Bundle();
                // This branch starts no screen itself. It posts a tab-jump event with index 1 and
                // sub-index 0 for whichever listener handles it.
                bundle1.putInt("index", 1);
                bundle1.putInt("sub-index", 0);
                EventBus.getInstance().post("event_start_main_and_jump_to_tab", bundle1);
                break;
            case R.id.btn_detail:
                Analytics.onEvent(AppGlobals.getContext(), 52000006, R.string.gold_coin_welfare_center_coin_detail);
                GoldCoinPaymentsListActivity.start(this);
                break;
            case R.id.tv_earn_coin:
                Analytics.onEvent(AppGlobals.getContext(), 52000006, R.string.gold_coin_welfare_center_click_to_earn);
                Bundle bundle2 = new Bundle();
                // The same tab-jump event, this time with index 4 and no sub-index.
                bundle2.putInt("index", 4);
                EventBus.getInstance().post("event_start_main_and_jump_to_tab", bundle2);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new cancelable dialog on each tap, with its body rendered from an HTML string
     * resource. The button dismisses through the faqDialog field, which create assigns before show
     * makes the button reachable.
     */
    private void showFaqDialog() {
        String content = getResources().getString(R.string.coin_welfare_center_faq_content);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View root = View.inflate(this, R.layout.dialog_gold_coin_welfare_faq, null);
        TextView tvContent = (TextView) root.findViewById(R.id.tv_rule_content);


        tvContent.setText(Html.fromHtml(content));

        Button btnIknow = (Button) root.findViewById(R.id.bt_i_known);
        btnIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faqDialog.dismiss();
            }
        });

        builder.setCancelable(true);
        builder.setView(root);

        faqDialog = builder.create();
        // If the dialog fails to show, the exception is logged instead of crashing the screen.
        try {
            faqDialog.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Sets loadStateView to state 1 and fetches the count off the main thread. On success it sets
     * state 0 and shows the formatted count; otherwise it stores the server code, sets state 2 and
     * shows the server message in a toast.
     */
    private void loadCoinInfo() {
        loadStateView.setState(1);
        loadStateView.setBackgroundTransparent();
        // Retry and reload both rerun loadSections, so every toggled section is fetched again, not
        // only the count.
        loadStateView.setOnRetryListener(new LoadStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadSections();
            }

            @Override
            public void onReload() {
                loadSections();
            }
        });

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<CountInfo> result = ServerApi.getCoinInfo(false);
                // Views are changed only on the main thread, which is why the result hops back
                // from TaskExecutor.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs a non-null response, non-null page info and isSuccess. The
                        // value shown is data.today, formatted by CountInfo.formatCount.
                        if (null != result && null != result.getPageInfo() && result.getPageInfo().isSuccess()) {
                            loadStateView.setState(0);
                            tvCoinInfo.setText(CountInfo.formatCount(result.data.today));
                        } else {
                            loadStateView.setErrorCode(result.getPageInfo().getCode());
                            loadStateView.setState(2);
                            ToastUtil2.show(AppGlobals.getContext(),
                                    getResources().getString(R.string.coin_welfare_center_get_fail, result.getPageInfo().getMessage()));
                        }
                    }
                });
            }
        });
    }


    /**
     * Sets up a one-column vertical list of VIP exchange rules and fetches them. The section is
     * hidden on a null or failed response and shown with the items otherwise.
     */
    private void setupVipExchange() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        HorizontalGridItemDecoration itemDecoration = new HorizontalGridItemDecoration();
        itemDecoration.setSpacing(16 , 5, 16 , 5);
        coinWelfareVipRecyclerView.setNestedScrollingEnabled(false);
        coinWelfareVipRecyclerView.setLayoutManager(layoutManager);
        // The count check keeps a rerun, from retry or after an exchange, from adding a second
        // spacing decoration.
        if (coinWelfareVipRecyclerView.getItemDecorationCount() == 0) {
            coinWelfareVipRecyclerView.addItemDecoration(itemDecoration);
        }
        vipAdapter = new GoldCoinWelfareVipAdapter(this);
        vipAdapter.setOnItemClickListener(new GoldCoinWelfareVipAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                Analytics.onEvent(AppGlobals.getContext(), 52000006, R.string.gold_coin_welfare_center_vip_exchange);
                // The position is checked against the current item count and null items are
                // skipped, because setItems can replace the list behind the adapter.
                if (position < vipAdapter.getItemCount() && vipAdapter.getItem(position) != null) {
                    exchangeItem(vipAdapter.getItem(position));
                }
            }
        });
        coinWelfareVipRecyclerView.setAdapter(vipAdapter);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final ListResult<VipPrivilegeRule> result = ServerApi.getVipPrivilegeRules();

                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The checks short-circuit in order, so a null result or null page info
                        // hides the section without any further dereference.
                        if (null == result || null == result.getPageInfo() || !result.getPageInfo().isSuccess()) {
                            layoutExchangeVip.setVisibility(View.GONE);
                        } else {
                            layoutExchangeVip.setVisibility(View.VISIBLE);
                            vipAdapter.setItems(result.items);
                        }
                    }
                });
            }
        });

    }

    /**
     * A local check on status avoids a request when the list already reports 1 (exchanged
     * today) or 2 (upper limit). The server still checks again and answers with codes 1003005 and
     * 1003004 for the same cases.
     */
    private void exchangeItem(final VipPrivilegeRule rule) {
        if (null == rule) {
            return;
        }
        if (rule.status == 1) {
            Toast.makeText(this, R.string.coin_welfare_center_vip_has_exchanged_today, Toast.LENGTH_SHORT).show();
            return;
        }
        if (rule.status == 2) {
            Toast.makeText(this, R.string.coin_welfare_center_vip_upper_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // The exchange call and, on success, the VIP info fetch both run on the worker thread. The
        // enabled flag in TaskProgress decides between the success dialog and the coin-lack
        // dialog.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // memberType 0 is sent as 1, and any other memberType is sent as 2.
                final Response2<TaskProgress> progressResponse = ServerApi.exchangeByCoin(String.valueOf(rule.ruleId), rule.memberType == 0 ? 1 : 2, "0", "");

                // VIP info is fetched only after a successful exchange whose data is enabled. Its
                // expired flags are inverted into the VIP and super VIP preferences before the UI
                // sees them.
                VipInfo vipInfo = null;
                if (null != progressResponse && null != progressResponse.getPageInfo() && progressResponse.getPageInfo().isSuccess()
                        && null != progressResponse.data && progressResponse.data.enabled) {
                    vipInfo = new VipInfoRequest().fetchVipInfo(GoldCoinWelfareCenterActivity.this);
                    if (null != vipInfo) {
                        AppPreferences.getInstance().setVip(!vipInfo.expired);
                        AppPreferences.getInstance().setSuperVip(!vipInfo.superExpired);
                    }
                }

                // A final copy is needed so the main-thread Runnable can capture it.
                final VipInfo finalVipInfo = vipInfo;
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing response or missing page info gives a network toast. Success
                        // with data shows either the result dialog or the coin-lack dialog, and
                        // any other reply is handled by its server code.
                        if (null == progressResponse || null == progressResponse.getPageInfo()) {
                            Toast.makeText(AppGlobals.getContext(), R.string.net_break_text, Toast.LENGTH_SHORT).show();
                        } else if (null != progressResponse.getPageInfo() && progressResponse.getPageInfo().isSuccess() && null != progressResponse.data) {
                            TaskProgress taskProgress = progressResponse.data;
                            if (taskProgress.enabled) {
                                resultDialog = new CommonTipDialog(GoldCoinWelfareCenterActivity.this);
                                resultDialog.setTitleText(getResources().getString(R.string.coin_welfare_center_vip_exchange_success_title, rule.title));
                                // Without fresh VIP info the dialog shows only its title, and
                                // neither VipStateHolder nor the coin count is refreshed.
                                if (null != finalVipInfo) {
                                    VipStateHolder.getInstance().update(finalVipInfo);
                                    EventBus.getInstance().post("event_gold_coin_info_change", (Bundle) null);
                                    // memberType 1 selects the super VIP text and expiry date;
                                    // every other value uses the regular VIP ones.
                                    boolean isSuperVip = 1 == rule.memberType;

                                    resultDialog.setContentText(getResources().getString(isSuperVip ? R.string.coin_welfare_center_super_vip_exchange_success_content
                                            : R.string.coin_welfare_center_vip_exchange_success_content,
                                            isSuperVip ? finalVipInfo.superVipExpireDate : finalVipInfo.vipExpireDate));
                                }

                                try {
                                    resultDialog.show();
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                                // Rebuilding the section fetches the rules again, so their
                                // statuses reflect the exchange just made.
                                setupVipExchange();
                            } else {
                                lackCoinDialog = new CoinLackDialog(GoldCoinWelfareCenterActivity.this);
                                // Worked example: progress 500 and level 200 show 500 coins needed
                                // and 500 − 200 = 300 available.
                                lackCoinDialog.setCoinNeed(taskProgress.progress);
                                lackCoinDialog.setCoinAvailable(taskProgress.progress - taskProgress.level);
                                try {
                                    lackCoinDialog.show();
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        } else {
                            // 1003005: already exchanged today, 1003004: upper limit reached
                            if (progressResponse.getPageInfo().getCode() == 1003004 || progressResponse.getPageInfo().getCode() == 1003005) {
                                // Code 1003005 selects the exchanged-today text and 1003004 the
                                // upper-limit text, the same strings the local status checks use.
                                int contentResourceId = progressResponse.getPageInfo().getCode() == 1003005 ?
                                        R.string.coin_welfare_center_vip_has_exchanged_today : R.string.coin_welfare_center_vip_upper_limit;
                                resultDialog = new CommonTipDialog(GoldCoinWelfareCenterActivity.this);
                                resultDialog.setContentText(getResources().getString(contentResourceId));
                                try {
                                    resultDialog.show();
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            } else {
                                // Any other failing code shows the server's message in a toast.
                                Toast.makeText(GoldCoinWelfareCenterActivity.this, progressResponse.getPageInfo().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets up a single-row horizontal list of unlockable functions, with no click handling
     * attached here. Like the VIP section, it is hidden unless the request succeeds.
     */
    private void setupFunctionUnlock() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        HorizontalGridItemDecoration itemDecoration = new HorizontalGridItemDecoration();
        itemDecoration.setSpacing(10, 5, 10, 5);
        coinWelfareUnlockRecyclerView.setNestedScrollingEnabled(false);
        coinWelfareUnlockRecyclerView.setLayoutManager(layoutManager);
        if (coinWelfareUnlockRecyclerView.getItemDecorationCount() == 0) {
            coinWelfareUnlockRecyclerView.addItemDecoration(itemDecoration);
        }
        unlockAdapter = new GoldCoinWelfareUnlockAdapter(this);
        coinWelfareUnlockRecyclerView.setAdapter(unlockAdapter);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final ListResult<TextInfo> result = ServerApi.getTextInfoList();

                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null == result || null == result.getPageInfo() || !result.getPageInfo().isSuccess()) {
                            layoutCoinWelfareUnlock.setVisibility(View.GONE);
                        } else {
                            layoutCoinWelfareUnlock.setVisibility(View.VISIBLE);
                            unlockAdapter.setItems(result.items);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets up a three-column wallpaper grid filled from ContentApi. The raw ListResult passes its
     * items straight to the adapter.
     */
    private void setupWallpaperExchange() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(5, 5, 5, 5);
        wallpaperRecyclerView.setNestedScrollingEnabled(false);
        wallpaperRecyclerView.setLayoutManager(layoutManager);
        // The same guard as the other sections, so rerunning setup on retry does not stack
        // decorations.
        if (wallpaperRecyclerView.getItemDecorationCount() == 0) {
            wallpaperRecyclerView.addItemDecoration(itemDecoration);
        }
        wallpaperAdapter = new GoldCoinWelfareWallpaperAdapter(this);
        wallpaperRecyclerView.setAdapter(wallpaperAdapter);

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final ListResult result = ContentApi.fetchPicResources();

                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same hide-or-show rule as the VIP and unlock sections.
                        if (null == result || null == result.getPageInfo() || !result.getPageInfo().isSuccess()) {
                            layoutExchangeWallpaper.setVisibility(View.GONE);
                        } else {
                            layoutExchangeWallpaper.setVisibility(View.VISIBLE);
                            wallpaperAdapter.setItems(result.items);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in loadSections, so no later coin-change event reaches
        // this activity.
        EventBus.getInstance().unregister("event_gold_coin_info_change", this);
        if (null != faqDialog && faqDialog.isShowing()) {
            faqDialog.dismiss();
        }
        // Dismissing the two custom dialogs is wrapped, so a failure is logged instead of
        // interrupting teardown.
        try {
            if (null != lackCoinDialog && lackCoinDialog.isShowing()) {
                lackCoinDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            if (null != resultDialog && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getThemeColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GoldCoinWelfareCenterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-Activity context, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
