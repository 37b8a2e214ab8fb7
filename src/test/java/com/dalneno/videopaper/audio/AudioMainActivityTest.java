package com.dalneno.videopaper.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import nordaria.app.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AudioMainActivityTest {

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
