/*
 * Tests how an ad action parsed from a JSON array chooses between opening an app and starting its
 * download. Each test registers the package with Robolectric's package manager, builds an action
 * naming that package and a download URL, and calls handleAction. It then reads the next started
 * activity from the application's shadow. In the first test the package has a launcher activity;
 * in the second it is installed with nothing to launch.
 */
package com.dalneno.corelib.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import nordaria.app.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * An ad's click action: the app it names is opened when it is installed, else its download.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertActionTest {

    @Test
    public void anInstalledAppIsOpenedAndTheActionHandled() {
        Application app = RuntimeEnvironment.getApplication();
        // The started activities are read from the application's shadow below, so the global
        // context is set to that same application.
        AppGlobals.setContext(app);
        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(shop);
        // A MAIN/LAUNCHER filter on the registered component makes the package launchable, which
        // is what separates this test from the download fallback in the next one.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(shop, launcher);
        AdvertAction action = new AdvertAction("[{\"action\":{\"func\":\"intent.ad.open.app\",\"pkg\":\"com.example.shop\","
                + "\"downloadurl\":\"http://127.0.0.1/shop.apk\"}}]");

        assertTrue(action.handleAction());
        // The launch intent must target exactly the registered component.
        assertEquals(shop, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void anInstalledAppThatCannotBeOpenedFallsBackToItsDownload() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setContext(app);
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        // Only a PackageInfo is installed, with no activity or launcher filter, so the package
        // counts as installed but nothing in it can be opened.
        shadowOf(app.getPackageManager()).installPackage(shop);
        AdvertAction action = new AdvertAction("[{\"action\":{\"func\":\"intent.ad.open.app\",\"pkg\":\"com.example.shop\","
                + "\"downloadurl\":\"http://127.0.0.1/shop.apk\"}}]");

        assertTrue(action.handleAction());
        // The fallback starts an activity whose "url" extra is the downloadurl taken from the
        // JSON.
        assertEquals("http://127.0.0.1/shop.apk", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
