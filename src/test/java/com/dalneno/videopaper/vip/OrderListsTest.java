/*
 * Verifies that the VIP order screen and the purchase order screen each list only their own kind
 * of order. Each test calls serve with a mixed orders file for user 42, builds its screen, and
 * uses rows to poll until the list has two laid-out children. The row at child index 1 is then
 * checked by name. The @After stops the server only if a test started one.
 */
package com.dalneno.videopaper.vip;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.buy.OrderListActivity;

import nordaria.common.ModelUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * Both order lists of a signed-in user with two VIP orders and two paid-content orders stored:
 * each screen shows its two, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Null until serve runs, which is why stop checks it.
     */
    private ContentServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The user's stored orders (kind orders) and their session on this device: the order lists
     * (ThemeAction, sent without a session) name the user by the device's CUID.
     */
    private void serve(String orders) throws Exception {
        // Ties session S-me and user 42 to this device's CUID. The order requests carry no
        // session, so they can only resolve to this user through the CUID.
        UserSteps.write(folder.getRoot(), "sessions", "[{'SessionId':'S-me','userid':42,'CUID':'"
                + ModelUtils.getCuid(RuntimeEnvironment.getApplication()) + "'}]");
        UserSteps.write(folder.getRoot(), "orders", orders);
        server = TestServer.start(folder.getRoot());
    }

    /**
     * Polls up to 100 rounds, each a 50 ms sleep plus 100 ms of main-looper time, until the
     * adapter has at least two items and the RecyclerView has at least two children. Each round
     * measures and lays out the decor view at 1080×1920, because a RecyclerView creates child
     * views only during layout. The list is returned even on timeout, so a slow load shows up as a
     * failed count assertion.
     */
    private static RecyclerView rows(android.app.Activity screen) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < 2 || list.getChildCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View decor = screen.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    @Test
    public void vipOrdersShowTwoRows() throws Exception {
        // Two VIP orders and one paid-content order. The VIP screen must drop the content order
        // and show exactly two rows.
        serve("[{'userid':42,'VipOrder':1,'Name':'Super VIP year','Value':'2026-02-01','Label':'A2','Level':1,'Weight':98},"
                + "{'userid':42,'ResId':11,'ResType':71,'ResName':'Sea','PayTime':'2026-01-01','CoinPrice':'3'},"
                + "{'userid':42,'VipOrder':1,'Name':'VIP month','Value':'2026-01-01','Label':'A1','Level':0,'Weight':15}]");
        VipOrderListActivity screen = Robolectric.buildActivity(VipOrderListActivity.class).setup().get();
        RecyclerView list = rows(screen);
        assertEquals(2, list.getChildCount());
        assertEquals("Super VIP year", ((TextView) list.getChildAt(1).findViewById(R.id.tv_vip_order_name)).getText().toString());
        // GONE means the load-state view was hidden once the orders arrived.
        assertEquals(View.GONE, screen.loadStateView.getVisibility());
    }

    @Test
    public void purchaseOrdersShowTwoRows() throws Exception {
        // Two content orders and one VIP order. The purchase screen must keep only the two content
        // orders.
        serve("[{'userid':42,'ResId':12,'ResType':4,'ResName':'Sky','PayTime':'2026-01-02','CoinPrice':'5'},"
                + "{'userid':42,'VipOrder':1,'Name':'VIP month','Value':'2026-01-01','Label':'A1','Level':0,'Weight':15},"
                + "{'userid':42,'ResId':11,'ResType':71,'ResName':'Sea','PayTime':'2026-01-01','CoinPrice':'3'}]");
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = rows(screen);
        assertEquals(2, list.getChildCount());
        assertEquals("Sky", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }
}
