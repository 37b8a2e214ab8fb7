/*
 * Hosts the effect details screen: onCreate places one EffectDetailsFragment in the container and
 * hands it the launching intent's extras unchanged. Whichever key the caller set
 * (EXTRA_EFFECT_DATA from startWithInfo, or EXTRA_EFFECT_ID from start) therefore reaches the
 * fragment. Page start and end analytics events are paired in onCreate and onDestroy under the
 * same page id.
 */
package com.dalneno.videopaper.activity.effects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.fragment.EffectDetailsFragment;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * @desc 特效详情
 */
public class EffectDetailsActivity extends BaseAppCompatActivity {

    public final static String EXTRA_EFFECT_DATA = "extra_data";
    public final static String EXTRA_EFFECT_ID = "extra_effect_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_common);

        EffectDetailsFragment fragment = new EffectDetailsFragment();
        // The whole extras bundle is passed on, so the fragment reads exactly the keys the static
        // starters write.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, fragment, "diy_effect_details").commit();

        Analytics.onEvent(this, 31000003, R.string.effect_details_enter);
        // Paired with submitPageEndEvent in onDestroy under the same id, so the two events bracket
        // the page's lifetime.
        CvAnalysis.submitPageStartEvent(this, 98030238);
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CvAnalysis.submitPageEndEvent(this, 98030238);
    }

    /**
     * 根据详情实体类启动详情页
     */
    public static void startWithInfo(Context context, EffectInfo effectInfo) {
        // A null info starts nothing, silently.
        if (effectInfo != null) {
            Intent intent = new Intent(context, EffectDetailsActivity.class);
            // NEW_TASK allows callers to pass a non-activity context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_EFFECT_DATA, effectInfo);
            context.startActivity(intent);
        }
    }

    /**
     * 根据详情ID启动详情页
     */
    public static void start(Context context, String effectId) {
        Intent intent = new Intent(context, EffectDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_EFFECT_ID, effectId);
        context.startActivity(intent);
    }

}
