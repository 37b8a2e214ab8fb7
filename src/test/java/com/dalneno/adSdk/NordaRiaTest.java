package com.dalneno.adSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed ad load through NordaRia and the feed ad manager: no ad config server is known here, so
 * the load ends in the caller's failure branch, once, with no ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NordaRiaTest {

    @Test
    public void nativeAdLoadWithoutConfigServerFailsOnce() throws Exception {
        final List<String> failures = new ArrayList<String>();
        final List<Object> loaded = new ArrayList<Object>();
        AdSetting setting = new AdSetting.Builder("101494")
                .setContext(RuntimeEnvironment.getApplication())
                .setFeedAdRequestAdCount(3)
                .build();
        new NordaRia().loadNativeAd(setting, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> ads) {
                loaded.add(ads);
            }

            @Override
            public void onAdLoadFail(String error) {
                failures.add(error);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (failures.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failures.size());
        assertTrue(failures.get(0), failures.get(0).startsWith("request ad config fail"));
        assertTrue(loaded.isEmpty());
    }
}
