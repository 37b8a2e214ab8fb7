package com.dalneno.videopaper.activity.diymake;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.MaterialPickFragment;

/**
 * Picks the picture or video a DIY work is made from (MaterialPickFragment does the picking and
 * the crop); the crop result goes back to the fragment that started it.
 */
public class DiyMaterialPickActivity extends BaseAppCompatActivity {
    public static final String EXTRA_VIDEO_MAX_DURATION = "videoMaxDuration";
    private static final String FRAGMENT_TAG = "material_pick";

    private MaterialPickFragment fragment;

    /**
     * @param maxDuration the longest video the template takes, in ms (0: no limit)
     */
    public static void start(Fragment from, int maxDuration, int requestCode) {
        Intent intent = new Intent(from.getActivity(), DiyMaterialPickActivity.class);
        intent.putExtra(EXTRA_VIDEO_MAX_DURATION, maxDuration);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_make);
        Fragment existing = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof MaterialPickFragment) {
            fragment = (MaterialPickFragment) existing;
        } else {
            fragment = new MaterialPickFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_VIDEO_MAX_DURATION, getIntent().getIntExtra(EXTRA_VIDEO_MAX_DURATION, 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.handleBack()) {
            super.onBackPressed();
        }
    }
}
