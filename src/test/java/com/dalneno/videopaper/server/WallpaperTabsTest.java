/*
 * Checks the wallpaper tab's sub-tabs, and the screens behind their entrances, against JSON files
 * written into the rule's folder, one kind of item per file name. Each test writes its files,
 * starts the data and opens MainActivity. It then taps a sub-tab or entrance by its text and
 * follows each started activity, reading back the listed items, names and on-screen text. shown
 * pairs a sub-tab tap with that sub-tab fragment's loaded items. The set tests go on to the buy
 * button: it should open the downloads page when the set's wallpaper is already saved, and show a
 * failure toast when the set's archive is cut short.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.fragment.CombinedFragment;
import com.dalneno.videopaper.fragment.WallpaperForegroundFragment;
import com.dalneno.videopaper.fragment.WallpaperQQWechatFragment;
import com.dalneno.videopaper.fragment.WallpaperStaticFragment;
import com.dalneno.videopaper.fragment.WallpaperVideoFragment;
import com.dalneno.videopaper.fragment.WallpaperWXCircleCoverFragment;
import com.dalneno.videopaper.wallpaper.WallpaperCollectionListActivity;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverCommonListActivity;
import com.dalneno.videopaper.wallpaper.combined.FPCombinedDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticRankListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nordaria.data.SubscribeUserStore;
import nordaria.flow.CircleCoverFlowItem;
import nordaria.flow.CombinedFlowItem;
import nordaria.flow.ForegroundFlowItem;
import nordaria.flow.LiveFlowItem;
import nordaria.flow.MixedFlowItem;
import nordaria.flow.StaticFlowItem;
import videopaperserver.ContentServer;
import videopaperserver.UserSteps;

/**
 * The wallpaper tab (the one the program opens on) against the stand-in: each sub-tab's info
 * flow lists its kind of the data folder's wallpapers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTabsTest {
    /**
     * JUnit builds a new test object per method, so each test gets its own instance. Its start
     * returns the ContentServer whose URL the set tests use.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void staticTabShowsItsWallpapersUnderFourLabelledEntrances() throws Exception {
        File dir = data.getRoot();
        // Only Mountain is VipFree, so the VIP-free list shows it without Lake. Lake's PageView 9
        // beats Mountain's 5, so Lake is the rank list's row 0, and the detail opened from that
        // row shows Lake.
        write(dir, "statics", "[{'Index':9,'Count':16,'ResId':21,'Name':'Mountain','PageView':5,'VipFree':1},{'Index':9,'Count':16,'ResId':22,'Name':'Lake','PageView':9}]");
        // The tags list Lake before Mountain, the reverse of the statics file; the More list must
        // keep this order.
        write(dir, "collections", "[{'Id':5,'Subtitle':'Calm pictures','ResType':2,'Tags':[{'Id':22,'Name':'Lake'},{'Id':21,'Name':'Mountain'}]}]");
        data.start();
        MainActivity main = startMain();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG);
        tapText(tab.getView(), tab.getString(R.string.wallpaper_tab_static));
        // the first screen: the entrances' words, then the wallpapers with their names
        assertTrue(waitFor(() -> onScreen(main, "Mountain") && onScreen(main, "Lake")));
        for (int word : new int[]{R.string.wallpaper_entrance_vip_free, R.string.wallpaper_entrance_preferential,
                R.string.wallpaper_entrance_rank, R.string.wallpaper_entrance_collection}) {
            assertTrue(onScreen(main, main.getString(word)));
        }
        // VIP free lists the VIP-free one under its name
        tapText(page(main, WallpaperStaticFragment.class).getView(), main.getString(R.string.wallpaper_entrance_vip_free));
        StaticWallpaperCommonListActivity free = follow(StaticWallpaperCommonListActivity.class);
        assertTrue(waitFor(() -> onScreen(free, "Mountain")));
        // Lake must not be among what seen reports for this screen under the key static-vip-free.
        assertTrue(!seen(free.getWindow().getDecorView(), "static-vip-free").contains("Lake"));
        free.finish();
        // the rank list opens under its title bar and lists the statics, hottest first: a tap opens that one's detail
        tapText(page(main, WallpaperStaticFragment.class).getView(), main.getString(R.string.wallpaper_entrance_rank));
        StaticRankListActivity rank = follow(StaticRankListActivity.class);
        RecyclerView list = rank.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(seen(rank.getWindow().getDecorView(), "static-rank").contains(rank.getString(R.string.rank_title_static)));
        tapRow(list, 0);
        StaticWallpaperMultiDetailActivity detail = follow(StaticWallpaperMultiDetailActivity.class);
        assertTrue(waitFor(() -> onScreen(detail, "Lake")));
        // the rank's back closes it
        tap(first(rank.findViewById(R.id.toolbar), ImageButton.class));
        // This is checked right after the tap: finish marks the activity as finishing at once,
        // before it is destroyed.
        assertTrue(rank.isFinishing());
        // the collections entrance: a collection's More lists that collection's statics, in its order
        tapText(page(main, WallpaperStaticFragment.class).getView(), main.getString(R.string.wallpaper_entrance_collection));
        WallpaperCollectionListActivity collections = follow(WallpaperCollectionListActivity.class);
        assertTrue(waitFor(() -> onScreen(collections, "Calm pictures")));
        tapText(collections.getWindow().getDecorView(), collections.getString(R.string.section_more));
        StaticWallpaperCommonListActivity more = follow(StaticWallpaperCommonListActivity.class);
        // The wait is for exactly two items, so the order check below reads the complete list.
        assertTrue(waitFor(() -> items(more.getWindow().getDecorView()).size() == 2));
        List<String> inMore = new ArrayList<>();
        for (Object o : items(more.getWindow().getDecorView())) {
            inMore.add(((WallpaperStaticBean) o).name);
        }
        assertEquals(Arrays.asList("Lake", "Mountain"), inMore);
        assertTrue(seen(more.getWindow().getDecorView(), "static-collection-more").contains("Calm pictures"));
    }

    @Test
    public void eachSubTabListsItsWallpapers() throws Exception {
        // Each sub-tab has its own file and no two entries share a name, so the combined list
        // shows which tab listed what. Floats carry Title rather than Name, which is read back
        // from foregroundBean.title.
        File dir = data.getRoot();
        write(dir, "qqwechat", "[{'Index':9,'Count':16,'ResId':11,'Name':'QQ skin'},{'Index':9,'Count':16,'ResId':12,'Name':'WeChat skin'}]");
        write(dir, "floats", "[{'Index':9,'Count':16,'Title':'Petals'}]");
        write(dir, "statics", "[{'Index':9,'Count':16,'ResId':21,'Name':'Mountain'},{'Index':9,'Count':16,'ResId':22,'Name':'Lake'}]");
        write(dir, "videos", "[{'Index':9,'Count':16,'ResId':101,'ResName':'Sea waves','ResType':1}]");
        write(dir, "covers", "[{'Index':9,'Count':16,'ResId':31,'Name':'Sunrise cover'}]");
        // Set 41 holds one wallpaper, Night video (ResId 42). The sub-tab lists the set under its
        // own name, Night set, while the detail screen shows the wallpaper's name.
        write(dir, "combos", "[{'Index':9,'Count':16,'ResId':41,'ResName':'Night set','ResType':5,'ResModelList':[{'ResId':42,'ResName':'Night video','ResType':1}]}]");
        data.start();
        MainActivity main = startMain();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG);

        // names grows in the order the sub-tabs are tapped. Each loop casts items to the flow item
        // type that sub-tab is expected to list, so a wrong type fails with a ClassCastException.
        List<String> names = new ArrayList<>();
        for (Object o : shown(tab, R.string.wallpaper_tab_qqwechat, WallpaperQQWechatFragment.class)) {
            names.add(((MixedFlowItem) o).qqWechatBean.name);
        }
        for (Object o : shown(tab, R.string.wallpaper_tab_foreground, WallpaperForegroundFragment.class)) {
            names.add(((ForegroundFlowItem) o).foregroundBean.title);
        }
        for (Object o : shown(tab, R.string.wallpaper_tab_static, WallpaperStaticFragment.class)) {
            names.add(((StaticFlowItem) o).staticBean.name);
        }
        for (Object o : shown(tab, R.string.wallpaper_tab_video, WallpaperVideoFragment.class)) {
            names.add(((LiveFlowItem) o).liveBean.resName);
        }
        for (Object o : shown(tab, R.string.wallpaper_tab_wxcircle, WallpaperWXCircleCoverFragment.class)) {
            names.add(((CircleCoverFlowItem) o).circleCoverBean.name);
        }
        for (Object o : shown(tab, R.string.wallpaper_tab_combined, CombinedFragment.class)) {
            names.add(((CombinedFlowItem) o).model.getResName());
        }
        // There are eight names: two skins, one float, two statics, one video, one cover and one
        // set, in tapping order.
        assertEquals(Arrays.asList("QQ skin", "WeChat skin", "Petals", "Mountain", "Lake", "Sea waves",
                "Sunrise cover", "Night set"), names);
        // getChildAt(0) is the first laid-out card, which here is the only set.
        RecyclerView combos = laidOut(first(page(main, CombinedFragment.class).getView(), RecyclerView.class));
        // a tapped card opens the set: its wallpaper's name, the set's price and saving, the VIP word, the buy button
        tap(combos.getChildAt(0));
        FPCombinedDetailActivity set = follow(FPCombinedDetailActivity.class);
        // The combos file gives no price, so both amounts in the expected texts read 0.00. The
        // list must match exactly, in this order.
        assertEquals(Arrays.asList("Night video", "组合价 ￥0.00", "比单买省￥0.00", set.getString(R.string.wallpaper_detail_buy_vip),
                set.getString(R.string.fp_combine_detail_buy, 1)), seen(set.getWindow().getDecorView(), "combined-detail"));
    }

    @Test
    public void theCoverTabsPreferentialEntranceListsTheCovers() throws Exception {
        // Title is the string 31 and Name is Sunrise cover; the check below reads the bean's name
        // field.
        write(data.getRoot(), "covers", "[{'Index':9,'Count':16,'ResId':31,'Title':'31','Name':'Sunrise cover'}]");
        data.start();
        MainActivity main = startMain();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG);
        // Its items are not used; the call brings up the cover sub-tab so its entrance can be
        // tapped.
        shown(tab, R.string.wallpaper_tab_wxcircle, WallpaperWXCircleCoverFragment.class);
        tapText(page(main, WallpaperWXCircleCoverFragment.class).getView(), main.getString(R.string.wallpaper_entrance_preferential));
        WXCircleCoverCommonListActivity list = follow(WXCircleCoverCommonListActivity.class);
        // the list's cards are laid out and drawn with the cover they hold
        assertTrue(waitFor(() -> items(list.getWindow().getDecorView()).size() == 1));
        seen(list.getWindow().getDecorView(), "cover-preferential");
        assertEquals("Sunrise cover", ((WallpaperWXCircleCoverBean) items(list.getWindow().getDecorView()).get(0)).name);
    }

    @Test
    public void aFreeSetWhoseWallpapersAreAllSavedOpensTheDownloads() throws Exception {
        write(data.getRoot(), "combos", "[{'Index':9,'Count':16,'ResId':43,'ResName':'Day set','ResType':5,'Free':1,'ResModelList':[{'ResId':44,'ResName':'Day video','ResType':1}]}]");
        ContentServer server = data.start();
        // A WallpaperItem with videoId 44, the id of the set's only wallpaper, goes into
        // SubscribeUserStore before startMain. The set therefore opens with that wallpaper already
        // saved.
        WallpaperItem saved = new WallpaperItem();
        saved.videoId = "44";
        SubscribeUserStore.getInstance().add(saved);
        // the set's one wallpaper is saved already: its button opens the downloads, with nothing to fetch
        MainActivity main = startMain();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG);
        shown(tab, R.string.wallpaper_tab_combined, CombinedFragment.class);
        tap(laidOut(first(page(main, CombinedFragment.class).getView(), RecyclerView.class)).getChildAt(0));
        FPCombinedDetailActivity set = follow(FPCombinedDetailActivity.class);
        // With nothing left to fetch, the buy tap is expected to start MyDownloadActivity.
        tap(set.findViewById(R.id.tv_buy));
        follow(MyDownloadActivity.class);
        dropDownloads(server.getUrl(), "44");
    }

    @Test
    public void aFreeSetWhoseThemeArchiveBreaksOffSaysItsDownloadFailed() throws Exception {
        File dir = data.getRoot();
        // The server starts before any file is written here because the combo's DownloadUrl embeds
        // server.getUrl().
        ContentServer server = data.start();
        write(dir, "combos", "[{'Index':9,'Count':16,'ResId':46,'ResName':'Chat set','ResType':5,'Free':1,'ResModelList':"
                + "[{'ResId':47,'ResName':'Chat skin','ResType':80026,'DownloadUrl':'" + server.getUrl() + "/files/skin.zip'}]}]");
        // ModuleId 47 matches the combo entry's ResId 47 with ResType 80026, pairing the skin with
        // its Identifier.
        write(dir, "qqwechat", "[{'ModuleId':47,'Name':'Chat skin','Identifier':'chat.skin'}]");
        // the served theme archive ends halfway through its one picture
        byte[] picture = new byte[20000];
        // The fixed seed makes the bytes the same on every run. Random bytes barely shrink under
        // the zip's default deflate, so the archive is a little over 20000 bytes.
        new Random(47).nextBytes(picture);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("bg.png"));
            out.write(picture);
        }
        // The folder mirrors the /files/skin.zip path in the DownloadUrl.
        new File(dir, "files").mkdirs();
        // Only the first zip.size() / 2 bytes are kept, about 10000, so the file ends partway
        // through the picture's data and has no central directory.
        Files.write(new File(dir, "files/skin.zip").toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
        // The permission is granted through the shadow application before startMain, so the app
        // holds storage write permission when the set's download runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = startMain();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG);
        shown(tab, R.string.wallpaper_tab_combined, CombinedFragment.class);
        tap(laidOut(first(page(main, CombinedFragment.class).getView(), RecyclerView.class)).getChildAt(0));
        FPCombinedDetailActivity set = follow(FPCombinedDetailActivity.class);
        tap(set.findViewById(R.id.tv_buy));
        // the theme could not be unpacked: the set says so, and opens no downloads page
        String failed = set.getString(R.string.fp_download_combine_res_error);
        // ShadowToast exposes the latest toast's text, which must become the download error
        // string.
        assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        // A null result means no activity start is pending, so no downloads page was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the sub-tab and gives the flow items its list shows. */
    private static List<Object> shown(Fragment tab, int title, Class<? extends Fragment> type) throws Exception {
        tapText(tab.getView(), tab.getString(title));
        return loadedItems(page(tab.getActivity(), type));
    }
}
