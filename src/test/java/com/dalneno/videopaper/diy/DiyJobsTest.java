/*
 * Runs the DIY and effects screens end to end under Robolectric, with a paused main looper and
 * native graphics, against the local content server that the Data rule provides. Most tests write
 * server data through startServer: JSON kinds with {url} replaced by the server's address, plus
 * zipped template archives under files/. They reach a screen from the home screen's DIY tab or
 * from a routed push, then follow the started activities and wait on what each screen draws. State
 * that outlives a test is read before and put back after: the day's save counts, the share
 * helper's static instance, the default exception handler and newly saved album files. newProcess
 * runs before each test and forgetMade drops the tile picture's downloads afterwards.
 */
package com.dalneno.videopaper.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.adsdk.dialog.RewardAdDialog;
import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.adsdk.dialog.UnlockDiyDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.DiyTemplateTagListActivity;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyCropActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeEditInfo;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.activity.diymake.DiyPreviewActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeSettings;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.diy.coolalbum.DiyCoolAlbumActivity;
import com.dalneno.videopaper.diy.tile.DiyTileMakeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.util.ShareHelper;
import com.custom.imagepicker.activity.multi.MultiImagePickerActivity;
import com.vellano.account.login.LoginManager;

import nordaria.app.AppConfig;
import nordaria.compose.Composer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import videopaperserver.UserSteps;

