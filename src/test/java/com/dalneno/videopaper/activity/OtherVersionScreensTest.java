/*
 * Builds each screen directly through Robolectric's activity controller from an explicit intent
 * carrying the extras that screen reads, then checks the view, title or started intent the screen
 * should produce. The main looper is paused, so tests that wait on posted work idle it themselves.
 * Native graphics lets layouts measure, so positions such as a toolbar's bottom can be compared.
 * Tests share only what static Robolectric shadows hold, and the media-player test resets its
 * static create listener in a finally block.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.activity.ForegroundCombinedPreviewActivity;
import com.dalneno.videopaper.chat.ui.TestChat;
import com.dalneno.videopaper.model.AdFeedItem;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import nordaria.constant.ResourceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * The screens of other versions that are registered but started by nothing in the program: each
 * opens with the intent its code reads and shows its main view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherVersionScreensTest {

    /**
     * Every intent names its class against the Robolectric application, so the screen is built
     * without intent resolution; callers add extras to the returned intent.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void nativeListHeaderRowOpensTheLocalVideoList() throws Exception {
        NativeListActivity activity = Robolectric.buildActivity(NativeListActivity.class,
                intent(NativeListActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter fills asynchronously: this polls up to 50 times, sleeping 20 ms and idling
        // the paused looper by 100 ms per round, so about one second of real time and five seconds
        // of looper time can pass before the count is checked.
        for (int i = 0; i < 50 && activity.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(list);
        assertTrue(activity.adapter.getItemCount() > 0);
        // the title bar 我的视频 on top, the list under it
        View toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(UserSteps.seen(activity.getWindow().getDecorView(), "native-list").contains("我的视频"));
        // A zero-height toolbar would pass the ordering check trivially, so the height is checked
        // first; the bottom-versus-top comparison then proves the list starts at or below the bar.
        assertTrue(toolbar.getHeight() > 0 && toolbar.getBottom() <= list.getTop());

        // Calls the click handler directly with position 0, the header row, so the test does not
        // depend on that row being laid out.
        activity.onItemClick(list, 0);

        // getNextStartedActivity pops the oldest recorded start; null means the header click
        // started nothing.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the header row started nothing", started);
        assertEquals(LocalVideoListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unitDetailShowsTheVideoFromItsIntent() {
        // The file URL points at nothing, so the test checks only that the screen builds its video
        // surface and takes its title from the extra, not that anything plays.
        Intent intent = intent(UnitDetailActivity.class)
                .putExtra("extra_thumb_url", "file:///none.jpg")
                .putExtra("extra_res_id", "42")
                .putExtra("extra_title", "Unit");
        UnitDetailActivity activity = Robolectric.buildActivity(UnitDetailActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.video_surface));
        assertEquals("Unit", activity.getSupportActionBar().getTitle());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void videoAdShowsTheAdTitle() {
        VideoInfo ad = new VideoInfo();
        ad.title = "An ad";
        ad.videoUrl = "file:///none.mp4";
        // The ad travels as an extra under the screen's own key; putExtra takes it only because
        // VideoInfo is Parcelable or Serializable.
        Intent intent = intent(VideoAdActivity.class).putExtra(VideoAdActivity.INTENG_TAG_VIDEO_BEAN, ad);
        VideoAdActivity activity = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.view_video_player));
        assertEquals("An ad", ((TextView) activity.findViewById(R.id.tv_video_ad_title)).getText().toString());
    }

    @Test
    public void videoAdDetailOpensAPhoneLinkWithThePhone() {
        // An AdFeedItem goes under the same key as the VideoInfo above, so the screen must take
        // either; its tel: link is expected to leave as an ACTION_VIEW intent with the link
        // unchanged as its data.
        AdFeedItem ad = new AdFeedItem();
        ad.title = "An ad";
        ad.videoUrl = "file:///none.mp4";
        ad.link = "tel:4008001234";
        Intent intent = intent(VideoAdActivity.class).putExtra(VideoAdActivity.INTENG_TAG_VIDEO_BEAN, ad);
        VideoAdActivity activity = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
        // Drops starts recorded during setup, so the next recorded start can only come from the
        // detail click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        activity.findViewById(R.id.view_video_ad_detail).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:4008001234", started.getDataString());
    }

    @Test
    public void testChatListsASentMessage() {
        Intent intent = intent(TestChat.class)
                .putExtra(TestChat.EXTRA_CHAT_USERNAME, "me")
                .putExtra(TestChat.EXTRA_YOUR_USERNAME, "you");
        TestChat activity = Robolectric.buildActivity(TestChat.class, intent).setup().get();
        // Idles the paused looper by one second so work posted during creation runs before the
        // list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = activity.findViewById(R.id.chat_listview);
        assertNotNull(list);

        ((EditText) activity.findViewById(R.id.chat_content)).setText("hello");
        activity.findViewById(R.id.chat_send_btn).performClick();
        // Sending posts the list update; without this idle the adapter could still be unset or
        // empty under the paused looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNotNull(list.getAdapter());
        // One message was sent, so exactly one row is expected; a duplicate add would make the
        // count 2.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void foregroundCombinedPreviewPlaysItsVideoAndOpensItsBoundPicture() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Robolectric calls the create listener for each MediaPlayer built; collecting the shadows
        // lets the test take the last one, the player the screen made during setup.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource video = DataSource.toDataSource("file:///none.mp4");
        // Registers a 1000 ms duration and no preparation delay for this source, so the shadow
        // player accepts it when the screen sets it.
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The bind id goes in as the long 8 and is expected back as the string "8" under "resId"
        // once the recommend button is clicked.
        Intent intent = intent(ForegroundCombinedPreviewActivity.class)
                .putExtra(ForegroundCombinedPreviewActivity.EXTRA_FOREGROUND_ID, 7L)
                .putExtra(ForegroundCombinedPreviewActivity.EXTRA_FOREGROUND_PRICE, 3.0)
                .putExtra(ForegroundCombinedPreviewActivity.EXTRA_BIND_RES_ID, 8L)
                .putExtra(ForegroundCombinedPreviewActivity.EXTRA_BIND_RES_TYPE, ResourceType.STATIC)
                .putExtra(ForegroundCombinedPreviewActivity.EXTRA_VIDEO_URL, "file:///none.mp4");
        // The finally clears the static create listener; left set, players built by later tests
        // would keep being added to this list.
        try {
            ForegroundCombinedPreviewActivity activity = Robolectric.buildActivity(
                    ForegroundCombinedPreviewActivity.class, intent).setup().get();
            // the screen plays the video of its extras, its buttons named on it
            assertEquals(video, players.get(players.size() - 1).getDataSource());
            // no frame comes on the host and it draws no texture: see-through, the screen shows under it as on a device
            ((TextureView) activity.findViewById(R.id.at_player_view)).setOpaque(false);
            assertTrue(UserSteps.seen(activity.getWindow().getDecorView(), "combined-preview").containsAll(Arrays.asList(activity.getString(R.string.art_btn_back),
                    activity.getString(R.string.combined_preview_recommend_pic), activity.getString(R.string.art_btn_set_combined))));

            // and its recommend button opens the bound picture of its extras
            activity.findViewById(R.id.tv_recommend_pic).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(StaticWallpaperMultiDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("8", started.getStringExtra("resId"));
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
        }
    }
}
