package com.dalneno.videopaper.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.seen;
import static videopaperserver.UserSteps.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity;
import com.dalneno.videopaper.diy.tile.DiyTileMakeActivity;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.vellano.account.login.LoginManager;

import nordaria.app.AppGlobals;
import nordaria.resource.ResourceInfo;

import org.junit.After;
import org.junit.Before;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * The DIY and effects jobs, started where a user's taps reach them (the DIY tab of the home
 * screen, a routed push), against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyJobsTest {
    private static final String PIC_TEMPLATE = "{'Id':701,'Name':'Spring card','Title':'Spring card',"
            + "'ResType':80028,'ModuleId':701,'TagId':171051,'PicUrl':'{url}/files/701.png',"
            + "'ResId':701,'DownloadUrl':'{url}/files/701.b','MaterialCount':1,'IsPicTemplate':true}";
    private static final String EFFECT = "{'Id':801,'Name':'Snowfall','Type':401,'ResType':80030,'ModuleId':801}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @Before
    public void oneApplication() {
        // The program keeps its first application context for the process; each test here
        // has its own application, which the routes started by AppGlobals must reach.
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        LoginManager.getInstance().setUserInfo(null);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void tileScreenFromTheDiyTabMakesItsPicture() throws Exception {
        startServer(new String[0]);
        Intent started = tapOnDiyTab(startDiyTab(), R.id.diy_tile_btn);
        // a signed-in VIP (the test's own call) makes without the unlock dialog
        LoginManager.getInstance().setUserInfo(new ResourceInfo());
        AppPreferences.getInstance().setVip(true);
        assertEquals(DiyTileMakeActivity.class.getName(), started.getComponent().getClassName());
        DiyTileMakeActivity tile = Robolectric.buildActivity(DiyTileMakeActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        tile.findViewById(R.id.tab_confirm_layout).performClick();
        Intent preview = waitForStart();
        assertEquals(tile.getString(R.string.diy_make_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LocalPicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap made = BitmapFactory.decodeFile(preview.getStringExtra(LocalPicPreviewActivity.EXTRA_PREVIEW_URL));
        assertEquals(720, made.getWidth());
        assertEquals(1280, made.getHeight());

        // its preview shows it with the buttons named; the share menu names each place
        LocalPicPreviewActivity shown = Robolectric.buildActivity(LocalPicPreviewActivity.class, preview).setup().get();
        assertTrue(waitFor(() -> ((ImageView) shown.findViewById(R.id.pic_preview)).getDrawable() != null));
        assertTrue(seen(shown.getWindow().getDecorView(), "diy-preview").containsAll(Arrays.asList(shown.getString(R.string.art_set_desktop),
                shown.getString(R.string.art_set_lock), shown.getString(R.string.art_set_transparent),
                shown.getString(R.string.art_save), shown.getString(R.string.art_share))));
        tap(shown.findViewById(R.id.tv_share));
        assertTrue(seen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "diy-share").containsAll(Arrays.asList(
                shown.getString(R.string.art_share_wechat), shown.getString(R.string.art_share_qq))));
        ShadowDialog.getLatestDialog().dismiss();
        // without VIP, setting it offers the unlock, which can be closed
        LoginManager.getInstance().setUserInfo(null);
        AppPreferences.getInstance().setVip(false);
        tap(shown.findViewById(R.id.btn_set_lock));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardVideoUnlockDialog));
        assertTrue(seen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "diy-set-unlock").containsAll(Arrays.asList(
                shown.getString(R.string.art_unlock), shown.getString(R.string.art_btn_close))));
    }

    @Test
    public void staticTemplateButtonOpensTheServersTemplate() throws Exception {
        startServer(new String[]{"templates", "[" + PIC_TEMPLATE + "]"}, "701.b", "{'settings':{},'img':'bg.png'}");
        Intent started = tapOnDiyTab(startDiyTab(), R.id.diy_static_template_btn);
        assertEquals(DiyMakeActivity.class.getName(), started.getComponent().getClassName());
        DiyMakeActivity make = Robolectric.buildActivity(DiyMakeActivity.class, started).setup().get();
        View screen = make.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(screen).containsAll(Arrays.asList("Spring card",
                make.getString(R.string.diy_make_template_id, "701")))));

        // Signed in, the free template is downloaded and unpacked; its edit panel then asks for
        // the template's one picture.
        LoginManager.getInstance().setUserInfo(new ResourceInfo());
        make.findViewById(R.id.tv_make).performClick();
        String ask = String.format(make.getString(R.string.diy_make_add_pic_label_format), "1");
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        assertTrue(waitFor(() -> Arrays.stream(windows.getViewRootNames()).anyMatch(n -> texts(windows.getRootView(n)).contains(ask))));
    }

    @Test
    public void coolAlbumButtonOpensTheServersHotTemplates() throws Exception {
        startServer(new String[]{"templates", "[" + PIC_TEMPLATE + "]"});
        Intent started = tapOnDiyTab(startDiyTab(), R.id.diy_coolalbum_btn);
        assertEquals(DiyMakeActivity.class.getName(), started.getComponent().getClassName());
        DiyMakeActivity make = Robolectric.buildActivity(DiyMakeActivity.class, started).setup().get();
        assertTrue(waitFor(() -> texts(make.getWindow().getDecorView()).containsAll(Arrays.asList("Spring card",
                make.getString(R.string.diy_make_template_id, "701")))));
    }

    @Test
    public void coolAlbumPushOpensTheServersTemplate() throws Exception {
        startServer(new String[]{"templates", "[" + PIC_TEMPLATE + "]"});
        Intent started = route("intent.coolalbum.detail", "701");
        assertEquals(DiyCoolAlbumActivity.class.getName(), started.getComponent().getClassName());
        DiyCoolAlbumActivity album = Robolectric.buildActivity(DiyCoolAlbumActivity.class, started).setup().get();
        View screen = album.getWindow().getDecorView();
        // the free template's trial line shows once the template is there
        assertTrue(waitFor(() -> texts(screen).contains(album.getString(R.string.diy_make_trial_temp_desc))));
        assertFalse(album.isFinishing());
    }

    @Test
    public void effectPushOpensTheEffectAndTheEffectsListShowsIt() throws Exception {
        startServer(new String[]{"templates", "[" + EFFECT + "]"});
        Intent started = route("intent.particle.effect.detail", "801");
        assertEquals(EffectDetailsActivity.class.getName(), started.getComponent().getClassName());
        EffectDetailsActivity details = Robolectric.buildActivity(EffectDetailsActivity.class, started).setup().get();
        assertTrue(waitFor(() -> texts(details.getWindow().getDecorView()).contains("Snowfall")));

        EffectsListActivity list = Robolectric.buildActivity(EffectsListActivity.class).setup().get();
        assertTrue(waitFor(() -> {
            layOut(list);
            return texts(list.getWindow().getDecorView()).contains("Snowfall");
        }));
    }

    /** A tapped push's routed action reaching the home screen; gives the screen it starts. */
    private static Intent route(String action, String resId) throws Exception {
        Bundle event = new Bundle();
        event.putString("action", action);
        event.putString("data", "{\"resId\":\"" + resId + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ACTION_EVENT, event);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent next = null;
        for (int i = 0; i < 20 && (next == null || next.getComponent().getClassName().startsWith("com.vellano")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** The launcher's splash, the home screen it starts, its DIY tab. */
    private static Fragment startDiyTab() throws Exception {
        Robolectric.buildActivity(WelcomActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent home = waitForStart();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.main_tab_diy_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(main);
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIY_FRAGMENT_TAG);
    }

    /** A tap on one of the DIY tab's views; gives the screen it starts. */
    private static Intent tapOnDiyTab(Fragment diy, int viewId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        diy.getView().findViewById(viewId).performClick();
        return waitForStart();
    }

    private static Intent waitForStart() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("nothing was started", next[0]);
        return next[0];
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    private static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Starts the stand-in on a data folder holding the given kinds ({url} stands for the server's
     * address) and the given template archives under files/.
     */
    private void startServer(String[] kinds, String... files) throws Exception {
        File dir = tmp.newFolder("data");
        server = TestServer.start(dir);
        for (int i = 0; i < kinds.length; i += 2) {
            Files.write(new File(dir, kinds[i] + ".json").toPath(), JSON.parseArray(kinds[i + 1].replace('\'', '"')
                    .replace("{url}", server.getUrl())).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        File fileDir = new File(dir, "files");
        fileDir.mkdirs();
        for (int i = 0; i < files.length; i += 2) {
            zip(new File(fileDir, files[i]), files[i + 1]);
        }
    }

    /** A template archive: its rule, and the picture the rule names. */
    private static void zip(File file, String rule) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("rule"));
            out.write(rule.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("bg.png"));
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
    }
}
