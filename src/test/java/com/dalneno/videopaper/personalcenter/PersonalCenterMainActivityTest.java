/*
 * Opens PersonalCenterMainActivity in Robolectric with different intents and checks what the
 * screen shows or starts. A "uid" extra selects another user's profile; no extra selects the own
 * one. Tests that need server data first write JSON files into the rule's data directory, then
 * call data.start(), and some sign a user in with signedIn. Helpers from UserSteps (tap, follow,
 * waitFor, first, laidOut, tapText) carry out the taps, the wait for async loads and the hand-off
 * to the next started activity.
 */
package com.dalneno.videopaper.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.content.Intent;
import android.view.View;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.VideopaperPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import videopaperserver.UserSteps;

/**
 * The profile screen with no server and nobody signed in: a visitor sees only the public videos,
 * the own profile (no uid given) gets the three video pages, and following asks for login first.
 * Signed in (with the server stand-in): the own counts open the own lists, and the report screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterMainActivityTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    /**
     * setup() drives the activity through create, start and resume before it is returned, so views
     * and adapters are ready to inspect.
     */
    private static PersonalCenterMainActivity open(Intent intent) {
        return Robolectric.buildActivity(PersonalCenterMainActivity.class, intent).setup().get();
    }

    @Test
    public void visitorSeesOnlyThePublicVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class);
        // The uid must be a long extra; 7 is not the signed-in user, so the screen behaves as a
        // visitor's view.
        intent.putExtra("uid", 7L);
        PersonalCenterMainActivity screen = open(intent);
        assertEquals(1, screen.persoalCenterVideoViewPager.getAdapter().getCount());
        assertEquals(View.GONE, screen.persoalCenterVideoTab.getVisibility());
        // INVISIBLE rather than GONE: the edit layout keeps its space on a visitor's view.
        assertEquals(View.INVISIBLE, screen.editUserInfoLayout.getVisibility());
    }

    @Test
    public void withoutUidTheOwnProfileShowsPublicPrivateAndPraisedVideos() {
        // With no uid extra the screen treats the profile as the own one, giving three pages and
        // no "more" button.
        PersonalCenterMainActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class));
        assertEquals(3, screen.persoalCenterVideoViewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.editUserInfoLayout.getVisibility());
        assertEquals(View.GONE, screen.moreBtn.getVisibility());
    }

    @Test
    public void followingWhileSignedOutOpensTheLoginScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class);
        intent.putExtra("uid", 7L);
        PersonalCenterMainActivity screen = open(intent);
        // Clears activities started during setup so the next started activity is the one the
        // follow click opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.subscribeBtn.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.vellano.account.login.MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theOwnCountsOpenTheOwnFollowerAndFollowsLists() throws Exception {
        // The data server starts before sign-in, and the user is signed in before the screen
        // opens, so the screen loads as the own profile of user 30001.
        data.start();
        signedIn(RuntimeEnvironment.getApplication(), 30001, "S-me");
        PersonalCenterMainActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(screen.personalCenterFollower);
        // follow picks up the activity just started; the list's title tells the follower list from
        // the follows list, as both use FollowerListActivity.
        FollowerListActivity followers = follow(FollowerListActivity.class);
        assertEquals(screen.getString(R.string.personal_center_follower_list_title), text(followers.followerTitle));
        tap(screen.getPersonalCenterFollowWithInterest);
        FollowerListActivity follows = follow(FollowerListActivity.class);
        assertEquals(screen.getString(R.string.personal_center_follow_with_interest_list_title), text(follows.followerTitle));
    }

    @Test
    public void withSoundOnTheProfileVideoPlaysWithSound() throws Exception {
        // One video owned by user 30002 with a local file URL, written before data.start() so the
        // profile of 30002 lists it.
        write(data.getRoot(), "videos", "[{'ResId':901,'ResName':'Waves','ResType':1,'PandaUid':30002,'DownloadUrl':'file:///waves.mp4'}]");
        data.start();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, since the screen may create more than
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Registers the file as playable media with a 1000 ms duration and no preparation delay,
        // so the shadow player can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///waves.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The sound preference is shared state; its old value is kept here and put back in the
        // finally block.
        boolean soundBefore = VideopaperPrefs.getInstance().isSoundEnabled();
        VideopaperPrefs.getInstance().setSoundOn(true);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class);
            intent.putExtra("uid", 30002L);
            open(intent);
            // Waits until the most recently created player reaches STARTED, as earlier players may
            // have been created and replaced.
            assertTrue("the video plays", waitFor(() -> !players.isEmpty()
                    && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED));
            // A left volume of exactly 1 (delta 0) means the video plays at full volume while
            // sound is on.
            assertEquals(1f, players.get(players.size() - 1).getLeftVolume(), 0f);
        } finally {
            // The create listener is static; clearing it stops later tests from adding to this
            // test's list.
            ShadowMediaPlayer.setCreateListener(null);
            VideopaperPrefs.getInstance().setSoundEnabled(soundBefore);
        }
    }

    @Test
    public void aThumbnailTappedAfterSwitchingToTheGridOpensItsVideo() throws Exception {
        write(data.getRoot(), "videos", "[{'ResId':901,'ResName':'Waves','ResType':1,'PandaUid':30002,'DownloadUrl':'file:///waves.mp4'}]");
        data.start();
        newProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class);
        intent.putExtra("uid", 30002L);
        // first returns the first PersonalCenterCommonVideoListView in the window's view tree; the
        // test then waits for its single video to load.
        PersonalCenterCommonVideoListView videos = first(open(intent).getWindow().getDecorView(), PersonalCenterCommonVideoListView.class);
        assertTrue(waitFor(() -> videos.getVideoList().size() == 1));
        // the videos came in the list view; the user switches to the thumbnails and taps the one there
        tap(videos.thumBtn);
        // RecyclerView only returns view holders for laid-out children, so the grid goes through
        // laidOut before asking for position 0.
        tap(((PersonalCenterVideoListGridViewAdapter.GridItemHolder) laidOut(videos.videoThumGridview).findViewHolderForAdapterPosition(0)).thumbImage);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail screen receives the video ids as a long array, with the tapped video's id 901
        // first.
        assertEquals(901L, detail.getLongArrayExtra("VIDEO_IDS")[0]);
    }

    @Test
    public void backOnTheReportScreenLeavesWithoutReporting() throws Exception {
        data.start();
        signedIn(RuntimeEnvironment.getApplication(), 30001, "S-me");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class);
        intent.putExtra("uid", 30002L);
        PersonalCenterMainActivity screen = open(intent);
        // On another user's profile the "more" button opens a dialog, and its report entry starts
        // ReportActivity.
        tap(screen.moreBtn);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.video_detail_report));
        ReportActivity report = follow(ReportActivity.class);
        tap(report.backBtn);
        assertTrue(report.isFinishing());
        // Leaving with back must finish the screen without showing the submit-success layout.
        assertNotEquals(View.VISIBLE, report.reportSubmitSuccessLayout.getVisibility());
    }
}
