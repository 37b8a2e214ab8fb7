package com.dalneno.videopaper.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.fragment.SuperVipChargeFragment;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.vellano.account.login.LoginManager;

import nordaria.resource.ResourceInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * The "my" tab's VIP button of a signed-in user opens the VIP screen, which shows the charge sets
 * the server keeps (kind charge_sets) and the plan's recommended wallpapers (vip_goods).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipChargeActivityTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static ContentServer server;

    /** Before the application starts: the server URLs the app keeps in constants point here. */
    @BeforeClass
    public static void startServer() throws Exception {
        UserSteps.write(folder.getRoot(), "charge_sets", "[{'title':'1','desc':'Month','price':30,'discountPrice':15,'tip':''},"
                + "{'title':'2','desc':'Year','price':198,'discountPrice':98,'tip':''}]");
        // the VIP plan's recommended wallpapers (a card shows three or more of one type)
        UserSteps.write(folder.getRoot(), "vip_goods", "[{'ResId':21,'ResName':'Peak','ResType':4,'VipType':0},"
                + "{'ResId':22,'ResName':'Lake','ResType':4,'VipType':0},{'ResId':23,'ResName':'Dune','ResType':4,'VipType':0}]");
        server = TestServer.start(folder.getRoot());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() {
        UserSteps.done();
    }

    @Test
    public void myTabVipButtonOpensTheChargeSetsAndRecommendedWallpapers() throws Exception {
        ResourceInfo user = new ResourceInfo();
        user.createTime = 42;
        LoginManager.getInstance().setUserInfo(user);

        MainActivity main = UserSteps.startMain();
        main.findViewById(R.id.main_tab_mine_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.btn_normalized).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipChargeActivity.class.getName(), started.getComponent().getClassName());

        VipChargeActivity screen = Robolectric.buildActivity(VipChargeActivity.class, started).setup().get();
        ViewGroup sets = null;
        for (int i = 0; i < 100 && (sets == null || sets.getChildCount() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sets = (ViewGroup) screen.findViewById(R.id.vcsv_chargeset_view);
        }
        assertEquals(2, sets.getChildCount());
        // the plan pager shows the charge sets, and the title, header and charge button say what they do
        assertTrue(UserSteps.seen(screen.getWindow().getDecorView(), "vip-charge").containsAll(Arrays.asList("Month", "Year",
                "开通会员", "你还没有开通会员", screen.getString(R.string.vip_charge_now))));

        // 超级会员 scrolled to its pay methods: the agreement line and Join VIP under it show once each
        View page = UserSteps.page(screen, SuperVipChargeFragment.class).getView();
        UserSteps.first(page, NestedScrollView.class).scrollTo(0, ((View) page.findViewById(R.id.rb_alipay).getParent()).getTop());
        List<String> paying = UserSteps.seen(screen.getWindow().getDecorView(), "vip-charge-pay");
        assertTrue(paying.contains(screen.getString(R.string.art_alipay)));
        assertEquals(1, Collections.frequency(paying, screen.getString(R.string.vip_charge_protocol)));
        assertEquals(1, Collections.frequency(paying, screen.getString(R.string.vip_charge_now)));

        // the recommended wallpapers show; a tap opens the wallpaper
        View shown = screen.getWindow().getDecorView();
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(shown).containsAll(Arrays.asList("会员免费静态壁纸", "Peak", "Lake", "Dune"))));
        UserSteps.tapText(shown, "Lake");
        Intent wallpaper = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StaticWallpaperMultiDetailActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals("22", wallpaper.getStringExtra("resId"));
    }
}
