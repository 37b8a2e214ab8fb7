package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipCheckService;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.vip.VipOrderListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

import videopaperserver.ContentServer;
import videopaperserver.UserSteps;

/**
 * A user whose VIP the stand-in keeps (kind vip) signs in from the "my" tab: the VIP check at
 * sign-in (getvipinfo, library client) marks them VIP, the "my" tab shows the VIP head with the
 * stored end date (getvipinfo, social reader), the head opens the charge screen, and its orders
 * button lists the user's stored VIP orders (ThemeAction/4094); nothing is paid on the way.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipStateTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @After
    public void noVip() {
        AppPreferences.getInstance().setVip(false);
        AppPreferences.getInstance().setSuperVip(false);
    }

    @Test
    public void storedVipAndOrdersShowFromTheMyTab() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":70001,\"phonenumber\":\"13300007777\",\"password\":\"pw123456\",\"nickname\":\"Me\"}]");
        write(data.getRoot(), "vip", "[{\"userid\":70001,\"ExpiredTime\":\"2099-12-31\",\"SuperVipExpiredTime\":\"\"}]");
        write(data.getRoot(), "orders", "[{\"userid\":70001,\"VipOrder\":1,\"Name\":\"VIP 12 个月\",\"Value\":\"2026-01-01\",\"Label\":\"未支付\",\"Level\":0,\"Weight\":98},"
                + "{\"userid\":70002,\"VipOrder\":1,\"Name\":\"not mine\",\"Value\":\"2026-01-02\",\"Label\":\"\",\"Level\":0,\"Weight\":15}]");
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13300007777", "pw123456");
        // signed in, not yet VIP: the my tab's VIP strip offers 开通VIP, which opens the charge screen
        tapText(main.findViewById(R.id.user_info_collection_view), main.getString(R.string.user_info_collection_skip));
        List<String> shown = seen(main.getWindow().getDecorView(), "my-tab-not-vip");
        assertEquals(Arrays.asList("Me", main.getString(R.string.mine_go_edit), "Following 0", "Followers 0", main.getString(R.string.art_btn_normalized)),
                shown.subList(shown.indexOf("Me"), shown.indexOf("Me") + 5));
        View buy = main.findViewById(R.id.btn_normalized);
        assertTrue(shownIn(main.findViewById(R.id.layout_mine_head_vip_recommend), buy));
        tap(buy);
        follow(VipChargeActivity.class).finish();

        Intent check = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (VipCheckService.class.getName().equals(i.getComponent().getClassName())) {
                check = i;
            }
        }
        Robolectric.buildIntentService(VipCheckService.class, check).create().handleIntent();
        assertTrue("the VIP check", waitFor(() -> AppPreferences.getInstance().hasVipAccess()));
        backHome();
        TextView until = main.findViewById(R.id.tv_vip_expired_time);
        assertTrue("the VIP end date", waitFor(() -> until.getText().toString().contains("2099-12-31")));
        assertFalse("a VIP is offered no 开通VIP", seen(main.getWindow().getDecorView(), "my-tab-vip").contains(main.getString(R.string.art_btn_normalized)));

        main.findViewById(R.id.vip_info_layout).performClick();
        VipChargeActivity charge = follow(VipChargeActivity.class);
        charge.findViewById(R.id.iv_order).performClick();
        VipOrderListActivity orders = follow(VipOrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        assertTrue("the orders", waitFor(() -> list.getAdapter().getItemCount() > 0));
        assertEquals(1, list.getAdapter().getItemCount());
        // nothing was paid: the stored state is as it was
        assertEquals("2099-12-31", server.data.find("vip", "userid", 70001).getString("ExpiredTime"));
        assertEquals(0, server.data.find("orders", "userid", 70001).getIntValue("BuyState"));
    }
}
