package com.dalneno.videopaper.maker.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The video editor takes no clip of 3 s or less: entered from the recorder, it goes back to the
 * recorder, says why and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void aClipOfTwoSecondsGoesBackToTheRecorder() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        VideoLibConfig.launchType = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        intent.putExtra("video_uri", clip.getPath());

        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RecorderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.maker_video_is_too_short), ShadowToast.getTextOfLatestToast());
    }
}
