package com.dalneno.videopaper.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.StartRecordActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nordaria.app.SettingsStore;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

@RunWith(RobolectricTestRunner.class)
public class AudioMainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The video tab's record button, then the recorder's music button: the picker's tabs list the
     * server's music (the user's collection, the recommended, a category's through its tags).
     */
    @Test
    public void recorderMusicButtonListsTheServersMusic() throws Exception {
        File dir = folder.getRoot();
        UserSteps.write(dir, "sessions", "[{'SessionId':'S-music','userid':90001}]");
        UserSteps.write(dir, "categories", "[{'Id':64101,'Name':'Calm','ParentId':64001,'ProductType':25}]");
        UserSteps.write(dir, "tags", "[{'TagId':651,'TagName':'Piano','ParentId':64101,'ProductType':25}]");
        UserSteps.write(dir, "music", "[{'Id':7001,'Name':'Rain piano','Author':'Ann','Duration':30,'TagId':651,'Recommended':1},"
                + "{'Id':7002,'Name':'Morning','Author':'Bo','Duration':20,'CollectedBy':[90001]},"
                + "{'Id':7003,'Name':'Not shown','Duration':20}]");
        ContentServer server = TestServer.start(dir);
        try {
            MainActivity main = UserSteps.startMain();
            UserSteps.signedIn(main, 90001, "S-music");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            UserSteps.tap(main.findViewById(R.id.main_tab_video_layout));
            UserSteps.tap(main.findViewById(R.id.ic_video_record));
            UserSteps.follow(StartRecordActivity.class);
            // it asks the server whether the user may record, then opens the recorder
            UserSteps.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            RecorderActivity recorder = UserSteps.follow(RecorderActivity.class);
            UserSteps.tap(recorder.findViewById(R.id.music_layout));
            AudioMainActivity picker = UserSteps.follow(AudioMainActivity.class);

            ViewPager pager = UserSteps.first(picker.getWindow().getDecorView(), ViewPager.class);
            assertTrue(UserSteps.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
            // "my", "recommend", then the category
            assertTrue(UserSteps.waitFor(() -> listed(pager, 0).size() + listed(pager, 1).size() + listed(pager, 2).size() == 3));
            assertEquals(Arrays.asList("Morning"), listed(pager, 0));
            assertEquals(Arrays.asList("Rain piano"), listed(pager, 1));
            assertEquals(Arrays.asList("Rain piano"), listed(pager, 2));
        } finally {
            server.stop();
            UserSteps.done();
        }
    }

    /** The names of the music a tab's list holds. */
    private static List<String> listed(ViewPager pager, int tab) {
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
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
        SettingsStore.getInstance(context).setSelectedAudioPath("/sdcard/music/a.mp3");

        AudioMainActivity activity = Robolectric.buildActivity(AudioMainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.music_change_music), toolbar.getTitle().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_music_cancel));

        assertEquals("", SettingsStore.getInstance(context).getSelectedAudioPath());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("AudioPath"));
        assertTrue(activity.isFinishing());
    }
}
