/*
 * Robolectric tests of the VideoPlayerActivity editor. Each test registers a 5000 ms clip with the
 * shadow metadata retriever and media player, then builds the activity from an intent carrying the
 * clip path and an end time of 5000. Two tests hand the texture view a SurfaceTexture so the
 * preview converter starts on its own thread, and then poll with sleeps for state that thread
 * changes. The others follow the cover button into BeautifyActivity, or press back with SDK_INT
 * lowered and restored afterwards.
 */
package com.dalneno.videopaper.maker.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.dalneno.corelib.video.MediaVideoPlayer;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videomaker.R;
import com.ellevan.convert.VideoConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;

import videopaperserver.UserSteps;

/**
 * Publishing a clip with music exports it and releases the music (a clip of 3 s or less going
 * back to the recorder is in RecorderActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void publishingBeforeThePreviewShowsStillReleasesTheMusic() throws Exception {
        // The temp files hold no media; only the duration and media info registered for their
        // paths let the shadows treat them as 5000 ms clips.
        File clip = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        File music = File.createTempFile("music", ".mp3");
        for (File media : new File[]{clip, music}) {
            // ShadowMediaPlayer needs media info registered for each data source it is given, so
            // both the clip and the music get a 5000 ms entry.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // The end time of 5000 equals the registered duration, so the whole clip is kept; the
        // music path makes the activity set up an audio mixer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("video_uri", clip.getPath())
                .putExtra(VideoPlayerActivity.PARAM_MUSIC_PATH, music.getPath())
                .putExtra(VideoPlayerActivity.PARAM_END_TIME, 5000);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The screen's texture gets its surface: the preview converter starts on its own thread.
        SurfaceTexture surface = new SurfaceTexture(0);
        ((TextureView) activity.findViewById(R.id.textureView)).setSurfaceTexture(surface);
        // The callback is called directly so the preview starts at this point in the test.
        activity.onSurfaceTextureAvailable(surface, 720, 1280);
        // The user taps "next" while the loading sign still shows (its hiding is posted, not run).
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // The loop above stops once the main looper has a queued task, as the converter thread
        // posts to it, or after 100 × 20 ms = 2 s; this extra 300 ms lets the preview run further
        // before the tap.
        Thread.sleep(300);
        // Nothing queued on the paused main looper has run yet, so the loading view is still
        // visible.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        activity.findViewById(R.id.next).performClick();

        // The preview's end (on the converter's thread) starts the export, then releases the music.
        for (int i = 0; i < 300 && activity.publishing; i++) {
            Thread.sleep(50);
        }
        // Both checks run before the main looper is idled, so the export's end and the music's
        // release must come from the converter's thread: the wait loop above allows up to 300 × 50
        // ms = 15 s.
        assertFalse(activity.publishing);
        assertNull(activity.audioMixer);
        // Running the queued main-thread tasks applies the posted hiding of the loading sign.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    /** The editor's cover button opens the cover picker, its next step under the status bar, whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCoverPickerShowsItsNextStepWhole() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Unlike the publishing test, no music path is passed; only the clip and its end time.
        VideoPlayerActivity editor = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoPlayerActivity.class).putExtra("video_uri", clip.getPath()).putExtra(VideoPlayerActivity.PARAM_END_TIME, 5000)).setup().get();
        UserSteps.tap(editor.findViewById(R.id.cover_button));
        BeautifyActivity cover = UserSteps.follow(BeautifyActivity.class);
        assertTrue(UserSteps.seen(cover.getWindow().getDecorView(), "cover-picker").contains(cover.getString(R.string.maker_edit_next)));
        View next = cover.findViewById(R.id.next);
        View bar = cover.findViewById(R.id.top_panel);
        // The button's top may not sit above the panel's top padding, where the status bar goes,
        // and its bottom may not pass the panel's height, so the button shows whole.
        assertTrue(next.getTop() >= bar.getPaddingTop() && next.getBottom() <= bar.getHeight());
    }

    /** The cover picker, once the user has gone back from it, is no longer held by the shared player. */
    @Test
    public void aClosedCoverPickerIsNotKeptByThePlayer() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayerActivity editor = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoPlayerActivity.class).putExtra("video_uri", clip.getPath()).putExtra(VideoPlayerActivity.PARAM_END_TIME, 5000)).setup().get();
        UserSteps.tap(editor.findViewById(R.id.cover_button));
        // The cover screen is built from the intent the editor started rather than followed, so
        // the test keeps its controller and can later drive it through pause, stop and destroy.
        ActivityController<BeautifyActivity> cover = Robolectric.buildActivity(BeautifyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        UserSteps.tap(cover.get().findViewById(R.id.go_back));
        // The screen is destroyed as well as sent back, so whatever it clears on leaving has run
        // before the check.
        cover.pause().stop().destroy();
        Field callback = MediaVideoPlayer.class.getDeclaredField("callback");
        callback.setAccessible(true);
        // The private callback field is read from the VideoPlayerManager singleton by reflection;
        // it must no longer be the destroyed cover screen.
        assertNotSame(cover.get(), callback.get(VideoPlayerManager.getInstance()));
    }

    /** On a device too old for the composer (simple mode), back on an unedited clip closes the editor. */
    @Test
    public void simpleModeBackWithNothingEditedClosesTheEditor() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 17 makes the activity see an old device for the whole build.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
        try {
            VideoPlayerActivity editor = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    VideoPlayerActivity.class).putExtra("video_uri", clip.getPath()).putExtra(VideoPlayerActivity.PARAM_END_TIME, 5000)).setup().get();
            // Back comes straight after setup, so nothing in the clip has been edited.
            editor.onBackPressed();
            assertTrue(editor.isFinishing());
        } finally {
            // The static field is shared by every test in the process, so it is restored even when
            // the build or an assertion throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Publishing stops the preview while it waits for the clip's next frame: the preview ends without an error. */
    @Test
    public void aPreviewStoppedWhileWaitingForAFrameEndsWithoutError() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayerActivity editor = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoPlayerActivity.class).putExtra("video_uri", clip.getPath()).putExtra(VideoPlayerActivity.PARAM_END_TIME, 5000)).setup().get();
        SurfaceTexture surface = new SurfaceTexture(0);
        ((TextureView) editor.findViewById(R.id.textureView)).setSurfaceTexture(surface);
        editor.onSurfaceTextureAvailable(surface, 720, 1280);
        VideoConverter converter = editor.converter;
        Field listener = VideoConverter.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The converter's own listener is the screen; it is kept so the wrapper below can forward
        // both callbacks, so the activity still reacts as it would without the wrapper.
        VideoConverter.ProgressListener screen = (VideoConverter.ProgressListener) listener.get(converter);
        // -1 marks "not finished yet"; a one-element array lets the anonymous listener write the
        // code the test reads.
        int[] code = {-1};
        listener.set(converter, new VideoConverter.ProgressListener() {
            @Override
            public void onProgress(float percent) {
                screen.onProgress(percent);
            }

            @Override
            public void onFinished(VideoConverter stopped, int errorCode) {
                code[0] = errorCode;
                screen.onFinished(stopped, errorCode);
            }
        });
        // the preview waits for the clip's first frame, which no decoder here delivers
        for (int i = 0; i < 100 && !(Boolean) ReflectionHelpers.getField(converter, "rendering"); i++) {
            // The loop polls the converter's private rendering flag for up to 100 × 20 ms = 2 s;
            // the 300 ms after it leave the preview waiting on the frame when next is tapped.
            Thread.sleep(20);
        }
        Thread.sleep(300);
        editor.findViewById(R.id.next).performClick();
        // Up to 300 × 50 ms = 15 s for onFinished to report a code.
        for (int i = 0; i < 300 && code[0] == -1; i++) {
            Thread.sleep(50);
        }
        assertEquals(VideoConverter.FINISH_CODE_NORMAL, code[0]);
    }
}
