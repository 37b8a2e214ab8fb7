/*
 * Shows the audio of one music collection by hosting AudioListFragment in a full-screen container.
 * open passes the collection id as a string extra. onCreate turns that id into the fragment's
 * integer category id and adds a fixed category type and resource type.
 */
package com.dalneno.videopaper.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.audio.AudioListFragment;

/**
 * The music of one collection: the collection id is the category AudioListFragment lists (its
 * audio read through the category's sub-tags).
 */
public class MusicCollectionActivity extends AppCompatActivity {

    public static final String EXTRA_COLLECTION_ID = "extra_collection_id";

    public static void open(Context context, String collectionId) {
        Intent intent = new Intent(context, MusicCollectionActivity.class);
        intent.putExtra(EXTRA_COLLECTION_ID, collectionId);
        // NEW_TASK lets open be called with a non-activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code and given an id so the fragment transaction has a view to
        // attach to.
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.music_collection_content);
        setContentView(content);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            AudioListFragment fragment = new AudioListFragment();
            Bundle args = new Bundle();
            // The collection id must be a decimal integer string, as it becomes the fragment's
            // integer category id.
            args.putInt(AudioListFragment.EXTRA_CATE_ID, Integer.parseInt(getIntent().getStringExtra(EXTRA_COLLECTION_ID)));
            args.putInt(AudioListFragment.EXTRA_CATE_TYPE, 25);
            args.putInt(AudioListFragment.EXTRA_RES_TYPE, 64001);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.music_collection_content, fragment)
                    .commit();
        }
    }
}
