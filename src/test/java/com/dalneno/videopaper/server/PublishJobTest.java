/*
 * Runs the app's publish paths on screen against a test server and checks what the server stores
 * and serves back. The first test goes from compose, through the tag picker and upload, to the
 * newest list on the video tab. The second checks how a chosen tag is joined to the description.
 * The third goes from the recorder, through the link parser and publish dialog, to an upload whose
 * cover is the downloaded file's first frame. The Looper runs in paused mode and graphics in
 * native mode, and each test sets up its own data folder and server, which the shared stop method
 * shuts down.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.UploadComposeActivity;
import com.dalneno.videopaper.activity.UploadTagOptioinActivity;
import com.dalneno.videopaper.fragment.MainVideoFragment;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.publish.activity.PublishDialogActivity;
import com.dalneno.videopaper.publish.activity.PublishSelectActivity;
import com.dalneno.videopaper.publish.activity.PublishUrlParseActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * A video the signed-in user publishes from the compose screen is uploaded in sections with its
 * cover, stored by the server, and shows first in the video tab's newest list, by its author.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        done();
        // Runs after every test, so each test must have started a server.
        server.stop();
    }

    @Test
    public void aPublishedVideoShowsFirstInTheNewestList() throws Exception {
        File dir = tmp.newFolder("data");
        // The seeded video has an early CreateTime, so the newly published video must come before
        // it in the newest list.
        write(dir, "videos", "[{'ResId':1001,'ResName':'Older','ResType':1,'PandaUid':7,'NickName':'Bo','CreateTime':1000}]");
        write(dir, "users", "[{'userid':5001,'nickname':'Ann'},{'userid':7,'nickname':'Bo'}]");
        write(dir, "sessions", "[{'SessionId':'S-ann','userid':5001}]");
        write(dir, "topics", "[{'TopicId':31,'TopicName':'Sea','Type':1}]");
        server = TestServer.start(dir);
        byte[] video = new byte[200000];
        // Multiplying the index by 13 gives every byte a value tied to its position, so a section
        // of the upload that was lost, repeated or out of order would fail the byte-for-byte
        // comparison below.
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 13);
        }
        File made = tmp.newFile("made.mp4");
        Files.write(made.toPath(), video);
        File cover = tmp.newFile("made.jpg");
        // Any six bytes will do here; the test only checks that the served cover has the same
        // length of 6.
        Files.write(cover.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});

        MainActivity main = startMain();
        // Signing in through the running main activity means the upload is made as Ann (5001),
        // which the newest-list check on pandaUid relies on.
        signedIn(main, 5001, "S-ann");
        // the local video list opens the compose screen for a made video
        Intent compose = new Intent(main, UploadComposeActivity.class)
                .putExtra("extra_data_source", made.getPath()).putExtra("extra_data_thumb", cover.getPath())
                .putExtra("extra_data_title", "made");
        UploadComposeActivity screen = Robolectric.buildActivity(UploadComposeActivity.class, compose).setup().get();
        ((TextView) screen.findViewById(R.id.tv_input_desc)).setText("Waves at the pier");
        // the tag option lists the topics; the one chosen shows on the compose screen
        tap(screen.findViewById(R.id.btn_option_tag));
        UploadTagOptioinActivity tags = follow(UploadTagOptioinActivity.class);
        android.support.v7.widget.RecyclerView tagList = tags.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> texts(laidOut(tagList)).contains("#Sea")));
        assertTrue(seen(tags.getWindow().getDecorView(), "upload-tags").containsAll(java.util.Arrays.asList("添加话题", "选择", "#Sea")));
        tapText(tagList, "#Sea");
        tapText(tags.getWindow().getDecorView(), "选择");
        // Robolectric does not deliver a result from one activity to another, so the tag screen's
        // result code and intent are passed to the compose screen by hand.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("#Sea", text(screen.findViewById(R.id.btn_option_tag)));
        tap(screen.findViewById(R.id.btn_upload));
        // The wait needs both the second video record and a non-empty cover URL, because the
        // checks below read both.
        assertTrue(waitFor(() -> {
            try {
                return read(dir, "videos").size() == 2 && !read(dir, "videos").getJSONObject(1).getString("IconUrl").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // Index 1, because the new record follows the seeded video 1001.
        JSONObject published = read(dir, "videos").getJSONObject(1);
        assertArrayEquals(video, new URL(published.getString("DownloadUrl")).openStream().readAllBytes());
        // The cover comes back with the six bytes written above.
        assertEquals(6, new URL(published.getString("IconUrl")).openStream().readAllBytes().length);

        tap(main.findViewById(R.id.main_tab_video_layout));
        MainVideoFragment tab = (MainVideoFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT_TAG);
        // The newest list is opened from its tab by the tab's label text.
        tapText(tab.getView(), tab.getString(R.string.tab_video_newest));
        // Two items means the seeded video and the published one; the published one must be first
        // and carry the description and author.
        assertTrue(waitFor(() -> newest(tab).size() == 2));
        MediaItem first = newest(tab).get(0);
        assertEquals("Waves at the pier", first.resDesc);
        assertEquals(5001, first.pandaUid);
        assertEquals(published.getString("ResId"), first.resId);
    }

    @Test
    public void aChosenTagStandsOnceBeforeTheDescriptionHoweverOftenItIsConfirmed() throws Exception {
        // An empty data folder is enough, because this test never uploads.
        server = TestServer.start(tmp.newFolder("data"));
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), UploadComposeActivity.class)
                .putExtra("extra_data_source", tmp.newFile("made.mp4").getPath());
        UploadComposeActivity screen = Robolectric.buildActivity(UploadComposeActivity.class, compose).setup().get();
        tap(screen.findViewById(R.id.btn_option_tag));
        // The tag picker's result is built directly as RESULT_OK with a one-tag JSON extra, which
        // skips the picker screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_tags", "[{'Id':31,'Name':'Sea'}]"));
        TextView desc = screen.findViewById(R.id.tv_input_desc);
        desc.setText("Waves");
        // The input is confirmed twice to check that the tag is not added again on the second
        // confirmation.
        for (int i = 0; i < 2; i++) {
            tap(desc);
            // The input popup is held in a private field, so it is read by reflection to reach its
            // confirm button.
            tap(((PopupWindow) ReflectionHelpers.getField(screen, "inputPopup")).getContentView().findViewById(R.id.btn_confirm_input));
        }
        // The result must hold one "#Sea" followed by "#Waves"; a second tag would show a repeat.
        assertEquals("#Sea#Waves", text(desc));
    }

    /**
     * Recorder → 上传 → 在线视频 (the guide video, a worded 去发布 below it) → 去发布: a link's video,
     * once downloaded, is offered by the publish dialog, whose 去发布 opens the compose screen with
     * it and the file's first frame as cover; its upload, cover too, lands on the server.
     */
    @Test
    public void aVideoFetchedFromALinkIsPublished() throws Exception {
        File dir = tmp.newFolder("data");
        write(dir, "users", "[{'userid':5001,'nickname':'Ann'}]");
        write(dir, "sessions", "[{'SessionId':'S-ann','userid':5001}]");
        byte[] video = new byte[150000];
        // A position-dependent pattern of 7 per byte, as in the first test, so the stored copy
        // must match the served file byte for byte.
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        // The clip is served from the folder's files directory, which the link below points to.
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/clip.mp4").toPath(), video);
        server = TestServer.start(dir);

        RecorderActivity recorder = openRecorder(5001, "S-ann");
        tap(recorder.findViewById(R.id.upload_button));
        PublishSelectActivity select = follow(PublishSelectActivity.class);
        ((ViewPager) select.findViewById(R.id.publish_select_pager)).setCurrentItem(1, false);
        View go = select.findViewById(R.id.publish_btn_go);
        assertTrue(seen(select.getWindow().getDecorView(), "publish-online").contains(select.getString(R.string.publish_dialog_publish)));
        // The button must have height and sit at or below the bottom of the guide video's
        // container.
        assertTrue(go.getHeight() > 0 && go.getTop() >= ((View) select.findViewById(R.id.publish_guide_texture).getParent()).getBottom());
        tap(go);
        PublishUrlParseActivity parse = follow(PublishUrlParseActivity.class);
        ((TextView) parse.findViewById(R.id.publish_url_input)).setText("看这个 " + System.getProperty("videopaper.server") + "/files/clip.mp4");
        tap(parse.findViewById(R.id.publish_url_parse));
        PublishDialogActivity dialog = follow(PublishDialogActivity.class);
        // the downloaded file's first frame
        Bitmap frame = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // A 48 by 32 frame is registered at time 0 for the file the dialog received, so the cover
        // made from the first frame has a known size.
        ShadowMediaMetadataRetriever.addFrame(dialog.getIntent().getStringExtra(PublishDialogActivity.EXTRA_FILE_PATH), 0L, frame);
        tapText(dialog.getWindow().getDecorView(), dialog.getString(R.string.publish_dialog_publish));
        tap(follow(UploadComposeActivity.class).findViewById(R.id.btn_upload));
        assertTrue(waitFor(() -> {
            try {
                // No videos file was seeded, so the upload is the only record and sits at index 0.
                return read(dir, "videos").size() == 1 && !read(dir, "videos").getJSONObject(0).getString("IconUrl").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        JSONObject published = read(dir, "videos").getJSONObject(0);
        assertArrayEquals(video, new URL(published.getString("DownloadUrl")).openStream().readAllBytes());
        byte[] cover = new URL(published.getString("IconUrl")).openStream().readAllBytes();
        // The served cover must decode to the registered frame's 48 by 32 size.
        Bitmap served = BitmapFactory.decodeByteArray(cover, 0, cover.length);
        assertEquals(48, served.getWidth());
        assertEquals(32, served.getHeight());
    }

    private static List<MediaItem> newest(MainVideoFragment tab) {
        android.support.v7.widget.RecyclerView list = null;
        // Fragments are searched in both the child and the parent fragment managers.
        List<android.support.v4.app.Fragment> all = new java.util.ArrayList<>(tab.getChildFragmentManager().getFragments());
        all.addAll(tab.getFragmentManager().getFragments());
        for (android.support.v4.app.Fragment f : all) {
            // Only a newest fragment with a created view is used; if several match, the last one
            // found wins.
            if (f instanceof com.dalneno.videopaper.fragment.VideoNewestFragment && f.getView() != null) {
                list = first(f.getView(), android.support.v7.widget.RecyclerView.class);
            }
        }
        // An empty list, rather than an exception, lets waitFor keep polling until the list has
        // been created.
        return list == null ? new java.util.ArrayList<>()
                : ((com.dalneno.corelib.rv.EnhanceRecyclerAdapter<MediaItem>) list.getAdapter()).getDataList();
    }
}
