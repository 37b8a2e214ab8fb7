package com.dalneno.videopaper.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The follower / following lists with no server: the title tells the own list from another
 * user's, and a list that loads nothing ends on the empty layout.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowerListActivityTest {

    private static FollowerListActivity open(int openType, long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerListActivity.class);
        intent.putExtra("open_type", openType);
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(FollowerListActivity.class, intent).setup().get();
    }

    @Test
    public void anotherUsersFollowingListThatLoadsNothingShowsTheEmptyLayout() throws Exception {
        FollowerListActivity screen = open(FollowerListActivity.OPEN_TYPE_FOLLOW_WITH_INTEREST, 7L);
        assertEquals(screen.getString(R.string.personal_center_follow_with_interest), screen.followerTitle.getText().toString());
        for (int i = 0; i < 300 && screen.followerListNodateLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, screen.followerListNodateLayout.getVisibility());
    }

    @Test
    public void theOwnFollowerListHasTheMyFollowersTitle() {
        FollowerListActivity screen = open(FollowerListActivity.OPEN_TYPE_FOLLOWER, 0L);
        assertEquals(screen.getString(R.string.personal_center_follower_list_title), screen.followerTitle.getText().toString());
    }
}
