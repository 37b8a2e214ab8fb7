package com.dalneno.videopaper.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import nordaria.common.TaskExecutor;

/**
 * The message centre: one entry per message list (praise, followers, mentions, notices) with its
 * unread count; an entry opens MessageListActivity of that type.
 */
public class MessageCenterActivity extends Activity implements View.OnClickListener {
    private static final int[] ENTRY_IDS = {R.id.message_center_praise, R.id.message_center_follower,
            R.id.message_center_at_me, R.id.message_center_notice};
    private static final int[] COUNT_IDS = {R.id.message_center_praise_count, R.id.message_center_follower_count,
            R.id.message_center_at_me_count, R.id.message_center_notice_count};

    private final Handler handler = new Handler();
    private final TextView[] countViews = new TextView[COUNT_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        findViewById(R.id.message_center_back).setOnClickListener(this);
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            findViewById(ENTRY_IDS[i]).setOnClickListener(this);
            countViews[i] = (TextView) findViewById(COUNT_IDS[i]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCounts();
    }

    private void loadCounts() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MessageCountManager manager = MessageCountManager.getInstance();
                final int[] counts = {manager.getUnreadFollowCount(), manager.getUnreadCommentCount(),
                        manager.getUnreadLikeCount(), manager.getUnreadNoticeCount()};
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < counts.length; i++) {
                            showCount(countViews[i], counts[i]);
                        }
                    }
                });
            }
        });
    }

    static void showCount(TextView view, int count) {
        if (count > 0) {
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_center_back) {
            finish();
            return;
        }
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (ENTRY_IDS[i] == id) {
                countViews[i].setVisibility(View.GONE);
                MessageListActivity.start(this, i);
                return;
            }
        }
    }
}
