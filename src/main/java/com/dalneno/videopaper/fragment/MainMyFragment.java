/*
 * Builds a "my" screen: an optional coin banner and six item rows in one container, each row
 * filled by its own loader, plus a campaign banner and a header view. Bus events mostly set
 * per-row dirty flags. Those flags are applied when the fragment resumes, is unhidden or becomes
 * visible, and only the changed rows reload; a login change reloads everything at once. Views must
 * be bound in initView before anything touches them, and onDestroyView unregisters every event
 * name that initView registered. When a logged-in user is online, a background check of the coin
 * balance and task list may show a coin dialog once per fragment instance.
 */
package com.dalneno.videopaper.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.dialog.CoinGotDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.campaign.CampaignBannerHelper;
import com.dalneno.videopaper.goldcoin.GoldCoinConfig;
import com.dalneno.videopaper.goldcoin.GoldCoinDialogs;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.my.MineHead;
import com.dalneno.videopaper.my.MineItemView;
import com.dalneno.videopaper.my.MyCoinBanner;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.mine.MineItemLoader;
import nordaria.model3.ReminderInfo;
import nordaria.presenter3.MainMyPresenter;

import java.util.Iterator;

import video.plugin.felink.com.lib_core_extend.mvp.BaseFragment;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

public class MainMyFragment extends BaseFragment implements EventListener {

    @Bind(R.id.layout_item_container)
    LinearLayout layoutItemContainer;
    @Bind(R.id.view_minehead)
    MineHead viewMinehead;
    @Bind(R.id.iv_h5_campaign_banner)
    ImageView h5CampaignBanner;
    MineItemView upvoteItem;
    MineItemView publishItem;
    MineItemView downloadItem;
    MineItemView effectItem;
    MineItemView diyItem;
    MineItemView localPicItem;

