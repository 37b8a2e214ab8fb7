/*
 * Hosts FollowsFragment in a bare FragmentActivity and fills its adapter's item list directly with
 * two FollowItems. It then sends upvote and unupvote events through dealEvent and reads each
 * item's count and status back. Each event carries a video id in a Bundle, and the fragment
 * matches it against MediaItem.resId to pick the row to change.
 */
package com.dalneno.videopaper.follow;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The follows feed taking upvote events: only a video in the list changes, its upvote state and
 * count together; an event for a video not in the list changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowsFragmentTest {

    /**
     * Only the id and upvote count are set; every other MediaItem field keeps its default.
     */
    private static MediaItem video(String resId, long upvotes) {
        MediaItem item = new MediaItem();
        item.resId = resId;
        item.upvoteCount = upvotes;
        return item;
    }

    /**
     * The id goes under the "videoid" key, which is where the fragment's event handling looks for
     * the video.
     */
    private static Bundle upvoteOf(String videoId) {
        Bundle args = new Bundle();
        args.putString("videoid", videoId);
        return args;
    }

    @Test
    public void upvoteEventCountsOnlyForAVideoInTheList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FollowsFragment fragment = new FollowsFragment();
        // commitNow runs the transaction before returning, so the fragment already has its view
        // when the next line asks for it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "follows").commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        FollowsAdapter adapter = (FollowsAdapter) list.getAdapter();
        FollowItem liked = new FollowItem(video("9", 5));
        FollowItem other = new FollowItem(video("11", 2));
        // Items go straight into the adapter's backing list without a notify, so the checks cover
        // the item objects, not rendered rows.
        adapter.getItems().add(liked);
        adapter.getItems().add(other);

        // Id "9" matches the first item, so its count goes from 5 to 6 and its status to 1, while
        // the item with id "11" stays at 2.
        fragment.dealEvent("event_upvote", upvoteOf("9"));
        assertEquals(6, liked.getMediaItem().upvoteCount);
        assertEquals(1, liked.getStats().status);
        assertEquals(2, other.getMediaItem().upvoteCount);

        // No item has id "404", so nothing moves: the first item stays at 6.
        fragment.dealEvent("event_upvote", upvoteOf("404"));
        // Unupvote on "11" lowers that item from 2 to 1 and clears its status to 0.
        fragment.dealEvent("event_unupvote", upvoteOf("11"));
        assertEquals(6, liked.getMediaItem().upvoteCount);
        assertEquals(1, other.getMediaItem().upvoteCount);
        assertEquals(0, other.getStats().status);
    }
}
