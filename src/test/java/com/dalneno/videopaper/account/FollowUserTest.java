package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.personalcenter.FollowerListActivity;
import com.dalneno.videopaper.activity.MyRewardGoldActivity;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.personalcenter.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import videopaperserver.ContentServer;
import videopaperserver.UserSteps;

/**
 * From the "my" tab: the followers list shows who follows the user; their user page (its header
 * on top, their video laid out below) follows them back (businessaction/1009), and the follows
 * list then holds them, and they got a "new follower" message; their page from there unfollows them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowUserTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void followAFollowerAndSeeThemInTheFollowsList() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":30001,\"phonenumber\":\"13700003333\",\"password\":\"pw123456\","
                + "\"nickname\":\"Me\"},{\"userid\":30002,\"nickname\":\"Painter\",\"signature\":\"I draw waves\"}]");
        write(data.getRoot(), "videos", "[{\"ResId\":901,\"ResName\":\"Waves\",\"ResType\":1,\"PandaUid\":30002,\"NickName\":\"Painter\"}]");
        write(data.getRoot(), "follows", "[{\"uid\":30002,\"touid\":30001}]");
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13700003333", "pw123456");
        assertTrue("the count", waitFor(() -> "Followers 1".equals(text(main.findViewById(R.id.tv_mine_follower_count)))));

        main.findViewById(R.id.tv_mine_follower_count).performClick();
        FollowerListActivity followers = follow(FollowerListActivity.class);
        ListView list = followers.findViewById(R.id.follower_list);
        assertTrue("the followers", waitFor(() -> list.getAdapter().getCount() > 0));
        assertEquals(1, list.getAdapter().getCount());
        // the title bar on top (back, 我的粉丝), the follower's row below it
        assertTrue(seen(followers.getWindow().getDecorView(), "followers").containsAll(Arrays.asList(
                followers.getString(R.string.personal_center_follower_list_title), "Painter")));
        View back = followers.findViewById(R.id.back_btn);
        assertTrue(shownIn((View) back.getParent(), back) && followers.findViewById(R.id.follower_title).getBottom() <= list.getTop());
        list.performItemClick(null, 0, 0);
        PersonalCenterMainActivity page = follow(PersonalCenterMainActivity.class);
        assertTrue("the user page", waitFor(() -> "Painter".equals(((TextView) page.findViewById(R.id.user_name)).getText().toString())));
        // the header on top (name, signature, follow button), the user's video laid out below it
        RecyclerView videos = page.findViewById(R.id.personal_center_video_video_recycler_listview);
        assertTrue("the user's videos", waitFor(() -> videos.getAdapter().getItemCount() == 1));
        assertTrue(seen(page.getWindow().getDecorView(), "user-page").containsAll(Arrays.asList("Painter", "I draw waves", "Follow")));
        assertTrue(videos.getChildCount() == 1 && videos.getChildAt(0).getHeight() > 0);
        assertTrue(page.findViewById(R.id.user_sign).getBottom() < page.findViewById(R.id.persoal_center_vp_view).getTop());
        // the follow state is loaded after the name (UserDetail, then the button is set from it)
        assertTrue("the follow state", waitFor(() -> ReflectionHelpers.getField(page, "userInfo") != null));
        page.findViewById(R.id.personal_center_follower_list_subscribe_btn).performClick();
        // (found under the store's lock: the server thread adds to the list meanwhile)
        assertTrue("the follow kept", waitFor(() -> server.data.find("follows", "uid", 30001) != null));
        assertEquals(30002, server.data.find("follows", "uid", 30001).getLongValue("touid"));
        assertTrue(waitFor(() -> server.data.find("messages", "touid", 30002) != null));
        assertTrue("the button says followed", waitFor(() -> page.getString(R.string.personal_center_already_follow_with_interest)
                .equals(text(page.findViewById(R.id.personal_center_follower_list_subscribe_btn)))));
        // the page's money icon opens the reward gold screen: its words, the record list's state once loaded
        tap(page.findViewById(R.id.personal_money_iv));
        MyRewardGoldActivity reward = follow(MyRewardGoldActivity.class);
        assertTrue(waitFor(() -> seen(reward.getWindow().getDecorView(), "reward-gold").containsAll(Arrays.asList(
                reward.getString(R.string.activit_my_reward_record_title), reward.getString(R.string.reward_gold_no_record),
                reward.getString(R.string.activit_my_reward_present_title)))));
        reward.finish();
        // its more menu's Report opens the report screen: under its title, each reason worded, in order
        tap(page.findViewById(R.id.personal_center_more_btn));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.video_detail_report));
        ReportActivity report = follow(ReportActivity.class);
        List<String> reasons = new ArrayList<>(Collections.singletonList(report.getString(R.string.video_detail_report)));
        for (int reason : new int[]{R.string.personal_center_more_btn_report_reason1, R.string.personal_center_more_btn_report_reason2,
                R.string.personal_center_more_btn_report_reason3, R.string.personal_center_more_btn_report_reason4,
                R.string.personal_center_more_btn_report_reason5, R.string.personal_center_more_btn_report_reason6,
                R.string.personal_center_more_btn_report_reason_other}) {
            reasons.add(report.getString(reason));
        }
        assertEquals(reasons, seen(report.getWindow().getDecorView(), "report"));
        report.finish();
        page.finish();
        tap(back);
        assertTrue(followers.isFinishing());

        backHome();
        main.findViewById(R.id.tv_mine_follow_count).performClick();
        FollowerListActivity follows = follow(FollowerListActivity.class);
        ListView followsList = follows.findViewById(R.id.follower_list);
        assertTrue("the follows", waitFor(() -> followsList.getAdapter().getCount() > 0));
        assertEquals(1, followsList.getAdapter().getCount());
        // the row: the user, then 已关注 on its button; a tap on it asks to unfollow
        String already = follows.getString(R.string.personal_center_already_follow_with_interest);
        assertTrue(seen(follows.getWindow().getDecorView(), "follows").containsAll(Arrays.asList("Painter", already)));
        // the avatar 48dp with its placeholder, the name with the sex icon beside it, the signature below
        View row = followsList.getChildAt(0);
        View avatar = row.findViewById(R.id.user_icon);
        View name = row.findViewById(R.id.user_name);
        View sex = row.findViewById(R.id.user_sex);
        int size = Math.round(48 * follows.getResources().getDisplayMetrics().density);
        assertTrue(shownIn(row, avatar) && avatar.getWidth() == size && avatar.getHeight() == size && avatar.getBackground() != null);
        assertTrue(shownIn(row, sex) && sex.getLeft() >= name.getRight() && sex.getTop() < name.getBottom() && sex.getBottom() > name.getTop());
        assertTrue(texts(row.findViewById(R.id.user_summary)).contains("I draw waves") && row.findViewById(R.id.user_summary).getTop() >= ((View) name.getParent()).getBottom());
        tapText(followsList, already);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && texts(ask.getWindow().getDecorView()).contains(follows.getString(R.string.personal_center_follow_with_interest_cancel_tips, "Painter")));
        ask.dismiss();

        // their page, opened from there, unfollows them
        followsList.performItemClick(null, 0, 0);
        PersonalCenterMainActivity followed = follow(PersonalCenterMainActivity.class);
        TextView unfollow = followed.findViewById(R.id.personal_center_follower_list_subscribe_btn);
        assertTrue(waitFor(() -> followed.getString(R.string.personal_center_already_follow_with_interest).equals(text(unfollow))));
        unfollow.performClick();
        assertTrue("the unfollow kept", waitFor(() -> server.data.find("follows", "uid", 30001) == null));
        assertTrue("the button says follow", waitFor(() -> followed.getString(R.string.video_detail_follow).equals(text(unfollow))));
    }
}