/**
 * The DIY and effects jobs, started where a user's taps reach them (the DIY tab of the home
 * screen, a routed push), against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyJobsTest {
    /**
     * A picture template with id 701 whose picture and archive URLs carry the {url} token that
     * startServer replaces; tests make variants by inserting keys in front of 'IsPicTemplate'.
     */
    private static final String PIC_TEMPLATE = "{'Id':701,'Name':'Spring card','Title':'Spring card',"
            + "'ResType':80028,'ModuleId':701,'TagId':171051,'PicUrl':'{url}/files/701.png',"
            + "'ResId':701,'DownloadUrl':'{url}/files/701.b','MaterialCount':1,'IsPicTemplate':true}";
    /**
     * An effect with id 801 and type 401; a VIP variant is made by inserting 'Vip':1 in front of
     * 'ModuleId'.
     */
    private static final String EFFECT = "{'Id':801,'Name':'Snowfall','Type':401,'ResType':80030,'ModuleId':801}";

    /**
     * Supplies the data folder and the server that these tests start, stop and restart.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    /** The picture the tile screen made: stored among the user's works, which outlive a test. */
    private String made;

    @Before
    public void oneApplication() {
        // the routes started by AppGlobals must reach this test's application
        newProcess();
    }

    @After
    public void forgetMade() {
        if (made != null) {
            // Drops the made picture's stored download, passing its path's hashCode, once a test
            // has set made.
            dropDownloads(data.server.getUrl(), String.valueOf(made.hashCode()));
        }
    }

    @Test
    public void tileScreenFromTheDiyTabMakesItsPicture() throws Exception {
        // An empty array writes no data kinds and no archives; only the server is started.
        startServer(new String[0]);
        // signed in, no VIP: making offers the unlock, each way named, and it can be closed
        signInAsVip();
        AppPreferences.getInstance().setVip(false);
        tap(startDiyTab().getView().findViewById(R.id.diy_tile_btn));
        DiyTileMakeActivity tile = follow(DiyTileMakeActivity.class);
        tapText(tile.getWindow().getDecorView(), tile.getString(R.string.diy_tile_tab_confirm));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnlockDiyDialog));
        Dialog unlock = ShadowDialog.getLatestDialog();
        // containsAll lets the dialog draw other texts; only the three choices are required.
        assertTrue(seen(unlock.getWindow().getDecorView(), "diy-tile-unlock").containsAll(Arrays.asList(tile.getString(R.string.diy_unlock_by_video),
                tile.getString(R.string.diy_unlock_buy_vip), tile.getString(R.string.detail_preview_close))));
        tapText(unlock.getWindow().getDecorView(), tile.getString(R.string.detail_preview_close));
        assertFalse(unlock.isShowing());
        // a VIP (the test's own call) makes without it
        AppPreferences.getInstance().setVip(true);
        // The same confirm tab tapped by text above, now clicked directly.
        tile.findViewById(R.id.tab_confirm_layout).performClick();
        LocalPicPreviewActivity preview = follow(LocalPicPreviewActivity.class);
        assertEquals(tile.getString(R.string.diy_make_success), ShadowToast.getTextOfLatestToast());
        // The made picture's path comes from the preview's launching intent; it is kept in made
        // for the cleanup after the test.
        made = preview.getIntent().getStringExtra(LocalPicPreviewActivity.EXTRA_PREVIEW_URL);
        Bitmap picture = BitmapFactory.decodeFile(made);
        assertEquals(720, picture.getWidth());
        assertEquals(1280, picture.getHeight());

        // its preview shows it with the buttons named; the share menu names each place
        assertTrue(waitFor(() -> ((ImageView) preview.findViewById(R.id.pic_preview)).getDrawable() != null));
        assertTrue(seen(preview.getWindow().getDecorView(), "diy-preview").containsAll(Arrays.asList(preview.getString(R.string.art_set_desktop),
                preview.getString(R.string.art_set_lock), preview.getString(R.string.art_set_transparent),
                preview.getString(R.string.art_save), preview.getString(R.string.art_share))));
        tap(preview.findViewById(R.id.tv_share));
        assertTrue(seen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "diy-share").containsAll(Arrays.asList(
                preview.getString(R.string.art_share_wechat), preview.getString(R.string.art_share_qq))));
        // without VIP, sharing to QQ asks about the watermark; the user keeps it and QQ gets the picture
        AppPreferences.getInstance().setVip(false);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installed in the shadow package manager, so a lookup of this package finds it.
        shadowOf(preview.getPackageManager()).installPackage(qq);
        // the share helper keeps its first caller's context: this process has none yet
        ShareHelper helperBefore = ReflectionHelpers.getStaticField(ShareHelper.class, "instance");
        // Cleared here and put back right after the wait below, before any assertion can fail, so
        // a failure never leaves the null in place.
        ReflectionHelpers.setStaticField(ShareHelper.class, "instance", null);
        // the day's save count is stored in a store that outlives the test: it is put back after
        SharedPreferences saves = ReflectionHelpers.getField(DiyMakeSettings.getInstance(preview), "prefs");
        Map<String, ?> savesBefore = new HashMap<>(saves.getAll());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardAdDialog));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative));
        // A one-element array lets the lambda keep the started intent, since a lambda cannot
        // assign a local variable.
        Intent[] shared = new Intent[1];
        // The wait's result is kept in started, not asserted, so the helper and the save counts
        // are restored first.
        boolean started = waitFor(() -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ReflectionHelpers.setStaticField(ShareHelper.class, "instance", helperBefore);
        // The store is cleared and each count is written back as an int, which needs every stored
        // value to be an Integer.
        SharedPreferences.Editor counts = saves.edit().clear();
        savesBefore.forEach((key, count) -> counts.putInt(key, (Integer) count));
        counts.commit();
        assertTrue("nothing shared", started);
        // The started intent carries the real send intent as EXTRA_INTENT, as a chooser intent
        // does; that inner intent's component names the installed package.
        Intent send = shared[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        // setting it offers the unlock, which can be closed
        LoginManager.getInstance().setUserInfo(null);
        tap(preview.findViewById(R.id.btn_set_lock));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardVideoUnlockDialog));
        assertTrue(seen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "diy-set-unlock").containsAll(Arrays.asList(
                preview.getString(R.string.art_unlock), preview.getString(R.string.art_btn_close))));
    }

    @Test
    public void tilePreviewEndsWhenTheUserLeavesAndRunsAgainOnReturn() throws Exception {
        startServer(new String[0]);
        tap(startDiyTab().getView().findViewById(R.id.diy_tile_btn));
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // Built through a controller from the started intent, not followed, so the test can pause
        // and resume the screen itself.
        ActivityController<DiyTileMakeActivity> screen = Robolectric.buildActivity(DiyTileMakeActivity.class, started[0]).setup();
        DiyTileMakeActivity tile = screen.get();
        // A private field read by reflection; its isPreviewing is polled below.
        Composer preview = ReflectionHelpers.getField(tile, "previewRenderer");
        // the preview thread's exceptions are kept here; the JVM's handler is put back after
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        // An uncaught exception on any thread, the preview thread included, lands in crashes; the
        // list is copy-on-write because the handler runs on the failing thread while the test
        // reads it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // the screen's texture gets its surface: the preview runs on its own thread
            SurfaceTexture surface = new SurfaceTexture(0);
            TextureView texture = tile.findViewById(R.id.diy_tile_preview);
            texture.setSurfaceTexture(surface);
            tile.onSurfaceTextureAvailable(surface, 720, 1280);
            assertTrue(waitFor(preview::isPreviewing));
            // the user leaves the screen: the preview ends, quietly
            screen.pause();
            assertTrue(waitFor(() -> !preview.isPreviewing()));
            // and comes back: it runs again
            screen.resume();
            assertTrue(waitFor(preview::isPreviewing));
            screen.pause();
            assertTrue(waitFor(() -> !preview.isPreviewing()));
            // Compared with an empty list, so any crash shows in the failure message.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Restored whether or not the assertions pass, so later tests keep the JVM's handler.
            Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
        }
    }

    @Test
    public void tileStyleWithoutMotionStopsTheSlideOfTheStyleBefore() throws Exception {
        startServer(new String[0]);
        tap(startDiyTab().getView().findViewById(R.id.diy_tile_btn));
        DiyTileMakeActivity tile = follow(DiyTileMakeActivity.class);
        tap(tile.findViewById(R.id.tab_style_layout));
        // Laid out at 1080 by 1920 after the tab tap, so the style panel's texts have sizes before
        // one is tapped by text.
        layOut(tile);
        // the user picks the sliding style, then one that stands still
        tapText(tile.findViewById(R.id.panel_style), "水平滑动");
        layOut(tile);
        tapText(tile.findViewById(R.id.panel_style), "按列翻转");
        // Two reflective reads: the renderer from the activity, then the renderer's state field.
        nordaria.compose.RenderState state = ReflectionHelpers.getField(ReflectionHelpers.getField(tile, "previewRenderer"), "state");
        assertNull(state.getFrameSource());
    }

    @Test
    public void staticTemplateButtonOpensTheServersVipTemplate() throws Exception {
        // Template 701 becomes a VIP template with one picture; 702 is a second, plain entry that
        // only the grid below lists. Archive 701.b holds a rule naming bg.png, which zip writes
        // beside it.
        startServer(new String[]{"templates", "[" + PIC_TEMPLATE.replace("'IsPicTemplate'", "'Vip':1,'PicCount':1,'IsPicTemplate'")
                        + ",{'Id':702,'Name':'Autumn card','Title':'Autumn card','ResType':80028}]"},
                "701.b", "{'settings':{},'img':'bg.png'}");
        tap(startDiyTab().getView().findViewById(R.id.diy_static_template_btn));
        DiyMakeActivity make = follow(DiyMakeActivity.class);
        View screen = make.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(screen).containsAll(Arrays.asList("Spring card", "模板ID：701"))));
        // drawn: the title on top and the id line, light on the black screen, above the make button
        assertTrue(seen(screen, "diy-make").containsAll(Arrays.asList("Spring card", "模板ID：701", make.getString(R.string.diy_make_now))));
        // light requires a text colour with luminance above 0.5, so both lines must stand out on
        // the black screen.
        assertTrue(light(screen, "Spring card") && light(screen, "模板ID：701"));

        // Signed in, no VIP: making asks for VIP or an ad's reward; no ad comes, the template stays locked.
        signedIn(make, 1, "");
        AppPreferences.getInstance().setVip(false);
        make.findViewById(R.id.tv_make).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UnlockDiyDialog));
        Dialog unlock = ShadowDialog.getLatestDialog();
        tapText(unlock.getWindow().getDecorView(), make.getString(R.string.diy_unlock_by_video));
        String ask = "请添加1张图片";
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // assertFalse on waitFor: the wait must run out with no root view in any window showing
        // the picture request, so the template stays locked when no ad reward arrives.
        assertFalse(waitFor(() -> Arrays.stream(windows.getViewRootNames()).anyMatch(n -> texts(windows.getRootView(n)).contains(ask))));
        // A VIP (the test's own call): the template is downloaded and unpacked; its edit panel then
        // asks for the template's one picture.
        tapText(unlock.getWindow().getDecorView(), make.getString(R.string.detail_preview_close));
        AppPreferences.getInstance().setVip(true);
        make.findViewById(R.id.tv_make).performClick();
        // The edit panel has its own window, so every root view known to WindowManagerGlobal is
        // searched, not only the activity's.
        assertTrue(waitFor(() -> Arrays.stream(windows.getViewRootNames()).anyMatch(n -> texts(windows.getRootView(n)).contains(ask))));
        // 点击添加素材: the system picker gives a picture, the crop screen's 完成 hands it back, 立即制作 opens the preview
        View panel = Arrays.stream(windows.getViewRootNames()).map(windows::getRootView).filter(v -> texts(v).contains(ask)).findFirst().get();
        tapText(panel, make.getString(R.string.diy_edit_panel_pick));
        MultiImagePickerActivity picker = follow(MultiImagePickerActivity.class);
        File picture = new File(data.getRoot(), "pick.png");
        Bitmap pic = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.RED);
        // Paints the top half blue: 90 * 80 pixels fill rows 0 to 79 of the 160, with x = i % 90
        // and y = i / 90; for example i = 95 sets pixel (5, 1).
        for (int i = 0; i < 90 * 80; i++) {
            pic.setPixel(i % 90, i / 90, Color.BLUE);
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // read once here: the crop screen decodes it on a worker thread, where the native graphics can't start up
        BitmapFactory.decodeFile(picture.getPath());
        // Served through a content URI: the provider registered under its authority reports
        // image/png, and the shadow resolver streams the file from the supplier below.
        Uri uri = Uri.parse("content://videopaper.test.pick/pick.png");
        ShadowContentResolver.registerProviderInternal(uri.getAuthority(), new PickedPictures());
        shadowOf(picker.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // The picker's request is answered by hand with RESULT_OK and the URI as the result's
        // data.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        DiyCropActivity crop = follow(DiyCropActivity.class);
        tap(crop.findViewById(R.id.crop_finish_btn));
        assertTrue(waitFor(crop::isFinishing));
        // The crop screen's result goes back to the make screen, paired with the crop's own
        // launching intent.
        shadowOf(make).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        tapText(panel, make.getString(R.string.diy_edit_panel_make));
        DiyPreviewActivity preview = follow(DiyPreviewActivity.class);
        // it opens on the volume panel; once confirmed, the preview's own controls show, worded
        tap(preview.findViewById(R.id.volume_confirm));
        // Exactly these three texts, in this order, must be drawn once the volume panel is
        // confirmed.
        assertEquals(Arrays.asList(make.getString(R.string.detail_preview_close), make.getString(R.string.title_edit_finish),
                make.getString(R.string.diy_preview_brightness)), seen(preview.getWindow().getDecorView(), "diy-make-preview"));
        int[] at = new int[2];
        int[] player = new int[2];
        preview.findViewById(R.id.brightness_button).getLocationInWindow(at);
        preview.findViewById(R.id.at_player_view).getLocationInWindow(player);
        // In window coordinates, the brightness button's top must be at or below the player view's
        // bottom, that is its top plus its height.
        assertTrue("亮度 under the picture", at[1] >= player[1] + preview.findViewById(R.id.at_player_view).getHeight());
        // Finished, so the make screen is the one tapped next.
        preview.finish();

        // 更多模板: the static templates' grid under its title; a tile opens the make screen on its template
        tap(make.findViewById(R.id.more_btn));
        DiyTemplateTagListActivity grid = follow(DiyTemplateTagListActivity.class);
        // Two tiles: the grid lists both templates from the server data, 701 and 702.
        assertTrue(waitFor(() -> first(grid.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 2));
        assertTrue(seen(grid.getWindow().getDecorView(), "diy-static-templates").containsAll(Arrays.asList(
                make.getString(R.string.diy_template_static_title), "Spring card", "Autumn card")));
        tapText(grid.getWindow().getDecorView(), "Autumn card");
        DiyMakeActivity picked = follow(DiyMakeActivity.class);
        assertTrue(waitFor(() -> seen(picked.getWindow().getDecorView(), "diy-picked-template").containsAll(Arrays.asList("Autumn card", "模板ID：702"))));
    }

    @Test
    public void cropScreenShowsAndMakesThePictureOfATemplateWithoutBackgroundColour() throws Exception {
        startServer(new String[0]);
        Fragment diy = startDiyTab();
        File picture = new File(data.getRoot(), "pick.png");
        Bitmap pic = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.RED);
        for (int i = 0; i < 90 * 80; i++) {
            // The same half-blue picture as in the template test above.
            pic.setPixel(i % 90, i / 90, Color.BLUE);
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // read once here: the crop screen decodes it on a worker thread, where the native graphics can't start up
        BitmapFactory.decodeFile(picture.getPath());
        // a one-picture template as the server gives it: it names no background colour
        TemplateBean template = new TemplateBean();
        template.picCount = 1;
        DiyCropActivity.startCropFromPaths(diy, CropResult.CropType.PIC, new ArrayList<>(Arrays.asList(picture.getPath())), 0, 1, template);
        DiyCropActivity crop = follow(DiyCropActivity.class);
        // the user sees the picture in the editor
        View editor = crop.findViewById(R.id.rotateImageView);
        // On each poll the editor is drawn into a bitmap of its own size, so the wait ends only
        // once both the red and the blue half are visible.
        assertTrue(waitFor(() -> {
            seen(crop.getWindow().getDecorView(), "diy-crop");
            Bitmap shown = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
            editor.draw(new Canvas(shown));
            return shows(shown, Color.RED) && shows(shown, Color.BLUE);
        }));
        // 完成 makes the picture from it
        tap(crop.findViewById(R.id.crop_finish_btn));
        assertTrue(waitFor(crop::isFinishing));
        // The result is a Parcelable array; the resultUri of its first CropResult is a file path,
        // decoded here.
        Parcelable[] results = shadowOf(crop).getResultIntent().getParcelableArrayExtra(DiyCropActivity.CROP_IMAGE_RESULT_ARRAY);
        Bitmap made = BitmapFactory.decodeFile(((CropResult) results[0]).resultUri.getPath());
        // Both colours of the picked picture must survive in the made picture.
        assertTrue(shows(made, Color.RED) && shows(made, Color.BLUE));
    }

    @Test
    public void aCropResultWithoutErrorStaysWithoutErrorWhenHandedBack() {
        CropResult made = new CropResult();
        made.type = CropResult.CropType.PIC;
        made.resultUri = Uri.fromFile(new File(data.getRoot(), "made.png"));
        // Written to a parcel and read back from position 0, as it would be when handed back
        // through an intent; an error that was never set must come back null.
        Parcel parcel = Parcel.obtain();
        made.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(CropResult.CREATOR.createFromParcel(parcel).error);
        parcel.recycle();
    }

    @Test
    public void coolAlbumButtonOpensTheServersHotTemplates() throws Exception {
        startServer(new String[]{"templates", "[" + PIC_TEMPLATE + "]"});
        tap(startDiyTab().getView().findViewById(R.id.diy_coolalbum_btn));
        DiyMakeActivity make = follow(DiyMakeActivity.class);
        assertTrue(waitFor(() -> texts(make.getWindow().getDecorView()).containsAll(Arrays.asList("Spring card",
                make.getString(R.string.diy_make_template_id, "701")))));
    }

    @Test
    public void coolAlbumPushOpensTheServersTemplate() throws Exception {
        startServer(new String[]{"templates", "[" + PIC_TEMPLATE + "]"});
        // route opens the home screen with a push event for this action and resource id and
        // returns the first screen it starts.
        Intent started = route("intent.coolalbum.detail", "701");
        assertEquals(DiyCoolAlbumActivity.class.getName(), started.getComponent().getClassName());
        DiyCoolAlbumActivity album = Robolectric.buildActivity(DiyCoolAlbumActivity.class, started).setup().get();
        View screen = album.getWindow().getDecorView();
        // the free template's trial line shows once the template is there
        assertTrue(waitFor(() -> texts(screen).contains("此模板免费使用")));
        // The album screen must still be open once the trial line shows.
        assertFalse(album.isFinishing());
    }

    @Test
    public void effectPushOpensTheEffectAndTheEffectsListShowsIt() throws Exception {
        startServer(new String[]{"templates", "[" + EFFECT + "]"});
        Intent started = route("intent.particle.effect.detail", "801");
        assertEquals(EffectDetailsActivity.class.getName(), started.getComponent().getClassName());
        EffectDetailsActivity details = Robolectric.buildActivity(EffectDetailsActivity.class, started).setup().get();
        assertTrue(waitFor(() -> texts(details.getWindow().getDecorView()).contains("Snowfall")));
        // its turn-on button's word is light on the button's blue
        String turnOn = details.getString(R.string.diy_effect_enable);
        assertTrue(seen(details.getWindow().getDecorView(), "effect-detail").contains(turnOn));
        assertTrue(light(details.getWindow().getDecorView(), turnOn));
        // with its back control and the room for its preview on the screen
        assertTrue(shownIn(details.getWindow().getDecorView(), details.findViewById(R.id.back_btn)));
        // The preview area must take more than a third of the decor view's height.
        assertTrue(details.findViewById(R.id.media_preview).getHeight() > details.getWindow().getDecorView().getHeight() / 3);

        EffectsListActivity list = Robolectric.buildActivity(EffectsListActivity.class).setup().get();
        // Each poll lays the list out again, so newly loaded rows become views whose texts can be
        // read.
        assertTrue(waitFor(() -> {
            layOut(list);
            return texts(list.getWindow().getDecorView()).contains("Snowfall");
        }));
    }

    @Test
    public void aVipEffectLeftAtOnceClosesWithoutFailing() throws Exception {
        startServer(new String[]{"templates", "[" + EFFECT.replace("'ModuleId'", "'Vip':1,'ModuleId'") + "]"});
        Intent started = route("intent.particle.effect.detail", "801");
        ActivityController<EffectDetailsActivity> page = Robolectric.buildActivity(EffectDetailsActivity.class, started).setup();
        assertTrue(waitFor(() -> texts(page.get().getWindow().getDecorView()).contains("Snowfall")));
        // the user leaves before its tip shows
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void effectsListRetriedAfterMorePagesGoesOnWithPageTwo() throws Exception {
        // Builds 25 effects, ids 801 to 825 named E1 to E25, with commas between entries; for
        // example i = 1 gives {'Id':801,'Name':'E1','ResType':80030}.
        StringBuilder effects = new StringBuilder("[");
        for (int i = 1; i <= 25; i++) {
            effects.append(i > 1 ? "," : "").append("{'Id':").append(800 + i).append(",'Name':'E").append(i).append("','ResType':80030}");
        }
        startServer(new String[]{"templates", effects + "]"});
        EffectsListActivity list = Robolectric.buildActivity(EffectsListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.effects_list_recycler_view);
        // The first page holds 10 rows; page 2 brings the count to 20, as the next wait checks.
        assertTrue(waitFor(() -> laidOut(rows).getAdapter().getItemCount() >= 10));
        // scrolled to its end it adds page 2; that page gone, the next scroll fails and the user retries: page 1 again
        laidOut(rows).scrollBy(0, 100000);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 20));
        // Stopping the server makes the next page request fail; data.start brings it back before
        // the retry is tapped.
        data.server.stop();
        laidOut(rows).scrollBy(0, 100000);
        String retry = list.getString(R.string.corelib_load_state_retry);
        assertTrue(waitFor(() -> texts(list.getWindow().getDecorView()).contains(retry)));
        data.start();
        tapText(list.getWindow().getDecorView(), retry);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 10));
        // scrolled to its end again, it adds page 2
        laidOut(rows).scrollBy(0, 100000);
        // This wait's result is not asserted; the exact count of 20 below checks that page 2 was
        // added once, with E20 as its last row.
        waitFor(() -> rows.getAdapter().getItemCount() > 10);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        assertTrue(texts(laidOut(rows)).contains("E20"));
        assertEquals(20, rows.getAdapter().getItemCount());
    }

    @Test
    public void previewMusicStopsWhileTheScreenIsAwayAndPlaysWhenItIsBack() throws Exception {
        // A 90 by 160 bitmap left blank; only a decodable file is needed.
        File picture = new File(data.getRoot(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File music = new File(data.getRoot(), "music.mp3");
        music.createNewFile();
        // An empty file registered with the shadow media player as 30000 ms of media, so a player
        // can be set up on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects every shadow player created from here on, so the one playing the music can be
        // found by its data source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // a picture under a picture template, with music picked for it
        TemplateBean template = new TemplateBean();
        template.resPath = picture.getPath();
        DiyMakeEditInfo edit = new DiyMakeEditInfo();
        edit.path = picture.getPath();
        // The music's path goes in the edit info's text field.
        edit.flag = 1;
        edit.text = music.getPath();
        edit.outHeight = 10000;
        ActivityController<DiyPreviewActivity> screen = Robolectric.buildActivity(DiyPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiyPreviewActivity.class)
                        .putExtra("template", template).putExtra("edit", edit)).setup();
        SurfaceTexture surface = new SurfaceTexture(0);
        ((TextureView) screen.get().findViewById(R.id.at_player_view)).setSurfaceTexture(surface);
        screen.get().onSurfaceTextureAvailable(surface, 720, 1280);
        // Picks the player whose data source is the music file, leaving out any other player the
        // screen made.
        ShadowMediaPlayer song = players.stream().filter(p -> DataSource.toDataSource(music.getPath()).equals(p.getDataSource())).findFirst().get();
        assertTrue(waitFor(song::isReallyPlaying));
        screen.pause();
        // Checked at once after pause, without waiting, so pausing must stop the music before it
        // returns; resume is checked the same way.
        assertFalse(song.isReallyPlaying());
        screen.resume();
        assertTrue(song.isReallyPlaying());
        screen.pause().stop().destroy();
    }

    @Test
    public void aMadeVideoKeptWithItsWatermarkIsSavedEvenWhenTheWatermarkCannotBeLaidOn() throws Exception {
        startServer(new String[0]);
        signInAsVip();
        AppPreferences.getInstance().setVip(false);
        // a made video whose size the host cannot read: the watermark converter cannot be set up
        File video = new File(data.getRoot(), "made.mp4");
        Files.write(video.toPath(), new byte[4000]);
        DiyMakePreviewActivity.startPreview(RuntimeEnvironment.getApplication(), true, video.getPath(), true, "701");
        DiyMakePreviewActivity preview = follow(DiyMakePreviewActivity.class);
        // the day's save count and the album outlive the test: they are put back after
        SharedPreferences saves = ReflectionHelpers.getField(DiyMakeSettings.getInstance(preview), "prefs");
        Map<String, ?> savesBefore = new HashMap<>(saves.getAll());
        File album = new File(AppConfig.saveDir);
        // The album's file names before the save; any file not among them afterwards is deleted.
        List<String> albumBefore = album.exists() ? Arrays.asList(album.list()) : Collections.emptyList();
        tap(preview.findViewById(R.id.tv_save));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardAdDialog));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative));
        // the save ends: the video is saved as it is and the user is told
        boolean told = waitFor(() -> preview.getString(R.string.diy_make_save_to_album_with_mask_success).equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences.Editor counts = saves.edit().clear();
        savesBefore.forEach((key, count) -> counts.putInt(key, (Integer) count));
        counts.commit();
        for (File saved : album.exists() ? album.listFiles() : new File[0]) {
            if (!albumBefore.contains(saved.getName())) {
                saved.delete();
            }
        }
        assertTrue("the save never ended", told);
        // The conversion's progress view must be hidden once the save has ended.
        assertEquals(View.GONE, preview.findViewById(R.id.covert_progress_bg).getVisibility());
    }

    /** The system picker's document: a picture. */
    public static class PickedPictures extends android.content.ContentProvider {
        /**
         * Registered under the test's authority only so the document has a type, image/png; its
         * stream comes from the shadow resolver's supplier, and the other operations return
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Whether the picture has pixels of about this colour. */
    private static boolean shows(Bitmap picture, int colour) {
        // Samples every fourth pixel in each direction and accepts one with alpha above 200 whose
        // red, green and blue each lie within 39 of the colour's; for example (230, 10, 10)
        // matches red (255, 0, 0), since 25, 10 and 10 are all under 40.
        for (int x = 0; x < picture.getWidth(); x += 4) {
            for (int y = 0; y < picture.getHeight(); y += 4) {
                int c = picture.getPixel(x, y);
                if (Color.alpha(c) > 200 && Math.abs(Color.red(c) - Color.red(colour)) < 40
                        && Math.abs(Color.green(c) - Color.green(colour)) < 40 && Math.abs(Color.blue(c) - Color.blue(colour)) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the shown text view with this text draws it in a light colour. */
    private static boolean light(View view, String text) {
        // A view that is not VISIBLE ends the search on its branch, so text under a hidden parent
        // never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Luminance above 0.5 counts as light: white text gives 1.0 and black text 0.
            return Color.luminance(((TextView) view).getCurrentTextColor()) > 0.5f;
        }
        // The loop condition also checks for a ViewGroup, so a plain view has no children to
        // search; the first light match among the children wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (light(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A tapped push's routed action reaching the home screen; gives the screen it starts. */
    private static Intent route(String action, String resId) throws Exception {
        Bundle event = new Bundle();
        event.putString("action", action);
        // The data is a JSON object holding the resource id as a string, for example
        // {"resId":"701"}.
        event.putString("data", "{\"resId\":\"" + resId + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ACTION_EVENT, event);
        // Cleared first, so only screens started by this home screen are read.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent next = null;
        // Runs up to 20 rounds of 100 ms, passing over started screens whose class name has the
        // skipped prefix; after 20 rounds whatever was read last is returned, which may be null.
        for (int i = 0; i < 20 && (next == null || next.getComponent().getClassName().startsWith("com.vellano")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** The launcher's splash, the home screen it starts, its DIY tab. */
    private static Fragment startDiyTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_diy_layout).performClick();
        // One second of main-looper time lets the tab switch settle before the layout and the
        // fragment lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layOut(main);
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIY_FRAGMENT_TAG);
    }

    private static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout, so views get sizes and positions that texts
        // and locations can be read from.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /**
     * Starts the stand-in on a data folder holding the given kinds ({url} stands for the server's
     * address) and the given template archives under files/.
     */
    private void startServer(String[] kinds, String... files) throws Exception {
        File dir = data.getRoot();
        String url = data.start().getUrl();
        // kinds holds pairs: an even index names the data kind and the next index its JSON, so an
        // odd length throws on its last name.
        for (int i = 0; i < kinds.length; i += 2) {
            write(dir, kinds[i], kinds[i + 1].replace("{url}", url));
        }
        File fileDir = new File(dir, "files");
        fileDir.mkdirs();
        // files is paired the same way: an archive name under files/, then the rule that archive
        // holds.
        for (int i = 0; i < files.length; i += 2) {
            zip(new File(fileDir, files[i]), files[i + 1]);
        }
    }

    /** A template archive: its rule, and the picture the rule names. */
    private static void zip(File file, String rule) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("rule"));
            // Single quotes become double quotes so the rule reads as JSON; bg.png is then added
            // as a blank 4 by 4 PNG, the picture named by the rule's img in the tests here.
            out.write(rule.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("bg.png"));
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.closeEntry();
        }
    }
}
