/*
 * Hosts one AudioListFragment, set up from the rank type extra, in a FrameLayout built in code.
 * start() launches the screen for a result when the context is an Activity, so the picked music
 * can come back to it; otherwise it starts the screen in a new task, which returns no result.
 * onCreate uses the same test for both the title and the fragment's category and name, so any rank
 * type other than 1 shows the use ranking, including a missing extra, which reads as 0.
 */
package com.dalneno.videopaper.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.dalneno.videopaper.R;

/**
 * The original-music rank lists: 0 the most used, 1 the most collected. A piece picked here goes
 * back to the caller as AudioListFragment's result (request code 2 of AudioMainActivity).
 */
public class AudioRankListActivity extends AppCompatActivity {

    public static final String EXTRA_RANK_TYPE = "extra_rank_type";

    public static void start(Context context, int rankType) {
        Intent intent = new Intent(context, AudioRankListActivity.class);
        intent.putExtra(EXTRA_RANK_TYPE, rankType);
        // Only an Activity can receive a result. Any other context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity, and the caller then gets nothing back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 2);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs an id so the transaction below can add the fragment into it, and so
        // the fragment manager can put the saved fragment back there after recreation.
        content.setId(R.id.audio_rank_list_content);
        setContentView(content);

        int rankType = getIntent().getIntExtra(EXTRA_RANK_TYPE, 0);
        setTitle(rankType == 1 ? R.string.audio_rank_collect_title : R.string.audio_rank_use_title);
        // After recreation the fragment manager restores the earlier fragment by itself, so adding
        // one here again would stack a second list over it.
        if (savedInstanceState == null) {
            AudioListFragment fragment = new AudioListFragment();
            Bundle args = new Bundle();
            args.putInt(AudioListFragment.EXTRA_CATE_ID, rankType == 1
                    ? AudioListFragment.CATE_ID_COLLECT_RANK : AudioListFragment.CATE_ID_USE_RANK);
            args.putInt(AudioListFragment.EXTRA_CATE_TYPE, 25);
            args.putInt(AudioListFragment.EXTRA_RES_TYPE, 64001);
            args.putString(AudioListFragment.EXTRA_CATE_NAME, getString(rankType == 1
                    ? R.string.audio_rank_collect_title : R.string.audio_rank_use_title));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.audio_rank_list_content, fragment)
                    .commit();
        }
    }
}
