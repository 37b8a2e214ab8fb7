package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.campaign.CommonCampaignWebActivity;
import com.dalneno.videopaper.goldcoin.GoldCoinPaymentsAdapter;
import com.dalneno.videopaper.goldcoin.GoldCoinPaymentsListActivity;
import com.dalneno.videopaper.goldcoin.GoldCoinWelfareCenterActivity;
import com.dalneno.videopaper.invite.InviteFillInIDActivity;
import com.dalneno.videopaper.invite.InviteFriendsActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;

import nordaria.common.TaskExecutor;

import videopaperserver.ContentServer;
import videopaperserver.UserSteps;

/**
 * From the "my" tab's coin panel: the welfare centre shows the balance, the VIPs to exchange, the
 * features to unlock, its records and the wallpapers to exchange for coins (a tap opens one); on the
 * earn-coin tab the sign-in task signs in (coinaction/1002 for the stored sign-in task,
 * signed by the Blur stand-in), once a day; the welfare centre then shows the new balance and the
 * records list the reward. The invite task shows the friends who filled in the user's code,
 * refuses the user's own code and takes the code of another, saying which. The "my" tab's
 * campaign banner opens the campaign page under its title. The home screen tells of a coin
 * clearing (金币清零提醒) only where the server records one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WelfareCentreTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    // drawn in legacy graphics: the Blur stand-in that signs the sign-in loads in one sandbox only,
    // and the other tests that sign in (through FSSignInInfoView) draw in legacy graphics
    @Test
    public void signInTaskAddsItsCoinsToBalanceAndRecords() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":50001,\"phonenumber\":\"13500005555\",\"password\":\"pw123456\",\"nickname\":\"Me\"}]");
        write(data.getRoot(), "tasks", "[{\"TaskGuid\":\"10000002\",\"TaskName\":\"七日签到\",\"Coin\":20,\"CanFinishTimesEveryday\":1,\"SignIn\":1},"
                + "{\"TaskGuid\":\"20000001\",\"TaskName\":\"签到\",\"TaskInfo\":\"每日签到领金币\",\"Coin\":20,\"ExtraType\":1,\"CanFinishTimesEveryday\":1}]");
        write(data.getRoot(), "coin_wallpapers", "[{\"ResId\":\"21\",\"ResType\":4,\"CoinPrice\":30}]");
        write(data.getRoot(), "coin_records", "[{\"userid\":50001,\"Type\":\"reward\",\"Coin\":5,\"Detail\":\"邀请好友\",\"time\":1700000000000}]");
        write(data.getRoot(), "coin_vip_rules", "[{\"RuleId\":1,\"Title\":\"VIP 7天\",\"PrivilegeDays\":7,\"MemberType\":0,\"Coins\":100}]");
        write(data.getRoot(), "coin_texts", "[{\"Title\":\"解锁壁纸\",\"Info\":\"50\"}]");
        clearingNotAskedYet();
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13500005555", "pw123456");
        tapText(main.findViewById(R.id.user_info_collection_view), main.getString(R.string.user_info_collection_skip));
        // the "my" tab's coin panel: each count under its word, the balance a place to tap
        assertTrue("the coin panel", waitFor(() -> texts(main.findViewById(R.id.ll_my_coin))
                .equals(Arrays.asList(main.getString(R.string.mine_coin_banner_total), "5"))));
        assertTrue(seen(main.getWindow().getDecorView(), "my-coin-panel").containsAll(Arrays.asList(
                main.getString(R.string.mine_coin_banner_today), main.getString(R.string.mine_coin_banner_task))));

        assertEquals("5", balanceInWelfareCentre(main));

        main.findViewById(R.id.main_tab_earn_coin_layout).performClick();
        assertTrue("the tasks", waitFor(() -> main.findViewById(R.id.task_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.task_recycler_view)).getAdapter().getItemCount() > 0));
        // the balance under its word beside the worded exchange button, then the seven days in one row
        assertTrue(waitFor(() -> seen(main.getWindow().getDecorView(), "earn-coin").containsAll(Arrays.asList(main.getString(R.string.mine_coin_banner_total),
                "5", main.getString(R.string.coin_info_exchange_welfare)))));
        int[] first = new int[2];
        int[] last = new int[2];
        // signed in: no sign-in button, the balance at the top of the tab
        main.findViewById(R.id.view_gold_coin_info).getLocationInWindow(first);
        assertTrue(!main.findViewById(R.id.btn_login).isShown() && first[1] < main.findViewById(R.id.main_tab_earn_coin_layout).getRootView().getHeight() / 4);
        main.findViewById(R.id.sign_in_day_1).getLocationInWindow(first);
        main.findViewById(R.id.sign_in_day_7).getLocationInWindow(last);
        assertTrue(first[1] == last[1] && first[0] < last[0] && texts(main.findViewById(R.id.sign_in_day_7)).contains("第7天"));
        RecyclerView tasks = main.findViewById(R.id.task_recycler_view);
        RecyclerView.Adapter adapter = tasks.getAdapter();
        for (int round = 0; round < 2; round++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(tasks, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            holder.itemView.findViewById(R.id.tv_go_complete).performClick();
            assertTrue("the sign-in sent", waitFor(() -> server.data.list("coin_records").size() == 2));
        }
        // once a day: the second tap got no more coins
        assertEquals(2, server.data.list("coin_records").size());

        main.findViewById(R.id.main_tab_mine_layout).performClick();
        assertEquals("25", balanceInWelfareCentre(main));
        // coin records but no clearing: no 金币清零提醒 on the home screen
        assertFalse(clearingReminderShown());
    }

    @Test
    public void inviteTaskListsTheInvitedFriendsAndTakesAnotherUsersCode() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":50001,\"phonenumber\":\"13500005555\",\"password\":\"pw123456\",\"nickname\":\"Me\"},"
                + "{\"userid\":50002,\"nickname\":\"Ann\",\"invitedby\":50001},{\"userid\":50003,\"nickname\":\"Bo\",\"invitecode\":\"BO7\"}]");
        write(data.getRoot(), "tasks", "[{\"TaskGuid\":\"20000002\",\"TaskName\":\"邀请好友\",\"Coin\":50}]");
        write(data.getRoot(), "coin_clearings", "[{\"userid\":50001,\"time\":1700000000000}]");
        clearingNotAskedYet();
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13500005555", "pw123456");
        // the user's coins were cleared once: the home screen tells so
        assertTrue("金币清零提醒", waitFor(WelfareCentreTest::clearingReminderShown));
        main.findViewById(R.id.main_tab_earn_coin_layout).performClick();
        assertTrue("the tasks", waitFor(() -> main.findViewById(R.id.task_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.task_recycler_view)).getAdapter().getItemCount() > 0));
        RecyclerView tasks = main.findViewById(R.id.task_recycler_view);
        RecyclerView.ViewHolder holder = tasks.getAdapter().createViewHolder(tasks, tasks.getAdapter().getItemViewType(0));
        tasks.getAdapter().bindViewHolder(holder, 0);
        tap(holder.itemView.findViewById(R.id.tv_go_complete));
        InviteFriendsActivity invite = follow(InviteFriendsActivity.class);
        assertTrue("the invited friend", waitFor(() -> texts(laidOut(invite.findViewById(R.id.recycler_view))).contains("Ann")));
        tap(invite.findViewById(R.id.tv_fill_invite_id));
        InviteFillInIDActivity shown = follow(InviteFillInIDActivity.class);
        // the title bar on top (back, title), the input with its hint, then the button; back closes the screen
        View bar = shown.findViewById(R.id.toolbar);
        EditText input = shown.findViewById(R.id.et_input);
        assertTrue(seen(shown.getWindow().getDecorView(), "fill-in-invite").containsAll(Arrays.asList(
                shown.getString(R.string.invite_fill_in_code), shown.getString(R.string.art_bt_commit))));
        assertEquals(shown.getString(R.string.invite_fill_in_code_please), String.valueOf(input.getHint()));
        assertTrue(bar.getBottom() <= input.getTop() && input.getBottom() <= shown.findViewById(R.id.bt_commit).getTop());
        ImageButton back = first(bar, ImageButton.class);
        assertTrue(shownIn(bar, back));
        tap(back);
        assertTrue(shown.isFinishing());
        tap(invite.findViewById(R.id.tv_fill_invite_id));
        InviteFillInIDActivity fillIn = follow(InviteFillInIDActivity.class);
        // the user's own code (the userid) is refused, and the screen says so
        ((EditText) fillIn.findViewById(R.id.et_input)).setText("50001");
        tap(fillIn.findViewById(R.id.bt_commit));
        assertTrue("own code refused", waitFor(() -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) fillIn.findViewById(R.id.et_input)).setText("BO7");
        tap(fillIn.findViewById(R.id.bt_commit));
        assertTrue("the code taken", waitFor(fillIn::isFinishing));
        assertEquals("邀请码填写成功", ShadowToast.getTextOfLatestToast());
        assertEquals(50003, server.data.find("users", "userid", 50001).getLongValue("invitedby"));
    }

    /** Drawn (native graphics): this way has no daily sign-in, whose Blur library binds to one sandbox only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myTabsCampaignBannerOpensTheCampaignPageUnderItsTitle() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":50001,\"phonenumber\":\"13500005555\",\"password\":\"pw123456\",\"nickname\":\"Me\"}]");
        write(data.getRoot(), "tasks", "[{\"TaskGuid\":\"50000002\",\"TaskIcon\":\"http://127.0.0.1/b.png\","
                + "\"ExtraInfo\":\"{\\\"h5_title\\\":\\\"春日活动\\\",\\\"h5_url\\\":\\\"http://127.0.0.1/spring\\\"}\"}]");
        data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13500005555", "pw123456");
        View banner = main.findViewById(R.id.iv_h5_campaign_banner);
        assertTrue("the banner", waitFor(() -> banner.getVisibility() == View.VISIBLE));
        tap(banner);
        CommonCampaignWebActivity campaign = follow(CommonCampaignWebActivity.class);
        assertTrue(seen(campaign.getWindow().getDecorView(), "campaign").contains("春日活动"));
        assertEquals(0, campaign.findViewById(R.id.toolbar).getTop());
    }

    /** The campaign page's bridge hands the sign-in to the campaign page, not to a page of another site it goes on to. */
    @Test
    public void campaignBridgeAnswersTheCampaignPageAlone() throws Exception {
        CommonCampaignWebActivity campaign = Robolectric.buildActivity(CommonCampaignWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommonCampaignWebActivity.class).putExtra(CommonCampaignWebActivity.URL, "http://127.0.0.1/spring")).setup().get();
        WebView view = campaign.findViewById(R.id.profile_webview);
        Object bridge = shadowOf(view).getJavascriptInterface("XiuTuWeb");
        Method getLoginInfo = bridge.getClass().getMethod("getLoginInfo", String.class);
        getLoginInfo.setAccessible(true);
        getLoginInfo.invoke(bridge, "{\"requestIdentify\":\"r1\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:assignHeaderLoginInfo("));
        view.loadUrl("http://other.example/page.html");
        getLoginInfo.invoke(bridge, "{\"requestIdentify\":\"r2\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("http://other.example/page.html", shadowOf(view).getLastLoadedUrl());
    }

    /** Signed out, the earn-coin tab shows its sign-in button: only a tap on it opens the login screen. */
    @Test
    public void signedOutEarnCoinTabOpensTheLoginOnlyOnATap() throws Exception {
        data.start();
        MainActivity main = startOnMyTab();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        tap(main.findViewById(R.id.main_tab_earn_coin_layout));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.btn_login).isShown());
        tap(main.findViewById(R.id.btn_login));
        follow(com.vellano.account.login.MainActivity.class);
    }

    /** The "my" tab's coin check answers after the user left the home screen: the answer is dropped. */
    @Test
    public void myTabCoinCheckAnsweringAfterTheHomeScreenClosedIsDropped() throws Exception {
        write(data.getRoot(), "sessions", "[{'SessionId':'S-me','userid':50001}]");
        write(data.getRoot(), "tasks", "[{'TaskGuid':'30000002','TaskName':'福利','Coin':10}]");
        write(data.getRoot(), "coin_records", "[{'userid':50001,'Type':'reward','Coin':5,'Detail':'邀请好友','time':1700000000000}]");
        data.start();
        MainActivity main = startMain();
        signedIn(main, 50001, "S-me");
        // the coin check runs at once; its answer waits on the main looper
        Object pool = ReflectionHelpers.getStaticField(TaskExecutor.class, "executor");
        ReflectionHelpers.setStaticField(TaskExecutor.class, "executor", new InlineExecutorService());
        try {
            main.findViewById(R.id.main_tab_mine_layout).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
        } finally {
            ReflectionHelpers.setStaticField(TaskExecutor.class, "executor", pool);
        }
        home.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The sign-in asks about a clearing once a day and once per user, in preferences the sandbox keeps: asked afresh here. */
    private static void clearingNotAskedYet() {
        AppPreferences.getInstance().setLastFetchGoldCoinClearedTime(0);
        AppPreferences.getInstance().setGoldCoinClearTipDialogShowed(50001, false);
    }

    private static boolean clearingReminderShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_rule_content) != null) {
                return true;
            }
        }
        return false;
    }

    /** Opens the welfare centre from the "my" tab's coin panel; checks the records on the way. */
    private String balanceInWelfareCentre(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_my_coin).performClick();
        GoldCoinWelfareCenterActivity welfare = follow(GoldCoinWelfareCenterActivity.class);
        TextView coins = welfare.findViewById(R.id.tv_coin_num);
        assertTrue("the balance", waitFor(() -> coins.getText().length() > 0));
        // the balance, a VIP to exchange (with its button) and a feature to unlock are on screen
        assertTrue("the sections", waitFor(() -> seen(welfare.getWindow().getDecorView(), "welfare-centre")
                .containsAll(Arrays.asList(coins.getText().toString(), "VIP 7天", welfare.getString(R.string.coin_welfare_center_vip_exchange), "解锁壁纸"))));
        // the wallpapers to exchange for coins: a tap opens the wallpaper
        RecyclerView wallpapers = welfare.findViewById(R.id.wallpaper_recycler_view);
        assertTrue("the coin wallpapers", waitFor(() -> laidOut(wallpapers).getChildCount() == 1));
        tap(wallpapers.getChildAt(0).findViewById(R.id.iv_wallpaper_thumb));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StaticWallpaperMultiDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("21", opened.getStringExtra("resId"));
        welfare.findViewById(R.id.btn_detail).performClick();
        GoldCoinPaymentsListActivity records = follow(GoldCoinPaymentsListActivity.class);
        int rewards = Integer.parseInt(coins.getText().toString()) == 5 ? 1 : 2;
        assertTrue("the records", waitFor(() -> rewardRows(records.getWindow().getDecorView()) == rewards));
        assertTrue(seen(records.getWindow().getDecorView(), "coin-records").containsAll(Arrays.asList("邀请好友", "+5")));
        records.finish();
        welfare.finish();
        backHome();
        return coins.getText().toString();
    }

    private static int rewardRows(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof GoldCoinPaymentsAdapter) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int n = -1;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount() && n < 0; i++) {
                n = rewardRows(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }
}
