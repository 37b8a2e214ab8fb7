/*
 * Drives the app through Robolectric as a user would, against a content server started on the
 * test's temporary folder. Three videos listed in a written videos.json are each downloaded from
 * their detail screen, then picked into the playlist from the downloads screen. The test then
 * checks the playlist rows, the order PlayManager hands out files, that a removed entry is
 * skipped, and the layout of the subscribe screen a push link opens. The Data rule supplies the
 * folder and server and restores the app's statics; stop() clears what outlives the test in the
 * same JVM.
 */
package nordaria.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.MyPlayListActivity;
import com.dalneno.videopaper.activity.MySubscribeActivity;
import com.dalneno.videopaper.activity.UriDispatchActivity;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.model.PlaylistDao;
import com.dalneno.videopaper.widget.FastSettingDialog;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

import nordaria.data.SubscribeUserStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Three videos downloaded from their details are offered below the playlist; picked from the
 * downloads, they join it in the order picked and the wallpaper plays them in that order; a video
 * the user takes out of the playlist is no longer played.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistPlayTest {
    /**
     * The ResIds written into videos.json. A video's index here also fixes its file size, 1000 ×
     * (index + 1) bytes, and stop() cleans up by this list.
     */
    private static final List<String> IDS = Arrays.asList("2101", "2102", "2103");

    @Rule
    public Data data = new Data();

    @After
    public void stop() {
        // the downloads, the stored records and the playlist outlive this test: leave them as found
        dropDownloads(data.server.getUrl(), IDS.toArray(new String[0]));
        for (String id : IDS) {
            new PlaylistDao().deleteByVideoId(id);
        }
        PlayManager.reset();
    }

    @Test
    public void downloadedVideosPickedIntoThePlaylistPlayInOrderAndARemovedOneIsNoLongerPlayed() throws Exception {
        File dir = data.getRoot();
        // Starts the server on the JVM's shared port; the preview and download URLs point at
        // /files/ on it, where the mp4s below are written.
        String files = data.start().getUrl() + "/files/";
        write(dir, "videos", "[{'ResId':2101,'ResName':'Dawn','ResType':1,'PandaUid':7,'NickName':'Bo','IconUrl':'" + files + "1.jpg',"
                + "'PreviewUrl':'" + files + "1.mp4','DownloadUrl':'" + files + "1.mp4','CreateTime':3},"
                + "{'ResId':2102,'ResName':'Noon','ResType':1,'PandaUid':7,'NickName':'Bo','IconUrl':'" + files + "2.jpg',"
                + "'PreviewUrl':'" + files + "2.mp4','DownloadUrl':'" + files + "2.mp4','CreateTime':2},"
                + "{'ResId':2103,'ResName':'Dusk','ResType':1,'PandaUid':7,'NickName':'Bo','IconUrl':'" + files + "3.jpg',"
                + "'PreviewUrl':'" + files + "3.mp4','DownloadUrl':'" + files + "3.mp4','CreateTime':1}]");
        new File(dir, "files").mkdirs();
        for (int i = 1; i <= 3; i++) {
            // Sizes 1000, 2000 and 3000 bytes differ, so a downloaded file's length later shows
            // which video it is and that it arrived whole.
            Files.write(new File(dir, "files/" + i + ".mp4").toPath(), new byte[1000 * i]);
        }
        // Granted before any screen starts, so the storage permission check on the download path
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // each video downloaded from its detail
        MainActivity main = startMain();
        tap(main.findViewById(R.id.main_tab_video_layout));
        // The feed must first hold all three videos; waitFor gives up after about 200 rounds and
        // the assert fails.
        assertTrue(waitFor(() -> first(main.getWindow().getDecorView(), RecyclerView.class) != null
                && first(main.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 3));
        for (int i = 0; i < 3; i++) {
            // The feed is looked up again each round and laid out phone-sized;
            // findViewHolderForAdapterPosition only finds rows that exist as views, hence scroll,
            // then lay out again.
            RecyclerView feed = laidOut(first(main.getWindow().getDecorView(), RecyclerView.class));
            feed.scrollToPosition(i);
            tap(laidOut(feed).findViewHolderForAdapterPosition(i).itemView);
            AppVideoDetailVerticalActivity detail = follow(AppVideoDetailVerticalActivity.class);
            View screen = detail.getWindow().getDecorView();
            // The detail has loaded its data once the publisher shows; only then is the download
            // button tapped.
            assertTrue(waitFor(() -> "Bo".equals(text(screen.findViewById(R.id.tv_video_publisher)))));
            tap(screen.findViewById(R.id.btn_dl_state));
            // startMain resets the static downloadTipAccepted, so only the first download asks
            // about mobile data; once agreed it holds for the rest of the test.
            if (i == 0) {
                // not on Wi-Fi: the user agrees to download over mobile data, once
                tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.video_detail_circle_play_dialog_putin));
            }
            String id = IDS.get(i);
            // fetched, and stored among the downloads (the downloader's worker thread stores it)
            assertTrue(waitFor(() -> new File(NativeHelper.getResourceDir(false), id + ".mp4").length() == 1000 * (IDS.indexOf(id) + 1)
                    && SubscribeUserStore.getInstance().findById(id) != null));
            // Closing the detail lets the next round open a fresh one from the feed.
            detail.finish();
        }

        // the playlist, from the video tab's quick settings: empty, the downloads offered below it
        tap(main.findViewById(R.id.iv_float_btn_open_setting));
        // Every dialog shown so far is listed, including the dismissed mobile-data one; only a
        // FastSettingDialog that is still showing gets the tap.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FastSettingDialog && dialog.isShowing()) {
                tap(dialog.findViewById(R.id.element_setting_playlist));
            }
        }
        MyPlayListActivity playlist = follow(MyPlayListActivity.class);
        ListView list = (ListView) playlist.findViewById(R.id.my_play_list_lv);
        assertEquals(0, list.getAdapter().getCount());
        ViewGroup offered = (ViewGroup) playlist.findViewById(R.id.ll_image_container);
        // With three downloads, the offered container's third child must be visible; tapping its
        // first child starts the picker for a result.
        assertEquals(View.VISIBLE, offered.getChildAt(2).getVisibility());
        tap(offered.getChildAt(0));

        // the downloads to pick from: Dusk, Dawn, Noon in that order, then save
        Intent pick = shadowOf(playlist).getNextStartedActivityForResult().intent;
        // Built by hand from the captured intent instead of follow, because its result has to be
        // passed back with receiveResult below.
        assertEquals(MyDownloadActivity.class.getName(), pick.getComponent().getClassName());
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class, pick).setup().get();
        RecyclerView videos = downloads.currentFragment.getView().findViewById(R.id.recycler_view);
        MySubscribeAdapter downloaded = (MySubscribeAdapter) videos.getAdapter();
        // The adapter's order is not the pick order, so each title is looked up by position.
        assertTrue(waitFor(() -> titles(downloaded).containsAll(Arrays.asList("Dusk", "Dawn", "Noon"))));
        // laid out on the screen: every row of the grid, the first whole
        seen(downloads.getWindow().getDecorView(), "pick-for-playlist");
        // Every item has a child view, so the whole grid is laid out without recycling, and the
        // first row ends within the list's height.
        assertEquals(downloaded.getItemCount(), videos.getChildCount());
        assertTrue(videos.getChildAt(0).getBottom() <= videos.getHeight());
        for (String title : Arrays.asList("Dusk", "Dawn", "Noon")) {
            int at = titles(downloaded).indexOf(title);
            videos.scrollToPosition(at);
            tap(laidOut(videos).findViewHolderForAdapterPosition(at).itemView);
        }
        // Picking mode's confirm button is this id; it must finish the screen with its result set.
        tap(downloads.findViewById(R.id.tv_my_download_do_delete));
        assertTrue(downloads.isFinishing());
        // The playlist screen gets the same request intent and the result code and data the
        // download screen set.
        shadowOf(playlist).receiveResult(pick, shadowOf(downloads).getResultCode(), shadowOf(downloads).getResultIntent());

        // The rows follow the pick order, not the feed order.
        assertEquals(Arrays.asList("Dusk", "Dawn", "Noon"), shown(list));
        assertTrue(seen(playlist.getWindow().getDecorView(), "playlist").containsAll(Arrays.asList("Dusk", "Dawn", "Noon")));
        // the wallpaper plays them in that order, each next one the following file
        List<String> order = Arrays.asList("2103.mp4", "2101.mp4", "2102.mp4");
        // The rotation may start anywhere, so the first file is located in order and the next
        // three must follow cyclically. If it is 2101.mp4, then at = 1 and the files expected are
        // order[2], order[0] and order[1]: 2102, 2103, 2101.
        int at = order.indexOf(new File(PlayManager.getInstance().getNextUrl(true)).getName());
        for (int i = 1; i <= 3; i++) {
            assertEquals(order.get((at + i) % 3), new File(PlayManager.getInstance().getNextUrl(true)).getName());
        }

        // Dawn taken out: not played any more
        list.performItemClick(null, 1, 1);
        // Row 1 is Dawn; clicking it takes Dawn out.
        assertEquals(Arrays.asList("Dusk", "Noon"), shown(list));
        // Four calls are more than the two files left, so even after wrapping around the cycle,
        // 2101.mp4 must not come back.
        for (int i = 0; i < 4; i++) {
            assertTrue(!new File(PlayManager.getInstance().getNextUrl(true)).getName().equals("2101.mp4"));
        }

        // a push tap opens 我的订阅: the playlist's head (title, 开启壁纸轮播 and its switch), its videos, the downloads offered below
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // The dispatch screen starts MainActivity, which starts the subscribe screen; follow takes
        // them from the started-activity queue in that order.
        Robolectric.buildActivity(UriDispatchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("videopaperpush20170512://{'act':'intent.my.subscribActivity','resId':'','type':1}"))).setup();
        follow(MainActivity.class);
        MySubscribeActivity subscribe = follow(MySubscribeActivity.class);
        RecyclerView rows = laidOut((RecyclerView) subscribe.findViewById(R.id.recycler_view));
        List<String> seen = seen(subscribe.getWindow().getDecorView(), "my-subscribe");
        // The selected-playlist title must come before the open-carousel label in draw order; the
        // list printed on failure shows what was seen.
        assertTrue(seen.toString(), seen.indexOf(subscribe.getString(R.string.playlist_selected)) < seen.indexOf(subscribe.getString(R.string.playlist_open))
                && seen.contains(subscribe.getString(R.string.playlist_recommend_download)));
        // The first row takes under a third of the list height and the second starts in its upper
        // half, so the header is compact. The toggle's top also sits above the circle title's
        // bottom.
        assertTrue(rows.getChildAt(0).getHeight() < rows.getHeight() / 3 && rows.getChildAt(1).getTop() < rows.getHeight() / 2
                && subscribe.findViewById(R.id.ll_my_down_toggle).getTop() < subscribe.findViewById(R.id.ll_my_down_circle_title).getBottom());
    }

    /**
     * Titles in adapter order, read from each item's videoTitle.
     */
    private static List<String> titles(MySubscribeAdapter list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            titles.add(list.getItem(i).videoTitle);
        }
        return titles;
    }

    /**
     * The ListView's items as strings, in row order.
     */
    private static List<String> shown(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add((String) list.getAdapter().getItem(i));
        }
        return titles;
    }
}
