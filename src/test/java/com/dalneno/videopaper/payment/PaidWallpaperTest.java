package com.dalneno.videopaper.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.dalneno.adsdk.dialog.ExchangeDownloadDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.fragment.WallpaperQQWechatFragment;
import com.dalneno.videopaper.fragment.WallpaperStaticFragment;
import com.dalneno.videopaper.fragment.WallpaperWXCircleCoverFragment;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.tmall.ultraviewpager.UltraViewPager;
import com.vellano.account.pay.PaymentCenterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.dialog.ConfirmDialog;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * A VIP user buys a paid picture from the wallpaper tab: its signed-in account requests carry the
 * session and the signature, the purchase query says "not bought", the pay screen stand-in opens
 * with the VIP price and leaves the picture unpaid (the VIP days the user had for coins hold no
 * picture); the coin exchange then takes the coins and the picture downloads and is set
 * (ThemeAction/4091 hands out its DownloadUrl), and a VIP-free one downloads and is set for the VIP
 * at once, as does a VIP-free moments cover (to the album). A paid chat background (and a moments
 * cover) offers a signed-in user the buy dialog at the user's price, and a signed-out one the login
 * screen, and never asks the server to close the account.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidWallpaperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        AppPreferences.getInstance().getPreferences().edit().remove("toggle_fee_wallpaper_coin_exchange").commit();
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setTransparentUnlocked(false);
        done();
        dropDownloads(server.getUrl(), "21", "23", "33");
        server.stop();
    }

    @Test
    public void aVipsPaidPictureReachesThePayScreenAndStaysUnpaid() throws Exception {
        File dir = folder.getRoot();
        write(dir, "users", "[{'userid':42,'nickname':'Me'}]");
        write(dir, "sessions", "[{'SessionId':'S-me','userid':42}]");
        write(dir, "vip", "[{'userid':42,'ExpiredTime':'2099-12-31','SuperVipExpiredTime':''}]");
        write(dir, "coin_rules", "[{'RuleId':'21','Title':'Mountain','Coins':500}]");
        // the VIP days were had for coins (VIP rule 21, the picture's number): that holds no picture
        write(dir, "coin_records", "[{'userid':42,'Type':'reward','Coin':800,'Detail':'sign in','time':1700000000000},"
                + "{'userid':42,'Type':'exchange','ExchangeType':1,'RuleId':21,'Coin':300,'Detail':'VIP 7天','time':1700000000001}]");
        server = TestServer.start(dir);
        // a paid picture, and a VIP-free one; their files are on the server
        String files = server.getUrl() + "/files/";
        write(dir, "statics", "[{'Index':9,'Count':16,'ResId':'21','Title':'21','Name':'Mountain','Free':false,'OriginalPrice':6,'DownloadUrl':'" + files + "21.jpg'},"
                + "{'Index':9,'Count':16,'ResId':'23','Title':'23','Name':'Sea','Free':false,'OriginalPrice':6,'VipFree':1,'DownloadUrl':'" + files + "23.jpg'}]");
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/21.jpg").toPath(), new byte[]{1, 2, 1});
        Files.write(new File(dir, "files/23.jpg").toPath(), new byte[]{2, 3, 2});
        write(dir, "covers", "[{'Index':9,'Count':16,'ResId':'33','Title':'33','BadgeText':'c','Name':'Dawn','Free':false,'OriginalPrice':6,'VipFree':1,'Description':'" + files + "33.mp4'}]");
        Files.write(new File(dir, "files/33.mp4").toPath(), new byte[]{3, 1, 3});
        List<Map<String, String>> checks = headersOf("/account/session/check");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signedIn(RuntimeEnvironment.getApplication(), 42, "S-me");

        MainActivity main = startMain();
        vipChecked();
        tapText(main.getWindow().getDecorView(), main.getString(R.string.wallpaper_tab_static));
        WallpaperStaticFragment pictures = page(main, WallpaperStaticFragment.class);
        RecyclerView list = first(pictures.getView(), RecyclerView.class);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3)); // the list's header, the pictures
        tapRow(list, 1);
        StaticWallpaperMultiDetailActivity detail = follow(StaticWallpaperMultiDetailActivity.class);
        // the page shows the picture's price and, on it, the VIP word that opens the VIP charge
        assertTrue(seen(detail.getWindow().getDecorView(), "paid-static-detail").containsAll(Arrays.asList("￥6.0", detail.getString(R.string.wallpaper_detail_buy_vip))));
        // the title bar with its back on top, the picture pager filling the screen below it
        View screen = detail.findViewById(android.R.id.content);
        View toolbar = detail.findViewById(R.id.toolbar);
        View pager = detail.findViewById(R.id.ultra_viewpager);
        int[] s = new int[2], t = new int[2], at = new int[2];
        screen.getLocationInWindow(s);
        toolbar.getLocationInWindow(t);
        pager.getLocationInWindow(at);
        assertTrue(shownIn(screen, toolbar) && shownIn(toolbar, first(toolbar, ImageButton.class)) && t[1] < s[1] + screen.getHeight() / 4);
        assertTrue(at[1] == t[1] + toolbar.getHeight() && at[1] + pager.getHeight() == s[1] + screen.getHeight());
        // the set buttons worded, in a row at the bottom over the picture, in order
        int left = -1;
        for (int id : new int[]{R.id.entrance_preview, R.id.entrance_set_desktop, R.id.entrance_set_lock, R.id.entrance_set_transparent}) {
            View button = detail.findViewById(id);
            button.getLocationInWindow(at);
            assertTrue(shownIn(pager, button) && text(button).length() > 0 && at[0] > left && at[1] > s[1] + screen.getHeight() * 3 / 4);
            left = at[0];
        }

        tap(detail.findViewById(R.id.entrance_set_desktop));
        // not bought: it may be had for coins or bought; the user buys it
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeDownloadDialog && ShadowDialog.getLatestDialog().isShowing()));
        // the dialog names itself and each way, and the close
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(detail.getString(R.string.exchange_download_wallpaper_title), detail.getString(R.string.exchange_download_wallpaper_close),
                "Exchange for 500 coins", text(buy.findViewById(R.id.tv_buy))), seen(buy.getWindow().getDecorView(), "paid-static-buy"));
        tap(buy.findViewById(R.id.tv_buy));
        Intent pay = null;
        for (int i = 0; i < 100 && pay == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (pay != null && !PaymentCenterActivity.class.getName().equals(pay.getComponent().getClassName())) {
                pay = null;
            }
        }
        assertNotNull("the pay screen never opened", pay);
        assertEquals(21L, pay.getLongExtra("pay_goodId", 0));
        assertEquals(6 * AppPreferences.getInstance().getVipDiscount(), pay.getFloatExtra("pay_price_client_real", 0), 0.01);
        assertTrue(pay.getFloatExtra("pay_price_client_real", 0) < 6);

        // the pay screen stand-in takes nothing: no order, nothing is fetched or set
        Robolectric.buildActivity(PaymentCenterActivity.class, pay).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(0, read(dir, "orders").size());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(checks.size() > 0);
        for (Map<String, String> headers : checks) {
            assertEquals("S-me", headers.get("SessionId"));
            assertEquals(32, headers.get("Sign").length());
        }

        // (a) the user takes the coin exchange instead: the coins go, the picture downloads (over
        // mobile data, once agreed) and is set, with no second buy dialog
        tap(detail.findViewById(R.id.entrance_set_desktop));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != buy && ShadowDialog.getLatestDialog() instanceof ExchangeDownloadDialog));
        Dialog exchange = ShadowDialog.getLatestDialog();
        tap(exchange.findViewById(R.id.tv_gold_coin_exchange));
        assertTrue(waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ExchangeDownloadDialog)));
        assertEquals(Arrays.asList(300, 500), coinsExchanged(dir));
        String tip = detail.getString(R.string.static_wallpaper_detail_download_tip);
        assertTrue("the mobile-data question", waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(tip)));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.video_detail_circle_play_dialog_putin));
        assertTrue(waitFor(() -> setFile().getName().startsWith("21_")));
        assertEquals(Arrays.toString(new byte[]{1, 2, 1}), Arrays.toString(Files.readAllBytes(setFile().toPath())));

        // (b) the VIP swipes to the VIP-free picture: it downloads and is set, no toast
        ((UltraViewPager) detail.findViewById(R.id.ultra_viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        tap(detail.findViewById(R.id.entrance_set_desktop));
        assertTrue(waitFor(() -> setFile().getName().startsWith("23_")));
        assertEquals(Arrays.toString(new byte[]{2, 3, 2}), Arrays.toString(Files.readAllBytes(setFile().toPath())));
        assertNotEquals(detail.getString(R.string.net_break_text), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(300, 500), coinsExchanged(dir));

        // (c) a VIP-free moments cover (its own detail screen): it downloads and goes to the album
        tapText(main.getWindow().getDecorView(), main.getString(R.string.wallpaper_tab_wxcircle));
        RecyclerView covers = first(page(main, WallpaperWXCircleCoverFragment.class).getView(), RecyclerView.class);
        assertTrue(waitFor(() -> covers.getAdapter().getItemCount() == 2));
        tapRow(covers, 1);
        WXCircleCoverMultiDetailActivity cover = follow(WXCircleCoverMultiDetailActivity.class);
        tapText(cover.getWindow().getDecorView(), cover.getString(R.string.detail_preview_set_circle));
        assertTrue(waitFor(() -> cover.getString(R.string.wx_circle_cover_saved_open_wechat).equals(ShadowToast.getTextOfLatestToast())));
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "circle_cover_33.mp4");
        assertEquals(Arrays.toString(new byte[]{3, 1, 3}), Arrays.toString(Files.readAllBytes(album.toPath())));
    }

    @Test
    public void aPaidChatBackgroundOffersTheSignedInUserTheirPrice() throws Exception {
        File dir = folder.getRoot();
        write(dir, "users", "[{'userid':42,'nickname':'Me'}]");
        write(dir, "sessions", "[{'SessionId':'S-me','userid':42}]");
        write(dir, "qqwechat", "[{'Index':9,'Count':16,'ResId':'11','Title':'11','Name':'Blue skin','Free':false,'OriginalPrice':6}]");
        write(dir, "covers", "[{'Index':9,'Count':16,'ResId':'31','Title':'31','Name':'Sunrise','Free':false,'OriginalPrice':6}]");
        // the set-chat gate (a reward ad) was passed before: the app stored it and the server holds it
        write(dir, "ad_positions", "[{'AdPosition':2,'Status':1}]");
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setTransparentUnlocked(true);
        server = TestServer.start(dir);
        List<String> closings = new ArrayList<>(); // the account-closing requests (SaveCancelInfo)
        server.route("/default.aspx", r -> {
            closings.add(r.query);
            return ContentServer.Response.fail(1, "no");
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the server's coin-exchange switch off: a paid item offers the buy dialog itself
        AppPreferences.getInstance().getPreferences().edit().putBoolean("toggle_fee_wallpaper_coin_exchange", false).commit();
        signedIn(RuntimeEnvironment.getApplication(), 42, "S-me");
        MainActivity main = startMain();
        vipChecked();
        tapText(main.getWindow().getDecorView(), main.getString(R.string.wallpaper_tab_qqwechat));
        RecyclerView list = first(page(main, WallpaperQQWechatFragment.class).getView(), RecyclerView.class);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2)); // the list's header, the background
        tapRow(list, 1);
        QQWechatWallpaperMultiDetailActivity detail = follow(QQWechatWallpaperMultiDetailActivity.class);
        String set = detail.getString(R.string.detail_preview_set_chat);

        // signed in, no VIP (the set gate unlocked): the buy dialog at the full price
        tapText(detail.getWindow().getDecorView(), set);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(seen(buy.getWindow().getDecorView(), "paid-chat-buy").contains(detail.getString(R.string.wallpaper_detail_buy_now, 6.0)));
        buy.dismiss();
        // a VIP: the VIP price
        signInAsVip();
        tapText(detail.getWindow().getDecorView(), set);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != buy && ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        String vipPrice = detail.getString(R.string.wallpaper_detail_vip_buy_now, ActivityLauncher.roundTo(6 * AppPreferences.getInstance().getVipDiscount(), 2));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(vipPrice));
        ShadowDialog.getLatestDialog().dismiss();
        // a paid moments cover (its own detail screen): the VIP price too
        tapText(main.getWindow().getDecorView(), main.getString(R.string.wallpaper_tab_wxcircle));
        RecyclerView covers = first(page(main, WallpaperWXCircleCoverFragment.class).getView(), RecyclerView.class);
        assertTrue(waitFor(() -> covers.getAdapter().getItemCount() == 2));
        tapRow(covers, 1);
        WXCircleCoverMultiDetailActivity cover = follow(WXCircleCoverMultiDetailActivity.class);
        tapText(cover.getWindow().getDecorView(), cover.getString(R.string.detail_preview_set_circle));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(seen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "paid-cover-vip-buy").contains(vipPrice));
        ShadowDialog.getLatestDialog().dismiss();
        // signed out: the login screen
        signOut();
        tapText(detail.getWindow().getDecorView(), set);
        follow(com.vellano.account.login.MainActivity.class);
        assertEquals(new ArrayList<String>(), closings);
    }

    /** The file last set as the static wallpaper (named by the picture's id and "_"). */
    private static File setFile() {
        return new File(AppPreferences.getInstance().getStaticWallpaperPath());
    }

    /** The coins of the stored exchanges. */
    private static List<Integer> coinsExchanged(File dir) throws Exception {
        List<Integer> coins = new ArrayList<>();
        for (Object o : read(dir, "coin_records")) {
            if ("exchange".equals(((com.alibaba.fastjson.JSONObject) o).getString("Type"))) {
                coins.add(((com.alibaba.fastjson.JSONObject) o).getInteger("Coin"));
            }
        }
        return coins;
    }

    /** The headers of each request the server answers on this path, recorded as it answers them. */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>> headersOf(String path) throws Exception {
        List<Map<String, String>> seen = new ArrayList<>();
        Map<String, ContentServer.Handler> routes = ReflectionHelpers.getField(server, "exact");
        ContentServer.Handler answer = routes.get(path);
        routes.put(path, r -> {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(r.headers);
            seen.add(headers);
            return answer.handle(r);
        });
        return seen;
    }
}
