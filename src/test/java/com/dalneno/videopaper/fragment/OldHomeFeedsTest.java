/*
 * Starts a local ContentServer through TestServer on a temporary folder of JSON files, then hosts
 * the old feed fragments in a plain FragmentActivity. Under the paused looper mode, posted
 * main-thread work runs only when a test idles the looper. The tests therefore wait for loads by
 * sleeping and idling in turns, either inline or through UserSteps.waitFor. Each test stops the
 * server in a finally block. Rows are tapped only after an explicit measure and layout, and the
 * started activity's intent is read from Robolectric's record rather than launched.
 */
package com.dalneno.videopaper.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.TagSubListActivity;
import com.dalneno.videopaper.adapter.LatestAdapter;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.model.VideoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import nordaria.event.EventBus;
import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * The older home feeds hosted in an activity: the latest feed shows the videos the server's latest
 * list (4001) answers and a tapped row opens them in the detail screen; each of the other feeds
 * shows its list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OldHomeFeedsTest {

    /**
     * Each test gets a new data folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void latestFeedShowsTheServersVideosAndEachFeedItsList() throws Exception {
        java.io.File data = tmp.newFolder();
        // Two videos are stored, and both file order and CreateTime put 7 ahead of 8; the second
        // entry has no ScanCount.
        java.nio.file.Files.write(new java.io.File(data, "videos.json").toPath(),
                "[{\"ResId\":7,\"ScanCount\":3,\"CreateTime\":2},{\"ResId\":8,\"CreateTime\":1}]".getBytes("UTF-8"));
        ContentServer server = TestServer.start(data);
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LatestFragment latest = new LatestFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, latest).commitNow();
            // Each round sleeps 20 ms and then runs whatever reached the main looper, for at most
            // 200 rounds (about 4 seconds). If nothing arrives, the loop just ends and the count
            // check below fails.
            for (int i = 0; i < 200 && latest.adapter.getItemCount() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertSame(latest.adapter, latest.recyclerView.getAdapter());
            assertEquals(2, latest.adapter.getItemCount());
            // The numeric ResId 7 from the file comes back as the string id "7", and ScanCount 3
            // as scanCount.
            assertEquals("7", ((VideoItem) latest.adapter.getItem(0)).id);
            assertEquals(3, ((VideoItem) latest.adapter.getItem(0)).scanCount);

            // Tapping the second row opens the detail screen over the list's videos at that row.
            latest.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            latest.recyclerView.layout(0, 0, 1080, 1920);
            // Position 1 is the second video, id 8.
            latest.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent detail = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(VideoDetailLauncher.DETAIL_ACTIVITY, detail.getComponent().getClassName());
            // The extra holds every id in list order, and the start index 1 points at the tapped
            // row within it.
            assertArrayEquals(new long[]{7, 8}, detail.getLongArrayExtra("VIDEO_IDS"));
            assertEquals(1, detail.getIntExtra("VIDEO_START_INDEX", -1));

            Fragment[] feeds = {new PopularFragment(), new FollowFragment(), new RecommentFragment(), new CateFragment()};
            // PopularFragment's list uses a different view id from the other three.
            int[] lists = {R.id.recyclerView, R.id.recycler_view, R.id.recycler_view, R.id.recycler_view};
            for (int i = 0; i < feeds.length; i++) {
                // Each feed is added to the same container on top of the earlier ones, and none is
                // removed.
                activity.getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, feeds[i]).commitNow();
                RecyclerView list = (RecyclerView) feeds[i].getView().findViewById(lists[i]);
                // The fragment's class name is the failure message, so a missing adapter names the
                // feed that lacks it.
                assertNotNull(feeds[i].getClass().getSimpleName(), list.getAdapter());
            }
            // Work posted by the added feeds runs here, while the server is still up.
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop();
        }
    }

    @Test
    public void latestFeedOpenedSignedInReloadsOnSignOut() throws Exception {
        java.io.File data = tmp.newFolder();
        java.nio.file.Files.write(new java.io.File(data, "videos.json").toPath(),
                "[{\"ResId\":7,\"CreateTime\":2}]".getBytes("UTF-8"));
        ContentServer server = TestServer.start(data);
        try {
            // Signing in before the fragment exists makes its first load happen signed in.
            UserSteps.signedIn(RuntimeEnvironment.getApplication(), 5001, "S-ann");
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LatestFragment latest = new LatestFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, latest).commitNow();
            // This wait's result is not checked; the count check comes after the reload.
            UserSteps.waitFor(() -> latest.adapter.getItemCount() == 1);
            // a new video comes; the user signs out and the feed is told: it loads its list again
            server.data.add("videos", com.alibaba.fastjson.JSON.parseObject("{\"ResId\":8,\"CreateTime\":1}"));
            UserSteps.signOut();
            // The login change is delivered by calling onAction directly. Going from one to two
            // videos shows that the list was fetched again, not just redrawn.
            latest.onAction(BaseFragment.ACTION_TYPE_LOGIN_CHANGED, null);
            assertTrue(UserSteps.waitFor(() -> latest.adapter.getItemCount() == 2));
        } finally {
            // Signing out again here means a failure leaves no signed-in user behind for later
            // tests.
            UserSteps.signOut();
            server.stop();
        }
    }

    @Test
    public void tappedCategoryOpensItsTagList() throws Exception {
        java.io.File data = tmp.newFolder();
        // One category, id 31, has two tags whose ParentId is 31.
        java.nio.file.Files.write(new java.io.File(data, "categories.json").toPath(),
                "[{\"Id\":31,\"Name\":\"Animals\",\"ParentId\":0}]".getBytes("UTF-8"));
        java.nio.file.Files.write(new java.io.File(data, "tags.json").toPath(),
                "[{\"TagId\":21,\"TagName\":\"Cats\",\"ParentId\":31},{\"TagId\":22,\"TagName\":\"Dogs\",\"ParentId\":31}]".getBytes("UTF-8"));
        ContentServer server = TestServer.start(data);
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CateFragment cate = new CateFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, cate).commitNow();
            // Waits until the category adapter has a first item, using the same sleep-and-idle
            // rounds as above.
            for (int i = 0; i < 200 && cate.cateAdapter.getItem(0) == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            cate.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            cate.recyclerView.layout(0, 0, 1080, 1920);
            cate.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            // the tag list gets the category's tag ids
            Intent list = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(TagSubListActivity.class.getName(), list.getComponent().getClassName());
            // The tag ids arrive joined by commas, in the order tags.json lists them.
            assertEquals("21,22", list.getStringExtra(TagSubListActivity.EXTRA_TAG_IDS));
        } finally {
            server.stop();
        }
    }

    @Test
    public void closedLatestFeedNoLongerTakesReportedViews() throws Exception {
        java.io.File data = tmp.newFolder();
        java.nio.file.Files.write(new java.io.File(data, "videos.json").toPath(),
                "[{\"ResId\":7,\"CreateTime\":2}]".getBytes("UTF-8"));
        ContentServer server = TestServer.start(data);
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LatestFragment latest = new LatestFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, latest).commitNow();
            UserSteps.waitFor(() -> latest.adapter.getItemCount() == 1);
            // The adapter is kept aside because the fragment is removed next.
            LatestAdapter closed = latest.adapter;
            activity.getSupportFragmentManager().beginTransaction().remove(latest).commitNow();
            boolean[] changed = {false};
            // The observer is registered only after removal, so it can see only changes made once
            // the feed closed. Only onChanged is overridden, so only whole-set change notices are
            // counted; item-range notices go to callbacks that do nothing by default.
            closed.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    changed[0] = true;
                }
            });
            // a view of the video is reported after the feed closed
            Bundle view = new Bundle();
            view.putString("resId", "7");
            // Posts the view report on the shared EventBus for id 7, the one video the feed had
            // loaded, so a feed still listening would find a matching row.
            EventBus.getInstance().postEvent("event_submit_scan_count", view);
            // Runs any delivery the post queued before the check.
            ShadowLooper.idleMainLooper();
            assertFalse(changed[0]);
        } finally {
            server.stop();
        }
    }
}
