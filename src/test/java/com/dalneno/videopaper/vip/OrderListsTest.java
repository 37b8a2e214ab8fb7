package com.dalneno.videopaper.vip;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.buy.OrderListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * Both order lists with a server that answers two orders: each screen shows two rows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private void serve(String code, final String json) throws Exception {
        server = TestServer.start(folder.getRoot());
        server.route("/action.ashx/ThemeAction/" + code, request -> ContentServer.Response.ok(json));
    }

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
        serve("4094", "{\"List\":[{\"Name\":\"VIP month\",\"Value\":\"2026-01-01\",\"Label\":\"A1\",\"Level\":0,\"Weight\":15},"
                + "{\"Name\":\"Super VIP year\",\"Value\":\"2026-02-01\",\"Label\":\"A2\",\"Level\":1,\"Weight\":98}],\"HasNext\":0}");
        VipOrderListActivity screen = Robolectric.buildActivity(VipOrderListActivity.class).setup().get();
        RecyclerView list = rows(screen);
        assertEquals(2, list.getChildCount());
        assertEquals("Super VIP year", ((TextView) list.getChildAt(1).findViewById(R.id.tv_vip_order_name)).getText().toString());
        assertEquals(View.GONE, screen.loadStateView.getVisibility());
    }

    @Test
    public void purchaseOrdersShowTwoRows() throws Exception {
        serve("4093", "{\"List\":[{\"ResId\":11,\"ResType\":71,\"ResName\":\"Sea\",\"PayTime\":\"2026-01-01\",\"CoinPrice\":\"3\"},"
                + "{\"ResId\":12,\"ResType\":4,\"ResName\":\"Sky\",\"PayTime\":\"2026-01-02\",\"CoinPrice\":\"5\"}],\"HasNext\":0}");
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = rows(screen);
        assertEquals(2, list.getChildCount());
        assertEquals("Sky", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }
}
