/*
 * Drives the app through its video entrances using JSON files written into the rule's folder. Each
 * test writes its files, calls data.start, opens MainActivity and follows taps from screen to
 * screen, then checks what is listed, in what order, and where views sit. entrance does the shared
 * path: it writes the videos and collections, opens the wallpaper tab's video flow and taps an
 * entrance word. open then turns the next started intent into a running activity. The PageView
 * counts and tag orders are chosen so each expected order differs from the file order.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.fragment.WallpaperVideoFragment;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videopaperserver.UserSteps;

/**
 * The entrances at the head of the wallpaper tab's video flow against the stand-in: the rank
 * list (hottest first) and the collections, whose "more" lists a collection's videos; and the
 * video that the server names for a first start.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEntrancesTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own instance and
     * its own getRoot folder for the JSON files.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    /** Starts the program on the data, opens the video flow and taps one of its head entrances. */
    private Activity entrance(int word) throws Exception {
        File dir = data.getRoot();
        // By PageView the file order is Sea waves 5, City night 70, Lake 1, Forest 20, so hottest
        // first gives City night, Forest, Sea waves, Lake. Forest alone has NickName Ann, which is
        // how the detail screen is identified later.
        write(dir, "videos", "[{'Index':9,'Count':16,'ResId':101,'ResName':'Sea waves','ResType':1,'PageView':5,'IconUrl':'/files/101.jpg'},"
                + "{'Index':9,'Count':16,'ResId':102,'ResName':'City night','ResType':1,'PageView':70,'IconUrl':'/files/102.jpg'},"
                + "{'Index':9,'Count':16,'ResId':104,'ResName':'Lake','ResType':1,'PageView':1,'IconUrl':'/files/104.jpg'},"
                + "{'Index':9,'Count':16,'ResId':103,'ResName':'Forest','ResType':1,'PageView':20,'NickName':'Ann','IconUrl':'/files/103.jpg'}]");
        // Calm videos tags Forest before Sea waves, the reverse of the videos file, so the More
        // list shows that it keeps tag order. Of these two collections, the list is expected to
        // hold one row.
        write(dir, "collections", "[{'Id':81,'Subtitle':'Calm videos','ModelType':71,'Tags':[{'Id':103,'Name':'Forest'},{'Id':101,'Name':'Sea waves'}]},"
                + "{'Id':82,'Subtitle':'QQ skins','ModelType':80026,'Tags':[{'Id':11,'Name':'QQ skin'}]}]");
        data.start();
        MainActivity main = startMain();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG);
        tapText(tab.getView(), tab.getString(R.string.wallpaper_tab_video));
        Fragment flow = page(main, WallpaperVideoFragment.class);
        // The returned list is unused here. The call comes before the entrance tap so the flow has
        // loaded its items first.
        loadedItems(flow);
        tapText(flow.getView(), flow.getString(word));
        return open();
    }

    /**
     * Robolectric records started intents instead of launching them. This takes the latest one,
     * loads its target class by name and builds that activity with the same intent; setup runs it
     * up to resumed. If nothing was started, next is null and this throws a NullPointerException.
     */
    private static Activity open() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            // open declares no checked exception, so a missing class is rethrown as an
            // AssertionError, which fails the test.
            throw new AssertionError(e);
        }
    }

    private static List<String> names(List<Object> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((MediaItem) item).resName);
        }
        return names;
    }

    @Test
    public void rankListsTheVideosHottestFirst() throws Exception {
        Activity rank = entrance(R.string.wallpaper_entrance_rank);
        View list = rank.getWindow().getDecorView();
        waitFor(() -> !items(list).isEmpty());
        // the three hottest share the head row (the first item), the others follow
        List<Object> items = items(list);
        // The head row carries the three hottest: PageView 70, 20 and 5 give City night, Forest,
        // Sea waves. Its subItems are copied into an ArrayList to fit names' List<Object>
        // parameter.
        assertEquals(Arrays.asList("City night", "Forest", "Sea waves"), names(new ArrayList<>(((MediaItem) items.get(0)).subItems)));
        // Four videos make two items: the head row, named after City night, and Lake (PageView 1),
        // the one video left after the top three.
        assertEquals(Arrays.asList("City night", "Lake"), names(items));
        // the back control beside the title on top; the head row, and the next row's cover starting on the first screen
        assertEquals(rank.getString(R.string.rank_title_video), seen(list, "video-rank").get(0));
        View back = rank.findViewById(R.id.iv_back);
        assertTrue(back.getHeight() > 0 && back.getWidth() < back.getHeight() * 2 && back.getBottom() <= rank.findViewById(R.id.tab_home).getTop());
        RecyclerView rows = laidOut(first(list, RecyclerView.class));
        RecyclerView.ViewHolder next = rows.findViewHolderForAdapterPosition(1);
        // Position 1 is the Lake row; it must be bound, have a cover with height, and start above
        // the list's bottom edge.
        assertTrue(next != null && next.itemView.findViewById(R.id.iv_wallpaper_thumb).getHeight() > 0 && next.itemView.getTop() < rows.getHeight());
        // the head row, laid out with its covers, opens the tapped video's detail
        int[] left = new int[2];
        int[] right = new int[2];
        list.findViewById(R.id.iv_rank1).getLocationInWindow(left);
        list.findViewById(R.id.iv_rank3).getLocationInWindow(right);
        // the three covers side by side
        assertTrue(left[1] == right[1] && left[0] < right[0] && list.findViewById(R.id.iv_rank3).getWidth() < rows.getWidth() / 2
                && list.findViewById(R.id.iv_rank1).isShown() && list.findViewById(R.id.iv_rank1).getHeight() > 0);
        // The middle cover is the second hottest, Forest, the only video with NickName Ann, so the
        // publisher check proves the tap opened it.
        tap(list.findViewById(R.id.iv_rank2));
        View detail = follow(AppVideoDetailVerticalActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> "Ann".equals(text(detail.findViewById(R.id.tv_video_publisher)))));
    }

    @Test
    public void collectionListOpensACollectionsVideos() throws Exception {
        Activity collections = entrance(R.string.wallpaper_entrance_collection);
        View view = collections.getWindow().getDecorView();
        // the title bar on top, then each collection under its name
        assertTrue(waitFor(() -> onScreen(collections, "Calm videos")));
        assertTrue(collections.findViewById(R.id.toolbar).getBottom() <= collections.findViewById(R.id.swipe_refresh_layout).getTop());
        assertEquals(1, items(view).size());
        tapText(view, collections.getString(R.string.section_more));
        View videos = open().getWindow().getDecorView();
        waitFor(() -> items(videos).size() == 2);
        assertEquals(Arrays.asList("Forest", "Sea waves"), names(items(videos)));
        // under the collection's name, each row is mostly its cover, both rows on the first screen
        assertTrue(seen(videos, "video-collection").contains("Calm videos"));
        RecyclerView rows = first(videos, RecyclerView.class);
        for (int i = 0; i < 2; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // The cover takes more than half the row's height and the row ends within the list.
            // The bound 2 matches the collection's two tags.
            assertTrue(row.findViewById(R.id.iv_wallpaper_thumb).getHeight() > row.getHeight() / 2 && row.getBottom() <= rows.getHeight());
        }
    }

    @Test
    public void aFirstStartSentToAVideoOpensThatVideo() throws Exception {
        File dir = data.getRoot();
        write(dir, "videos", "[{'Index':9,'Count':16,'ResId':101,'ResName':'Sea waves','ResType':1,'PageView':5,'IconUrl':'/files/101.jpg'},"
                + "{'Index':9,'Count':16,'ResId':103,'ResName':'Forest','ResType':1,'PageView':20,'NickName':'Ann','IconUrl':'/files/103.jpg'}]");
        // The dispatch entry names ResId 103, Forest, whose NickName Ann the detail check below
        // reads.
        write(dir, "dispatch", "[{'Channel':'','DispatchType':1,'ResId':'103'}]");
        data.start();
        // The flag is set to false after data.start and before startMain, so it is in place when
        // the main screen first runs.
        AppPreferences.getInstance().setChannelRecommendDispatchDetected(false);
        MainActivity main = startMain();
        tapText(main.findViewById(R.id.user_info_collection_view), main.getString(R.string.user_info_collection_skip));
        View detail = follow(AppVideoDetailVerticalActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> "Ann".equals(text(detail.findViewById(R.id.tv_video_publisher)))));
    }
}
