package com.dalneno.videopaper.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.reflect.AppReflect;
import com.vellano.account.pay.PaymentCenterActivity;

import nordaria.event.EventBus;
import nordaria.event.EventListener;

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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * Buying a paid video wallpaper as the detail screen does (set up the purchase, resume, buy): the
 * purchase query says "not bought", the VIP check says "no VIP", and the pay screen stand-in opens
 * and leaves the wallpaper unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PaidWallpaperTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static ContentServer server;

    /** Before the application starts: the server URLs the app keeps in constants point here. */
    @BeforeClass
    public static void startServer() throws Exception {
        // a signed-in user's session (kinds of DATA-account.md); no order and no VIP stored
        UserSteps.write(folder.getRoot(), "users", "[{'userid':42,'nickname':'Me'}]");
        UserSteps.write(folder.getRoot(), "sessions", "[{'SessionId':'S-me','userid':42}]");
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
    public void paidWallpaperReachesThePayScreenAndStaysUnpaid() throws Exception {
        UserSteps.signedIn(RuntimeEnvironment.getApplication(), 42, "S-me");
        final List<String> bought = new ArrayList<>();
        EventBus.getInstance().register("event_buy_video_complete", new EventListener() {
            @Override
            public void dealEvent(String type, Bundle data) {
                bought.add(type);
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaItem item = new MediaItem();
        item.resId = "1001";
        item.name = "Sea";
        item.price = 300;

        AppReflect.buyVideoInit(activity);
        AppReflect.buyVideoOnResume();
        AppReflect.buyVideo(activity, item, 1);
        Intent pay = null;
        for (int i = 0; i < 200 && pay == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (pay != null && !PaymentCenterActivity.class.getName().equals(pay.getComponent().getClassName())) {
                pay = null;
            }
        }
        assertNotNull("the pay screen never opened", pay);
        assertEquals(1001L, pay.getLongExtra("pay_goodId", 0));

        Robolectric.buildActivity(PaymentCenterActivity.class, pay).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(bought.isEmpty());
    }
}
