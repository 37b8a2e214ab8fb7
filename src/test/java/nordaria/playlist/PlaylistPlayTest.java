package nordaria.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MyPlayListActivity;
import com.dalneno.videopaper.model.PlaylistDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A fresh install with three cached videos in the playlist plays them in order; a video the user
 * takes out on the playlist screen is no longer played.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void freshPlaylistPlaysInOrderAndARemovedVideoIsNoLongerPlayed() throws Exception {
        ArrayList<WallpaperItem> videos = new ArrayList<>();
        List<String> files = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File file = folder.newFile("v" + i + ".mp4");
            WallpaperItem item = new WallpaperItem();
            item.videoId = "v" + i;
            item.videoTitle = "Video " + i;
            item.videoUrl = "http://127.0.0.1/v" + i + ".mp4";
            item.identifier = file.getAbsolutePath();
            files.add(file.getAbsolutePath());
            new PlaylistDao().insertAll(new ArrayList<>(java.util.Collections.singletonList(item)));
            Thread.sleep(5);
            videos.add(item);
        }

        PlayManager.reset();
        List<String> played = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            played.add(PlayManager.getInstance().getNextUrl(true));
        }
        assertEquals(java.util.Arrays.asList(files.get(1), files.get(2), files.get(0)), played);

        MyPlayListActivity screen = Robolectric.buildActivity(MyPlayListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.my_play_list_lv);
        list.performItemClick((View) null, 1, 1);
        for (int i = 0; i < 4; i++) {
            assertFalse(files.get(1).equals(PlayManager.getInstance().getNextUrl(true)));
        }
    }
}