    MineItemLoader upvoteTask;
    MineItemLoader publishTask;
    MineItemLoader downloadTask;
    MineItemLoader effectTask;
    MineItemLoader diyTask;
    MineItemLoader localPicTask;
    /**
     * Mirrors the last onHiddenChanged value so onResume can skip its work while the fragment is
     * hidden.
     */
    private boolean hidden;
    MyCoinBanner coinBanner;
    /**
     * The six *Changed flags mark rows whose data changed while the screen may not be showing.
     * dealEvent sets them, and applyPendingChanges reloads each marked row and clears its flag.
     */
    private boolean downloadChanged = false;
    private boolean upvoteChanged = false;
    private boolean publishChanged = false;
    private boolean effectChanged = false;
    private boolean diyChanged = false;
    private boolean localPicChanged = false;
    private boolean coinEnabled = true;
    /**
     * Starts true and is cleared as soon as loadExtraTask launches its background check. After
     * that the coin dialog flow never runs again for this instance, even when the check finds
     * nothing to show.
     */
    private boolean extraTaskPending = true;

    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * initPresenter delegates here, so a subclass can override this method to supply its own
     * MainMyPresenter.
     */
    protected MainMyPresenter createPresenter() {
        return new MainMyPresenter(getActivity());
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.main_my_fragment, null);
    }

    @Override
    protected void initView(ViewGroup viewGroup) {
        // Binding must come first: layoutItemContainer, viewMinehead and h5CampaignBanner stay
        // null until it runs, and the code below adds rows to the container.
        ButterKnife.bind(this, viewGroup);
        coinEnabled = AppPreferences.getInstance().isCoinEnabled();
        upvoteItem = new MineItemView(getActivity());
        upvoteItem.setType(MineItemView.ItemType.UPVOTE);
        publishItem = new MineItemView(getActivity());
        publishItem.setType(MineItemView.ItemType.PUBLISH);
        downloadItem = new MineItemView(getActivity());
        downloadItem.setType(MineItemView.ItemType.DOWNLOAD);
        effectItem = new MineItemView(getActivity());
        effectItem.setType(MineItemView.ItemType.EFFECT);
        diyItem = new MineItemView(getActivity());
        diyItem.setType(MineItemView.ItemType.DIY);
        localPicItem = new MineItemView(getActivity());
        localPicItem.setType(MineItemView.ItemType.LOCAL_PIC);
        // Inserted at index 0 so the banner sits above the item rows.
        if (GoldCoinConfig.isToggleOn("toggle_my_coin_banner")) {
            coinBanner = new MyCoinBanner(getContext());
            layoutItemContainer.addView(coinBanner, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Rows are appended after the optional banner at index 0, in the order download, DIY,
        // effect, publish, upvote, local pictures, which differs from the order the views were
        // created in.
        layoutItemContainer.addView(downloadItem);
        layoutItemContainer.addView(diyItem);
        layoutItemContainer.addView(effectItem);
        layoutItemContainer.addView(publishItem);
        layoutItemContainer.addView(upvoteItem);
        layoutItemContainer.addView(localPicItem);

        // Each loader is paired with its row view and that row's type; refreshAll and
        // applyPendingChanges call load() on them to refill the rows.
        upvoteTask = new MineItemLoader(getActivity(), upvoteItem, MineItemView.ItemType.UPVOTE);
        publishTask = new MineItemLoader(getActivity(), publishItem, MineItemView.ItemType.PUBLISH);
        downloadTask = new MineItemLoader(getActivity(), downloadItem, MineItemView.ItemType.DOWNLOAD);
        effectTask = new MineItemLoader(getActivity(), effectItem, MineItemView.ItemType.EFFECT);
        diyTask = new MineItemLoader(getActivity(), diyItem, MineItemView.ItemType.DIY);
        localPicTask = new MineItemLoader(getActivity(), localPicItem, MineItemView.ItemType.LOCAL_PIC);
        // Fills every row and the campaign banner on first display, then tries the one-time coin
        // check.
        refreshAll();
        loadExtraTask();

        // Every name registered here is unregistered in onDestroyView, so the two lists have to be
        // kept in step.
        EventBus.getInstance().register("event_login_state_change", this);
        EventBus.getInstance().register("event_download_add", this);
        EventBus.getInstance().register("event_unupvote", this);
        EventBus.getInstance().register("event_upvote", this);
        EventBus.getInstance().register("event_upload_success", this);
        EventBus.getInstance().register("event_set_video_status", this);
        EventBus.getInstance().register("event_download_delete", this);
        EventBus.getInstance().register("event_diy_save", this);
        EventBus.getInstance().register("event_effect_changed", this);
    }

    /**
     * Reloads the banner and all six rows whatever the dirty flags say, and leaves the flags set.
     * A later applyPendingChanges may therefore reload a row a second time.
     */
    private void refreshAll() {
        updateCampaignBanner();
        upvoteTask.load();
        publishTask.load();
        downloadTask.load();
        effectTask.load();
        diyTask.load();
        localPicTask.load();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            applyPendingChanges();
            loadExtraTask();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getInstance().unregister("event_login_state_change", this);
        EventBus.getInstance().unregister("event_download_add", this);
        EventBus.getInstance().unregister("event_unupvote", this);
        EventBus.getInstance().unregister("event_upvote", this);
        EventBus.getInstance().unregister("event_upload_success", this);
        EventBus.getInstance().unregister("event_set_video_status", this);
        EventBus.getInstance().unregister("event_download_delete", this);
        EventBus.getInstance().unregister("event_diy_save", this);
        EventBus.getInstance().unregister("event_effect_changed", this);
        if (viewMinehead != null) {
            viewMinehead.release();
        }
        // coinBanner exists only when the banner toggle was on in initView.
        if (coinBanner != null) {
            coinBanner.unregister();
        }
    }

    /**
     * The header is refreshed on every call, while rows reload only when their flag is set, and
     * each flag is cleared before its load. The null checks on the loaders cover a call that comes
     * before initView has created them. Example: after event_download_delete, the download and DIY
     * rows reload and the other four stay as they are.
     */
    private void applyPendingChanges() {
        if (viewMinehead != null) {
            viewMinehead.refresh();
        }
        if (downloadChanged && downloadTask != null) {
            downloadChanged = false;
            downloadTask.load();
        }
        if (upvoteChanged && upvoteTask != null) {
            upvoteChanged = false;
            upvoteTask.load();
        }
        if (publishChanged && publishTask != null) {
            publishChanged = false;
            publishTask.load();
        }
        if (effectChanged && effectTask != null) {
            effectChanged = false;
            effectTask.load();
        }
        if (diyChanged && diyTask != null) {
            diyChanged = false;
            diyTask.load();
        }
        if (localPicChanged && localPicTask != null) {
            localPicChanged = false;
            localPicTask.load();
        }
    }

    @Override
    public void onResume() {
        // Skipped while hidden, because onHiddenChanged(false) does the same work when the
        // fragment is shown again.
        super.onResume();
        if (!hidden) {
            applyPendingChanges();
            loadExtraTask();
        }
    }

    @Override
    protected void onVisibleChanged(Boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            applyPendingChanges();
        }
    }


    @Override
    public void dealEvent(String type, Bundle params) {
        if ("event_login_state_change".equals(type)) {
            refreshAll();
        } else if ("event_download_add".equals(type)) {
            downloadChanged = true;
        } else if ("event_diy_save".equals(type)) {
            diyChanged = true;
        } else if ("event_download_delete".equals(type)) {
            downloadChanged = true;
            diyChanged = true;
        } else if ("event_upvote".equals(type)||"event_unupvote".equals(type)) {
            upvoteChanged = true;
        } else if ("event_upload_success".equals(type)||"event_set_video_status".equals(type)) {
            publishChanged = true;
        } else if ("event_effect_changed".equals(type)) {
            effectChanged = true;
        }
    }

    void updateCampaignBanner() {
        // The width is the screen width less 10dp on each side, and the height is a quarter of it.
        // Example: a 1080px screen at density 3 gives 1080 - 60 = 1020 wide and (int)(1020 * 0.25)
        // = 255 high.
        int width = DisplayUtil.getScreenWidth(AppGlobals.getContext()) - 2 * DisplayUtil.dipToPx(AppGlobals.getContext(), 10.0F);
        int height = (int) (width * 0.25F);
        ViewGroup.LayoutParams layoutParams = h5CampaignBanner.getLayoutParams();
        // The view's existing params object is changed in place; with no params yet, the size is
        // left to the layout.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        // Hidden here; nothing in this class shows it again, so any later display is up to
        // CampaignBannerHelper.loadBanner.
        h5CampaignBanner.setVisibility(View.GONE);
        CampaignBannerHelper.loadBanner(h5CampaignBanner, "50000002");
    }

    private void loadExtraTask() {
        // Three things must all hold: the check has not been launched, the user has info, and a
        // network is available. The flag is cleared before launching so that a call arriving
        // meanwhile does not start a second check. If login or network fails, the flag stays true
        // and a later resume or unhide retries.
        if (extraTaskPending && LoginManager.getInstance().hasUserInfo() && NetworkUtils.isNetworkAvailable(getContext())) {
            extraTaskPending = false;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The server calls run inside the Runnable given to TaskExecutor, and the UI
                    // work is posted back through runOnMainThread. With a balance of 0 or less, no
                    // task list is fetched, no dialog appears and, with the flag already false,
                    // nothing retries.
                    final int count = ServerApi.getCoinBalance();
                    if (count > 0) {
                        final ListResult result = ServerApi.getAllTasks();
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The user may have left the screen meanwhile: a detached fragment has no resources.
                                if (!isAdded()) {
                                    return;
                                }
                                // The dialog needs a successful page info and at least one item.
                                // welfareInfo is the first item whose taskId is 30000002, or null
                                // when none matches, and the dialog is shown either way.
                                if (result != null && result.getPageInfo() != null && result.getPageInfo().isSuccess()) {
                                    if (result.items != null && result.items.size() > 0) {
                                        ReminderInfo welfareInfo = null;
                                        Iterator iterator = result.items.iterator();
                                        while (iterator.hasNext()) {
                                            // The raw Iterator returns Object, so each item is
                                            // cast; an item of any other type would throw
                                            // ClassCastException here.
                                            ReminderInfo reminderInfo = (ReminderInfo) iterator.next();
                                            if ("30000002".equals(reminderInfo.taskId)) {
                                                welfareInfo = reminderInfo;
                                                break;
                                            }
                                        }
                                        showExtraTaskDialog(count, welfareInfo);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Without welfareInfo the dialog gets the generic text, no button text and no listener. count
     * is checked again here even though loadExtraTask only passes a positive balance.
     */
    private void showExtraTaskDialog(int count, ReminderInfo welfareInfo) {
        if (count > 0) {
            String content = getResources().getString(R.string.coin_extra_task_more);
            String buttonText = null;
            CoinGotDialog.CoinGotListener listener = null;
            if (welfareInfo != null) {
                // Type 1 puts rewardCoin into the text and type 2 uses the double text. Any other
                // type keeps the generic text but still gets the button.
                if (welfareInfo.rewardType == 1) {
                    content = String.format(getResources().getString(R.string.coin_extra_task_fixed), welfareInfo.rewardCoin);
                } else if (welfareInfo.rewardType == 2) {
                    content = getResources().getString(R.string.coin_extra_task_double);
                }
                buttonText = getResources().getString(R.string.coin_extra_task_tip);
                listener = new CoinGotDialog.CoinGotListener() {
                    @Override
                    public void onConfirm() {
                        // The context is cast to Activity. Confirming opens the welfare reward
                        // flow for task 30000002, with the second id passed alongside.
                        GoldCoinTasks.showWelfareRewardDialog((Activity) getContext(), "30000002", "20000002");
                    }
                };
            }
            // The first argument is null; the balance and the chosen text, button text and
            // listener go straight to the coin dialog.
            GoldCoinDialogs.showCoinDialog(null, count, content, buttonText, listener);
        }
    }
}
