package com.dalneno.videopaper.maker.recorder;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioCutPanelTest {

    private int[] cut;

    @Test
    public void aCutPastTheSongsEndIsMovedBackSoTheWindowFitsTheSong() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioCutPanel panel = new AudioCutPanel(activity);
        // No readable file: the song is taken to end at the given cut end, 60 s.
        panel.setMusicInfo(1, null, 50, 60, 30, new AudioCutPanel.OnCutListener() {
            @Override
            public void onCut(int start, int end) {
                cut = new int[]{start, end};
            }
        });
        confirmButton(panel).performClick();
        assertArrayEquals(new int[]{30, 60}, cut);
    }

    private static Button confirmButton(ViewGroup panel) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
        }
        throw new AssertionError("no confirm button");
    }
}
