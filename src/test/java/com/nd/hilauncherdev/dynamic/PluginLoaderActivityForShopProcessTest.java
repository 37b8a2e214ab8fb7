package com.nd.hilauncherdev.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hilauncherdev.dynamic.other.PluginLoaderActivityForShopProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nordaria.pluginlaunch.PluginLauncher;

/**
 * A plugin screen started the way the program starts one (PluginLauncher): the loader screen it
 * opens by name reads the plugin's path, package and class from the intent, loads that activity
 * and runs its onCreate with the caller's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoaderActivityForShopProcessTest {

    /** The plugin's screen: remembers the intent it was created with. */
    public static class PluginScreen extends Activity {
        static Intent createdWith;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            createdWith = getIntent();
        }
    }

    @Test
    public void loaderScreenLoadsAndCreatesThePluginActivityTheIntentNames() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent().setComponent(new ComponentName("plugin.pkg", PluginScreen.class.getName()))
                .putExtra("topic", "sea");
        PluginLauncher.startActivity(app, "/sdcard/plugins/demo.apk", "plugin.pkg", target, -1, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginLoaderActivityForShopProcess.class.getName(), started.getComponent().getClassName());

        PluginScreen.createdWith = null;
        PluginLoaderActivityForShopProcess loader = Robolectric
                .buildActivity(PluginLoaderActivityForShopProcess.class, started).setup().get();
        assertTrue(loader.pluginHolder.getValue() instanceof PluginScreen);
        assertEquals("/sdcard/plugins/demo.apk", loader.dexPath);
        assertEquals("plugin.pkg", loader.packageName);
        assertNotNull("the plugin's onCreate did not run", PluginScreen.createdWith);
        assertEquals("sea", PluginScreen.createdWith.getStringExtra("topic"));
        assertEquals("plugin.pkg", ((Activity) loader.pluginHolder.getValue()).getPackageName());
    }
}
