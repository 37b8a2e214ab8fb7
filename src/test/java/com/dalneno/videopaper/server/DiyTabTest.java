package com.dalneno.videopaper.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.effects.EffectDetailsActivity;
import com.dalneno.videopaper.activity.effects.EffectsListActivity;
import com.dalneno.videopaper.activity.effects.MyEffectsActivity;
import com.dalneno.videopaper.base.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * The DIY tab against the stand-in: its module's recommend entries, and the DIY template
 * categories with their templates (the library client's 4151), a template opening its make screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTabTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void diyTabShowsItsEntriesAndTemplates() throws Exception {
        File dir = data.getRoot();
        write(dir, "categories", "[{'Id':61,'Name':'Holidays','Type':3,'ProductType':42,'ParentId':0},{'Id':62,'Name':'Video cats','ProductType':35},"
                + "{'Id':63,'Name':'Seasons','Type':3,'ProductType':42,'ParentId':0}]");
        write(dir, "templates", "[{'Id':501,'Name':'Birthday card','Title':'Birthday card','CateId':61},{'Id':502,'Name':'New year','CateId':61},{'Id':503,'Name':'Cat clip','CateId':62},"
                + "{'Id':504,'Name':'Snow','CateId':63}]");
        write(dir, "moduleitems", "[{'Title':'Birthday','ModuleId':914},{'Title':'Travel','ModuleId':914},{'Title':'Other','ModuleId':77}]");
        data.start();
        // a new install: the store's static preferences outlive an earlier test's make screen
        AppPreferences.getInstance().setDiyTemplateSwitchTipShowed(false);
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_diy_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIY_FRAGMENT_TAG);
        // the recommend entries of the DIY module
        assertTrue(waitFor(() -> texts(tab.getView()).containsAll(Arrays.asList("Birthday", "Travel"))));
        assertFalse(texts(tab.getView()).contains("Other"));
        // the first screen: the four labelled tiles on top, the categories each under its name
        for (int word : new int[]{R.string.diy_top_static_template, R.string.diy_top_dynamic_template,
                R.string.diy_top_tile, R.string.diy_top_coolalbum}) {
            assertTrue(onScreen(main, main.getString(word)));
        }
        assertTrue(waitFor(() -> onScreen(main, "Holidays") && onScreen(main, "Seasons")));
        // below them, the DIY categories with their templates
        RecyclerView list = first(tab.getView(), RecyclerView.class);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 4));
        list.scrollToPosition(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(texts(list).containsAll(Arrays.asList("Holidays", "Birthday card", "New year")));
        assertFalse(texts(list).contains("Cat clip"));
        // a template tapped in its row opens its make screen, which shows it on screen
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapText(list, "Birthday card");
        DiyMakeActivity make = follow(DiyMakeActivity.class);
        assertTrue(waitFor(() -> onScreen(make, "Birthday card") && onScreen(make, make.getString(R.string.diy_make_template_id, "501"))));
        // the first open tells of the swipe; the row's next template is an arrow away on the preview
        assertTrue(onScreen(make, make.getString(R.string.diy_make_switch_tip)));
        assertTrue(waitFor(() -> shownIn(make.findViewById(android.R.id.content), make.findViewById(R.id.img_next_btn))));
        tap(make.findViewById(R.id.img_next_btn));
        assertTrue(waitFor(() -> onScreen(make, make.getString(R.string.diy_make_template_id, "502"))));
        assertTrue(shownIn(make.findViewById(android.R.id.content), make.findViewById(R.id.img_previous_btn)));
    }

    @Test
    public void effectsRowOpensTheEffectsListWhoseEffectsOpen() throws Exception {
        File dir = data.getRoot();
        write(dir, "categories", "[{'Id':63,'Name':'Hot effects','Type':4,'ProductType':42,'ParentId':0}]");
        // its pack: a zip holding the effect's res folder
        new File(dir, "files").mkdirs();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(dir, "files/snow.zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("res/snow.txt"));
            zip.write(new byte[]{1, 2, 3});
        }
        // its animated preview can't be had: the cover stands in
        write(dir, "templates", "[{'Id':801,'Name':'Snowfall','Type':401,'ResType':80030,'CateId':63,'GifUrl':'file:///none.gif',"
                + "'ThumbUrl':'file:///none.png','SourceUrl':'" + data.start().getUrl() + "/files/snow.zip'}]");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.main_tab_diy_layout));
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIY_FRAGMENT_TAG);
        // the effects channel's row shows its effect; its "more" opens the effects list
        assertTrue(waitFor(() -> texts(laidOut(first(tab.getView(), RecyclerView.class))).contains("Snowfall")));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapText(first(tab.getView(), RecyclerView.class), main.getString(R.string.art_diy_topic_more_btn));
        EffectsListActivity effects = follow(EffectsListActivity.class);
        RecyclerView listed = effects.findViewById(R.id.effects_list_recycler_view);
        assertTrue(waitFor(() -> laidOut(listed).getChildCount() == 1));
        tap(listed.getChildAt(0).findViewById(R.id.gif_preview));
        EffectDetailsActivity details = follow(EffectDetailsActivity.class);
        assertTrue(waitFor(() -> texts(details.getWindow().getDecorView()).contains("Snowfall")));
        // the list's settings button (我的特效, on the drawn list) opens the effects in use: none yet, the way to the list offered
        assertTrue(seen(effects.getWindow().getDecorView(), "effects-list").contains(effects.getString(R.string.my_effects_title)));
        assertTrue(shownIn(effects.findViewById(android.R.id.content), effects.findViewById(R.id.img_effects_settings)));
        tapText(effects.getWindow().getDecorView(), effects.getString(R.string.my_effects_title));
        MyEffectsActivity mine = follow(MyEffectsActivity.class);
        assertTrue(seen(mine.getWindow().getDecorView(), "my-effects").containsAll(Arrays.asList(
                mine.getString(R.string.my_effects_title), mine.getString(R.string.my_effects_apply))));
        assertTrue(mine.findViewById(R.id.ll_empty_layout).isShown() && !mine.findViewById(R.id.my_effects_list_view).isShown()
                && !mine.findViewById(R.id.cb_switch).isShown());
        tapText(mine.getWindow().getDecorView(), mine.getString(R.string.my_effects_apply));
        follow(EffectsListActivity.class);
        // signed in, with the float permissions, the detail's button turns the effect on (its pack fetched and unpacked)
        signedIn(main, 5001, "S-ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
        ShadowSettings.setCanDrawOverlays(true);
        tap(details.findViewById(R.id.effect_enable_btn));
        assertTrue(waitFor(() -> ForegroundPaperFacade.getPaperIds().contains(801)));
        // the my tab's 特效 row opens 我的特效, which lists it under its switch; switched off, it goes
        tap(main.findViewById(R.id.main_tab_mine_layout));
        tapText(main.getWindow().getDecorView(), main.getString(R.string.mine_item_effect));
        MyEffectsActivity inUse = follow(MyEffectsActivity.class);
        assertTrue(seen(inUse.getWindow().getDecorView(), "my-effects-on").containsAll(Arrays.asList(
                inUse.getString(R.string.my_effects_switch), "Snowfall")));
        tap(inUse.findViewById(R.id.cb_switch));
        assertTrue(ForegroundPaperFacade.getPaperIds().isEmpty() && inUse.findViewById(R.id.ll_empty_layout).isShown());
    }
}
