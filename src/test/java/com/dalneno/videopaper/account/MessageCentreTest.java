/*
 * A Robolectric test writes two users and four messages, signs in as 40001, and opens the message
 * centre from the video tab's toolbar. It reads the unread counts by type. It then opens the
 * comment list and the fans list, each a MessageListActivity whose wrapping adapter may add a
 * footer row that the checks subtract.
 */
package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static videopaperserver.UserSteps.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.message.MessageCenterActivity;
import com.dalneno.videopaper.message.MessageListActivity;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import videopaperserver.UserSteps;

/**
 * Signed in from the "my" tab, the message centre (video tab toolbar) shows the unread counts of
 * the user's messages by type (userinfoaction/6031), and the comments entry lists them (6009);
 * another user's messages are not counted; a message without actions can be tapped. The fans
 * entry shows each new follower with a follow-back button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCentreTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    /**
     * Builds one message's JSON by concatenation, so text must carry no quote or backslash. Its
     * messagetime is 1700000000000 plus the id (id 3 gives 1700000000003), readstatus starts at 0,
     * and each message names user 40002, Fan, in its list.
     */
    private static String message(long id, long to, int type, String text) {
        return "{\"messageid\":" + id + ",\"touid\":" + to + ",\"bussinesstype\":" + type + ",\"messagecontent\":\"" + text
                + "\",\"readstatus\":0,\"messagetime\":" + (1700000000000L + id) + ",\"messagetimetext\":\"2023-11-14 22:13\","
                + "\"list\":[{\"userid\":40002,\"nickname\":\"Fan\",\"faceicon\":\"\"}]}";
    }

    @Test
    public void unreadCountsTheCommentListAndTheFans() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":40001,\"phonenumber\":\"13600004444\",\"password\":\"pw123456\","
                + "\"nickname\":\"Me\"},{\"userid\":40002,\"nickname\":\"Fan\"}]");
        // Messages 1 and 2 are type 4 and message 3 is type 4096, all to 40001; message 4 is type
        // 4096 to 40002. The expected follower count is therefore 2 and the at-me count is 1,
        // since message 4 belongs to another user.
        write(data.getRoot(), "messages", "[" + message(1, 40001, 4, "关注了你") + "," + message(2, 40001, 4, "关注了你")
                + "," + message(3, 40001, 4096, "Lovely waves") + "," + message(4, 40002, 4096, "not mine") + "]");
        data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13600004444", "pw123456");

        main.findViewById(R.id.main_tab_video_layout).performClick();
        assertTrue("the video tab", waitFor(() -> main.findViewById(R.id.container_toolbar_navigation) != null));
        main.findViewById(R.id.container_toolbar_navigation).performClick();
        MessageCenterActivity centre = follow(MessageCenterActivity.class);
        TextView followers = centre.findViewById(R.id.message_center_follower_count);
        TextView comments = centre.findViewById(R.id.message_center_at_me_count);
        // The follower count turning visible marks the counts as loaded, and both texts are read
        // after it.
        assertTrue("the counts", waitFor(() -> followers.getVisibility() == View.VISIBLE));
        assertEquals("2", followers.getText().toString());
        assertEquals("1", comments.getText().toString());
        // None of the four messages fills the praise count, so it must stay gone.
        assertEquals(View.GONE, centre.findViewById(R.id.message_center_praise_count).getVisibility());

        centre.findViewById(R.id.message_center_at_me).performClick();
        MessageListActivity list = follow(MessageListActivity.class);
        LuRecyclerViewAdapter adapter = (LuRecyclerViewAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // The adapter's count includes a footer when one is set. With one message and a footer it
        // reports 2, and subtracting 1 leaves the message rows.
        assertTrue("the messages", waitFor(() -> adapter.getItemCount() - (adapter.getFooterView() == null ? 0 : 1) > 0));
        assertEquals(1, adapter.getItemCount() - (adapter.getFooterView() == null ? 0 : 1));
        // the message came without actions: a tap on it runs none
        RecyclerView rows = UserSteps.laidOut(list.findViewById(R.id.recycler_view));
        UserSteps.tap(rows.getChildAt(0));
        assertFalse(list.isFinishing());

        // the fans: each follower's row with a follow-back button
        list.finish();
        centre.findViewById(R.id.message_center_follower).performClick();
        MessageListActivity fans = follow(MessageListActivity.class);
        LuRecyclerViewAdapter fanRows = (LuRecyclerViewAdapter) ((RecyclerView) fans.findViewById(R.id.recycler_view)).getAdapter();
        // The two type-4 messages to 40001 should give two rows once any footer is discounted.
        assertTrue("the fans", waitFor(() -> fanRows.getItemCount() - (fanRows.getFooterView() == null ? 0 : 1) == 2));
        assertTrue(UserSteps.seen(fans.getWindow().getDecorView(), "message-fans").containsAll(Arrays.asList("Fan",
                fans.getString(R.string.personal_center_follow_with_interest))));
    }
}
