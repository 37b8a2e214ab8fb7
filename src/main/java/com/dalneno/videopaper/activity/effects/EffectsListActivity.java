/*
 * Shows the effect catalogue screen. On create it places an EffectsListFragment into the container
 * and records a page-view event. The static start method launches it from any context using
 * NEW_TASK, and the status bar is tinted with the primary color.
 */
package com.dalneno.videopaper.activity.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.EffectsListFragment;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class EffectsListActivity extends BaseAppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects_list);
        getSupportFragmentManager().beginTransaction().add(R.id.rl_fragment_container, new EffectsListFragment(), "effects_list_fragment").commit();

        Analytics.onEvent(this, 31000002, R.string.effect_list_pv);
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    /**
     * NEW_TASK allows this to be started from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EffectsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
