package com.dalneno.videopaper.maker.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * The recorder screen on a host without a camera: once the preview surface exists, resuming the
 * screen tries the camera, which fails; the screen says so and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withoutACameraTheScreenShowsWhyAndCloses() {
        ActivityController<RecorderActivity> ac = Robolectric.buildActivity(RecorderActivity.class).setup();
        RecorderActivity activity = ac.get();
        RecorderControllerImpl controller = (RecorderControllerImpl) ((RecorderView) activity.recorderView).controller;
        // The GL thread would hand over the preview's texture; here the test does.
        controller.surfaceTexture = new SurfaceTexture(0);

        ac.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.camera);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.maker_camera_open_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void segmentsThatDoNotJoinSayMakingFailed() throws Exception {
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        RecorderView view = recorded(activity, "a.mp4", "b.mp4");
        view.nextButton.performClick();
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.diy_make_failure), ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the video tab's record button: a deleted segment takes its mark off the bar and leaves
     * no other; the one left (under 3 s) goes to the editor, which sends it back to the recorder,
     * whatever flow ran before.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterADeleteTheShortRecordingGoesToTheEditorAndBack() throws Exception {
        VideoLibConfig.launchType = 3;
        UserSteps.write(folder.getRoot(), "sessions", "[{'SessionId':'S-rec','userid':90002}]");
        ContentServer server = TestServer.start(folder.getRoot());
        try {
            RecorderActivity activity = UserSteps.openRecorder(90002, "S-rec");
            RecorderView view = recorded(activity, "c.mp4", "d.mp4");
            view.deleteButton.performClick();
            assertEquals(1, view.sectionProgressBar.getSectionCount());

            view.nextButton.performClick();
            VideoPlayerActivity editor = UserSteps.follow(VideoPlayerActivity.class);
            assertEquals(RecorderActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            assertEquals(activity.getString(R.string.maker_video_is_too_short), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            UserSteps.done();
        }
    }

    /** Backing out of the delete-all question leaves the delete button working. */
    @Test
    public void afterBackingOutOfDeleteAllTheNextDeleteAsksAgain() throws Exception {
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        RecorderView view = recorded(activity, "e.mp4");
        view.deleteButton.performClick();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        view.deleteButton.performClick();
        assertNotEquals(activity.getString(R.string.maker_record_deleting), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The effects button opens the effects panel on the screen. */
    @Test
    public void thePropButtonShowsTheEffectsPanel() throws Exception {
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        RecorderView view = (RecorderView) activity.recorderView;
        view.propButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.propPanel.isShown());
    }

    /** Segments of 1 s as the recorder leaves them; these hold no readable video. */
    private static RecorderView recorded(RecorderActivity activity, String... names) throws Exception {
        RecorderView view = (RecorderView) activity.recorderView;
        RecorderControllerImpl controller = (RecorderControllerImpl) view.controller;
        for (String name : names) {
            File segment = new File(activity.getCacheDir(), name);
            Files.write(segment.toPath(), new byte[]{1, 2, 3});
            controller.segments.add(segment.getPath());
            controller.durations.add(1000L);
        }
        return view;
    }
}
