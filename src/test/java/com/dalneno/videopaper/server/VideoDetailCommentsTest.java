package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.activity.comment.CommentAdapter;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.activity.view.VideoPlayerView;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nordaria.event.EventBus;
import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * A video opened from the video tab's feed shows its counts and comments; a comment the user posts
 * is kept, listed first, raises the count, and reaches the video's author as a message. The
 * detail plays the served file of each video, and a like, its taking back and a comment's deletion are counted and kept. The page shows its
 * actions (like, comment, download, set desktop, play) with their words; the comments show as rows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDetailCommentsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        VideoDetailView.mobileDataAllowed = mobileDataAllowed;
        done();
        server.stop();
    }

    private File dir;
    private String files;
    private final boolean mobileDataAllowed = VideoDetailView.mobileDataAllowed;

    /** The first video of the video tab's feed, opened by the signed-in user Ann. */
    private AppVideoDetailVerticalActivity openFirstVideo() throws Exception {
        dir = tmp.newFolder("data");
        files = "http://127.0.0.1:" + TestServer.port() + "/files/";
        write(dir, "videos", "[{'ResId':1001,'ResName':'Sea at dawn','ResDesc':'Waves at first light','ResType':1,'ModuleId':701,'ModuleRestype':80028,'PandaUid':7,'NickName':'Bo','Dignum':12,'CommentNum':8,"
                + "'PreviewUrl':'','DownloadUrl':'" + files + "sea.mp4','CreateTime':2},"
                + "{'ResId':1002,'ResName':'City','ResType':1,'PandaUid':7,'NickName':'Bo','CommentNum':0,"
                + "'DownloadUrl':'" + files + "city.mp4','CreateTime':1},"
                + "{'ResId':1003,'ResName':'Dunes','ResType':1,'PandaUid':7,'NickName':'Bo','DownloadUrl':'" + files + "dunes.mp4','CreateTime':0}]");
        write(dir, "comments", "[{'commentid':1,'poid':'1001','commentpandauid':7,'nickname':'Bo','commentcontent':'first light','commenttimestamp':100},"
                + "{'commentid':2,'poid':'1001','commentpandauid':7,'nickname':'Bo','commentcontent':'so calm','commenttimestamp':200}]");
        write(dir, "users", "[{'userid':5001,'nickname':'Ann'},{'userid':7,'nickname':'Bo'}]");
        write(dir, "sessions", "[{'SessionId':'S-ann','userid':5001}]");
        write(dir, "templates", "[{'Id':701,'Name':'Spring card','Title':'Spring card','ResType':80028}]");
        server = TestServer.start(dir);

        MainActivity main = startMain();
        tap(main.findViewById(R.id.main_tab_video_layout));
        assertTrue(waitFor(() -> first(main.getWindow().getDecorView(), RecyclerView.class) != null
                && first(main.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 3));
        RecyclerView feed = laidOut(first(main.getWindow().getDecorView(), RecyclerView.class));
        signedIn(main, 5001, "S-ann");
        tap(feed.getChildAt(0));
        AppVideoDetailVerticalActivity detail = follow(AppVideoDetailVerticalActivity.class);
        // the detail loads its videos on a worker thread; the first page starts a moment after it shows
        assertTrue(waitFor(() -> first(detail.getWindow().getDecorView(), VideoDetailView.class) != null));
        ShadowLooper.idleMainLooper(AbsVideoDetailActivityContainer.PLAY_DELAY, TimeUnit.MILLISECONDS);
        return detail;
    }

    /** Back from the detail to the feed, and its first video opened again. */
    private View reopened(AppVideoDetailVerticalActivity detail) throws Exception {
        detail.finish();
        backHome();
        tap(laidOut(first(home.get().getWindow().getDecorView(), RecyclerView.class)).getChildAt(0));
        AppVideoDetailVerticalActivity again = follow(AppVideoDetailVerticalActivity.class);
        assertTrue(waitFor(() -> first(again.getWindow().getDecorView(), VideoDetailView.class) != null));
        ShadowLooper.idleMainLooper(AbsVideoDetailActivityContainer.PLAY_DELAY, TimeUnit.MILLISECONDS);
        return again.getWindow().getDecorView();
    }

    @Test
    public void aCommentPostedOnAVideoIsListedAndCounted() throws Exception {
        AppVideoDetailVerticalActivity detail = openFirstVideo();
        View screen = detail.getWindow().getDecorView();
        // the video's own counts (the data folder holds its last two comments)
        assertTrue(waitFor(() -> "8".equals(text(screen.findViewById(R.id.tv_comment_statistics)))));
        assertEquals("12", text(screen.findViewById(R.id.tv_upvote_statistics)));
        assertEquals("Bo", text(screen.findViewById(R.id.tv_video_publisher)));
        assertEquals("Waves at first light", text(screen.findViewById(R.id.tv_video_desc)));

        tap(screen.findViewById(R.id.box_comment_statistics_rl));
        VideoDetailView video = first(screen, VideoDetailView.class);
        View popup = video.getCommentHandler().commentInput.getRootView();
        RecyclerView list = (RecyclerView) popup.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("so calm", ((CommentAdapter) list.getAdapter()).getItem(0).content);
        assertTrue(seen(popup, "video-comments").containsAll(Arrays.asList("Bo", "so calm", "first light")));

        video.getCommentHandler().commentInput.setText("lovely colours");
        tap(popup.findViewById(R.id.btn_comment_send)); // the first tap asks for the user's relation
        waitFor(() -> false);
        tap(popup.findViewById(R.id.btn_comment_send));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("lovely colours", ((CommentAdapter) list.getAdapter()).getItem(0).content);
        assertEquals("Ann", ((CommentAdapter) list.getAdapter()).getItem(0).nickName);
        assertEquals("3", text(popup.findViewById(R.id.tv_comment_total)));
        assertEquals("3", text(screen.findViewById(R.id.tv_comment_statistics)));
        // opened again, the video counts one comment more than before
        View again = reopened(detail);
        assertTrue(waitFor(() -> "9".equals(text(again.findViewById(R.id.tv_comment_statistics)))));
        assertEquals(9, server.data.find("videos", "ResId", 1001).getIntValue("CommentNum"));
        // the user deletes it there (long press, 删除): one less than the stored count, also opened again
        tap(again.findViewById(R.id.box_comment_statistics_rl));
        RecyclerView listAgain = (RecyclerView) first(again, VideoDetailView.class).getCommentHandler().commentInput.getRootView().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> listAgain.getAdapter().getItemCount() == 3));
        laidOut(listAgain).getChildAt(0).performLongClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.video_detail_delete));
        assertTrue(waitFor(() -> server.data.find("videos", "ResId", 1001).getIntValue("CommentNum") == 8));
        View third = reopened(detail);
        assertTrue(waitFor(() -> "8".equals(text(third.findViewById(R.id.tv_comment_statistics)))));

        JSONArray messages = read(dir, "messages");
        assertEquals(1, messages.size());
        assertEquals(7, messages.getJSONObject(0).getLongValue("touid"));
        assertEquals("lovely colours", messages.getJSONObject(0).getString("messagecontent"));
    }

    @Test
    public void aVideoMadeWithADiyTemplateOpensItsMakeScreen() throws Exception {
        AppVideoDetailVerticalActivity detail = openFirstVideo();
        View diy = first(detail.getWindow().getDecorView(), VideoDetailView.class).findViewById(R.id.video_detail_diy_rl);
        assertTrue(waitFor(() -> diy.getVisibility() == View.VISIBLE));
        tap(diy);
        DiyMakeActivity make = follow(DiyMakeActivity.class);
        assertTrue(waitFor(() -> texts(make.getWindow().getDecorView()).containsAll(Arrays.asList("Spring card",
                make.getString(R.string.diy_make_template_id, "701")))));
    }

    @Test
    public void theDetailPlaysTheServedVideosFile() throws Exception {
        // a new process: an earlier test's consent to mobile data is kept in a static
        VideoDetailView.mobileDataAllowed = false;
        AppVideoDetailVerticalActivity detail = openFirstVideo();
        View screen = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> "Bo".equals(text(screen.findViewById(R.id.tv_video_publisher)))));
        // the page starts a moment after it shows (the container's PLAY_DELAY): then its player takes taps
        assertTrue(waitFor(() -> first(screen, VideoPlayerView.class) != null
                && ReflectionHelpers.getField(first(screen, VideoPlayerView.class), "clickListener") != null));
        // not on Wi-Fi: the video waits for the play tap, and the user agrees to play over mobile data
        tap(first(screen, VideoDetailView.class).findViewById(R.id.iv_videoplayer_btn_play));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.video_detail_donsum_flow_dialog_submit));
        assertEquals(files + "sea.mp4", VideoPlayerManager.getInstance().getVideoUrl());

        // swiped up, the next video plays as its page opens
        ((RecyclerView) screen.findViewById(R.id.view_video_rv)).smoothScrollToPosition(1);
        assertTrue(waitFor(() -> (files + "city.mp4").equals(VideoPlayerManager.getInstance().getVideoUrl())));
        // it has no likes yet: its like label says so in the words of the page (评论, 打赏, 分享, 下载)
        assertTrue(seen(screen, "video-detail-next").containsAll(Arrays.asList("点赞", "评论", "打赏", "分享")));
    }

    @Test
    public void aLikeIsCountedAndKept() throws Exception {
        AppVideoDetailVerticalActivity detail = openFirstVideo();
        View screen = detail.getWindow().getDecorView();
        // the page has asked for the user's relation to the video (the like waits for it)
        assertTrue(waitFor(() -> first(screen, VideoDetailView.class) != null
                && ReflectionHelpers.<Boolean>getField(first(screen, VideoDetailView.class), "videoDetailLoaded")));
        assertTrue(seen(screen, "video-detail").containsAll(Arrays.asList("12", "8", "下载", "设为桌面", "设为锁屏")));
        for (int id : new int[]{R.id.box_upvote_statistics_rl, R.id.box_comment_statistics_rl, R.id.btn_dl_state,
                R.id.video_detail_desktop_rl, R.id.iv_videoplayer_btn_play}) {
            assertTrue(screen.findViewById(id).getHeight() > 0);
        }
        tap(screen.findViewById(R.id.box_upvote_statistics_rl));
        assertTrue(waitFor(() -> "13".equals(text(screen.findViewById(R.id.tv_upvote_statistics)))));
        // and kept: opened again, the video has one like more than before
        View again = reopened(detail);
        assertTrue(waitFor(() -> "13".equals(text(again.findViewById(R.id.tv_upvote_statistics)))));
        assertEquals(13, server.data.find("videos", "ResId", 1001).getIntValue("Dignum"));
        JSONArray likes = read(dir, "likes");
        assertEquals(1, likes.size());
        assertEquals(5001, likes.getJSONObject(0).getLongValue("uid"));
        assertEquals("1001", likes.getJSONObject(0).getString("poid"));
        // taken back there: one less than the stored count, also opened again
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(first(again, VideoDetailView.class), "videoDetailLoaded")));
        tap(again.findViewById(R.id.box_upvote_statistics_rl));
        assertTrue(waitFor(() -> "12".equals(text(again.findViewById(R.id.tv_upvote_statistics)))));
        assertTrue(waitFor(() -> server.data.find("videos", "ResId", 1001).getIntValue("Dignum") == 12));
        View third = reopened(detail);
        assertTrue(waitFor(() -> "12".equals(text(third.findViewById(R.id.tv_upvote_statistics)))));
    }

    @Test
    public void aClosedDetailsPlayerIsNoLongerKeptByTheEventBus() throws Exception {
        AppVideoDetailVerticalActivity detail = openFirstVideo();
        detail.finish();
        backHome();
        // opened again and closed (destroyed) this time
        tap(laidOut(first(home.get().getWindow().getDecorView(), RecyclerView.class)).getChildAt(0));
        ActivityController<AppVideoDetailVerticalActivity> page = Robolectric.buildActivity(AppVideoDetailVerticalActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(waitFor(() -> first(page.get().getWindow().getDecorView(), VideoPlayerView.class) != null));
        VideoPlayerView player = first(page.get().getWindow().getDecorView(), VideoPlayerView.class);
        page.pause().stop().destroy();
        Map<String, List<?>> listeners = ReflectionHelpers.getField(EventBus.getInstance(), "listeners");
        assertFalse(listeners.get("event_sound_switcher_changed").contains(player));
    }
}
