/*
 * Drives the music picker two ways. The first two tests reach it as a user does, from the
 * recorder's music button, against a local content server whose data folder the test writes. The
 * last test builds it directly for the cancel menu. The server tests share one shape: they write
 * sessions, categories, tags and music as JSON, open the recorder signed in, follow the picker it
 * starts and wait on its pager's lists. Each of their finally blocks removes what was stored in
 * the audio database, drops downloads and stops the server. The listed helper reads names straight
 * from a tab's adapter, so the assertions do not depend on which rows are laid out.
 */
package com.dalneno.videopaper.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nordaria.app.SettingsStore;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

@RunWith(RobolectricTestRunner.class)
public class AudioMainActivityTest {
    /**
     * Each test gets a fresh folder for the server's data and files, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The video tab's record button, then the recorder's music button: the picker opens under its
     * title bar, its tabs list the server's music (the user's collection, the recommended, a
     * category's through its tags); a row tapped downloads its music, and its use button hands
     * the music back to the recorder.
     */
    @Test
    public void recorderMusicButtonListsTheServersMusicAndTakesTheChosenOne() throws Exception {
        File dir = folder.getRoot();
        ContentServer server = TestServer.start(dir);
        // Read before anything runs, so the finally block can put the stored value back.
        String clipBefore = SettingsStore.getInstance(RuntimeEnvironment.getApplication()).getString("clip_info", null);
        UserSteps.write(dir, "sessions", "[{'SessionId':'S-music','userid':90001}]");
        UserSteps.write(dir, "categories", "[{'Id':64101,'Name':'Calm','ParentId':64001,'ProductType':25}]");
        UserSteps.write(dir, "tags", "[{'TagId':651,'TagName':'Piano','ParentId':64101,'ProductType':25}]");
        // Three pieces. 7001 is recommended and tagged 651, a tag under category 64101. 7002 is in
        // user 90001's collection and has a download URL on this server. 7003 has neither, so it
        // belongs in no tab.
        UserSteps.write(dir, "music", "[{'Id':7001,'Name':'Rain piano','Author':'Ann','Duration':30,'TagId':651,'Recommended':1},"
                + "{'Id':7002,'Name':'Morning','Author':'Bo','Duration':20,'CollectedBy':[90001],'DownloadUrl':'" + server.getUrl() + "/files/morning.mp3'},"
                + "{'Id':7003,'Name':'Not shown','Duration':20}]");
        new File(dir, "files").mkdirs();
        // The download target: 4096 zero bytes served under files/, matching 7002's DownloadUrl.
        Files.write(new File(dir, "files/morning.mp3").toPath(), new byte[4096]);
        try {
            RecorderActivity recorder = UserSteps.openRecorder(90001, "S-music");
            UserSteps.tap(recorder.findViewById(R.id.music_layout));
            AudioMainActivity picker = UserSteps.follow(AudioMainActivity.class);
            assertTrue(UserSteps.onScreen(picker, picker.getString(R.string.music_select_music)));
            // The toolbar's bottom edge must not reach below the tab strip's top edge.
            assertTrue(picker.findViewById(R.id.toolbar).getBottom() <= picker.findViewById(R.id.music_tab_layout).getTop());

            ViewPager pager = UserSteps.first(picker.getWindow().getDecorView(), ViewPager.class);
            // Three pages: the collection, the recommended list and the one category, 64101.
            assertTrue(UserSteps.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
            // "my", "recommend", then the category
            assertTrue(UserSteps.waitFor(() -> listed(pager, 0).size() + listed(pager, 1).size() + listed(pager, 2).size() == 3));
            assertEquals(Arrays.asList("Morning"), listed(pager, 0));
            assertEquals(Arrays.asList("Rain piano"), listed(pager, 1));
            assertEquals(Arrays.asList("Rain piano"), listed(pager, 2));
            pager.setCurrentItem(0);
            assertTrue(UserSteps.waitFor(() -> UserSteps.onScreen(picker, "Morning") && UserSteps.onScreen(picker, "Bo")
                    && UserSteps.onScreen(picker, "00:20")));

            // The collection tab holds only Morning, so the first child of its list is Morning's
            // row; the list goes through laidOut before that child is taken.
            View row = UserSteps.laidOut(UserSteps.first(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView(),
                    RecyclerView.class)).getChildAt(0);
            UserSteps.tap(row.findViewById(R.id.music_item_layout));
            // The wait ends once piece 7002 appears in the audio database after the row is tapped.
            assertTrue(UserSteps.waitFor(() -> AudioManager2.getInstance().isInDatabase(7002)));
            UserSteps.tapText(row, picker.getString(R.string.art_music_use));
            assertTrue(picker.isFinishing());
            // Robolectric does not pass results between activities by itself, so the picker's
            // result code and intent are handed to the recorder by hand, as the reply to the
            // request the recorder started.
            shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("Morning", UserSteps.text(recorder.findViewById(R.id.tv_music_name)));
        } finally {
            // Removes row 7002 so that a later test starts with isInDatabase(7002) false.
            AudioDatabase.getInstance(RuntimeEnvironment.getApplication()).delete(AudioDatabase.TABLE_NAME,
                    AudioDatabase.AUDIO_ID + " = ?", new String[]{"7002"});
            SettingsStore.getInstance(RuntimeEnvironment.getApplication()).putString("clip_info", clipBefore);
            UserSteps.dropDownloads(server.getUrl());
            server.stop();
            UserSteps.done();
        }
    }

    /** While a tapped row's music downloads, another, downloaded row is tapped: the first is still stored. */
    @Test
    public void musicDownloadedWhileAnotherRowPlaysIsStillStored() throws Exception {
        File dir = folder.getRoot();
        ContentServer server = TestServer.start(dir);
        UserSteps.write(dir, "sessions", "[{'SessionId':'S-music','userid':90001}]");
        UserSteps.write(dir, "categories", "[{'Id':64101,'Name':'Calm','ParentId':64001,'ProductType':25}]");
        UserSteps.write(dir, "music", "[{'Id':7002,'Name':'Morning','Duration':20,'CollectedBy':[90001],'DownloadUrl':'" + server.getUrl() + "/files/morning.mp3'},"
                + "{'Id':7004,'Name':'Dusk','Duration':20,'CollectedBy':[90001],'DownloadUrl':'" + server.getUrl() + "/files/dusk.mp3'}]");
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/morning.mp3").toPath(), new byte[4096]);
        Files.write(new File(dir, "files/dusk.mp3").toPath(), new byte[4096]);
        try {
            RecorderActivity recorder = UserSteps.openRecorder(90001, "S-music");
            UserSteps.tap(recorder.findViewById(R.id.music_layout));
            AudioMainActivity picker = UserSteps.follow(AudioMainActivity.class);
            ViewPager pager = UserSteps.first(picker.getWindow().getDecorView(), ViewPager.class);
            // Both pieces are in user 90001's collection, so tab 0 lists two rows; their order is
            // not assumed, hence the index lookups below.
            assertTrue(UserSteps.waitFor(() -> pager.getAdapter() != null && listed(pager, 0).size() == 2));
            int morning = listed(pager, 0).indexOf("Morning");
            int dusk = listed(pager, 0).indexOf("Dusk");
            RecyclerView list = UserSteps.first(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView(), RecyclerView.class);
            UserSteps.tap(UserSteps.laidOut(list).getChildAt(morning).findViewById(R.id.music_item_layout));
            // Morning is downloaded and stored before the next clicks.
            assertTrue(UserSteps.waitFor(() -> AudioManager2.getInstance().isInDatabase(7002)));

            // Both clicks go straight through performClick, one right after the other: Dusk first,
            // then the already stored Morning; the list is laid out again and Dusk (7004) must
            // still reach the database.
            UserSteps.laidOut(list).getChildAt(dusk).findViewById(R.id.music_item_layout).performClick();
            UserSteps.laidOut(list).getChildAt(morning).findViewById(R.id.music_item_layout).performClick();
            UserSteps.laidOut(list);
            assertTrue(UserSteps.waitFor(() -> AudioManager2.getInstance().isInDatabase(7004)));
        } finally {
            // Either piece may have been stored, so both ids are removed.
            AudioDatabase.getInstance(RuntimeEnvironment.getApplication()).delete(AudioDatabase.TABLE_NAME,
                    AudioDatabase.AUDIO_ID + " in (?, ?)", new String[]{"7002", "7004"});
            UserSteps.dropDownloads(server.getUrl());
            server.stop();
            UserSteps.done();
        }
    }

    /** The names of the music a tab's list holds. */
    private static List<String> listed(ViewPager pager, int tab) {
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // The page's RecyclerView adapter is read, not its laid-out children, so every item counts
        // even when off screen.
        AudioRecyclerViewAdapter list = (AudioRecyclerViewAdapter) UserSteps.first(page.getView(), RecyclerView.class).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            names.add(list.getAudio(i).name);
        }
        return names;
    }

    @Test
    public void cancelDropsTheChosenMusicAndReturnsNoPath() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored choice is set first, so the test can show that cancel clears it.
        SettingsStore.getInstance(context).setSelectedAudioPath("/sdcard/music/a.mp3");

        AudioMainActivity activity = Robolectric.buildActivity(AudioMainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.music_change_music), toolbar.getTitle().toString());

        // The cancel item goes straight to onOptionsItemSelected through a RoboMenuItem, without
        // the menu being inflated or shown.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_music_cancel));

        // Cancel is reported as RESULT_OK with an empty AudioPath extra, and the stored selection
        // is emptied to match.
        assertEquals("", SettingsStore.getInstance(context).getSelectedAudioPath());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("AudioPath"));
        assertTrue(activity.isFinishing());
    }
}
