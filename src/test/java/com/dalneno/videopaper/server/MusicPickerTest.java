package com.dalneno.videopaper.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.StartRecordActivity;
import com.dalneno.videopaper.audio.AudioMainActivity;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/** The music picker as the recorder opens it from the video tab: its title bar on top. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MusicPickerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        UserSteps.done();
    }

    @Test
    public void theRecordersMusicButtonOpensThePickerUnderItsTitleBar() throws Exception {
        File dir = tmp.newFolder("data");
        UserSteps.write(dir, "sessions", "[{'SessionId':'S1','userid':5001}]");
        server = TestServer.start(dir);
        Application app = RuntimeEnvironment.getApplication();
        UserSteps.signedIn(app, 5001, "S1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = UserSteps.startMain();
        UserSteps.tap(main.findViewById(R.id.main_tab_video_layout));
        UserSteps.tap(main.findViewById(R.id.ic_video_record));
        UserSteps.follow(StartRecordActivity.class);
        assertTrue(UserSteps.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        RecorderActivity recorder = UserSteps.follow(RecorderActivity.class);
        UserSteps.tap(recorder.findViewById(com.dalneno.videomaker.R.id.music_layout));

        AudioMainActivity picker = UserSteps.follow(AudioMainActivity.class);
        assertTrue(UserSteps.onScreen(picker, picker.getString(R.string.music_select_music)));
        assertTrue(picker.findViewById(R.id.toolbar).getBottom() <= picker.findViewById(R.id.music_tab_layout).getTop());
    }
}
