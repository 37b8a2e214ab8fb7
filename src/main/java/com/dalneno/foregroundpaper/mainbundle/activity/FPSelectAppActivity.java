/*
 * Shows a selectable list of installed apps in a fragment whose behaviour comes from a presenter
 * picked by the launch type, with search, select-all and invert actions in the header. start()
 * opens the screen only after the usage-stats permission check passes. onCreate then reads the
 * type, builds the matching presenter, hands it to the fragment and only then attaches the
 * fragment. Every header click logs an analytics event and forwards to that same presenter, so the
 * activity keeps no selection state of its own; the select-all icon is read back from a stored
 * flag.
 */
package com.dalneno.foregroundpaper.mainbundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.common.activity.base.FLBaseActivity;
import com.dalneno.foregroundpaper.mainbundle.fragment.SelectAppFragment;
import com.dalneno.foregroundpaper.mainbundle.views.toolbar.FPToolBar;

import nordaria.appselect.AppListPresenter;
import nordaria.appselect.AppSelectPresenter;
import nordaria.appselect.BackgroundAppPresenter;
import nordaria.appselect.ForegroundAppPresenter;
import nordaria.foreground.PermissionHelper;
import nordaria.stats.StatsTracker;

public class FPSelectAppActivity extends FLBaseActivity {

    /**
     * Launch types passed as the "fromType" extra; any value other than TYPE_WXTHEME or
     * TYPE_FOREGROUND falls through to the background presenter in onCreate.
     */
    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_WXTHEME = 2;
    public static final int TYPE_FOREGROUND = 3;

    private TextView selectAllView;

    private SelectAppFragment appListFragment = new SelectAppFragment();
    private AppListPresenter appSelector;
    /**
     * Defaults to TYPE_BACKGROUND, which onCreate also uses when the extra is missing from the
     * intent.
     */
    private int fromType = TYPE_BACKGROUND;

    public static void start(Activity activity, int fromType) {
        // When the check fails, nothing is started by this method.
        if (PermissionHelper.checkUsageStatsPermission(activity)) {
            Intent intent = new Intent(activity, FPSelectAppActivity.class);
            intent.putExtra("fromType", fromType);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_select_app);
        fromType = getIntent().getIntExtra("fromType", TYPE_BACKGROUND);

        if (fromType == TYPE_WXTHEME) {
            appSelector = new AppSelectPresenter(this);
        } else if (fromType == TYPE_FOREGROUND) {
            appSelector = new ForegroundAppPresenter(this);
        } else {
            appSelector = new BackgroundAppPresenter(this);
        }

        // The presenter is set before the fragment is attached, so it is already in place when the
        // fragment is added.
        appListFragment.setPresenter(appSelector);
        replaceFragment(R.id.fp_app_list_container, appListFragment);

        hideToolbarBottomLine();
        setupClickListeners();
    }

    private void hideToolbarBottomLine() {
        if (getToolbar() instanceof FPToolBar) {
            ((FPToolBar) getToolbar()).setBottomLineGone(true);
        }
    }

    private void setupClickListeners() {
        findViewById(R.id.fp_tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        selectAllView = (TextView) findViewById(R.id.fp_tv_select_all);
        // Must follow the findViewById above, since updateSelectAllIcon dereferences
        // selectAllView; this sets the initial icon from the stored flag.
        updateSelectAllIcon();
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectAllClick();
            }
        });
        findViewById(R.id.fp_tv_toggle_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleSelectClick();
            }
        });
    }

    private void onSearchClick() {
        // The event id depends on the launch type: TYPE_WXTHEME logs 31000014, while background
        // and foreground both log 31000013; the string resource names the action taken.
        Analytics.onEvent(getApplicationContext(),
                fromType == TYPE_WXTHEME ? 31000014 : 31000013,
                R.string.background_wp_cfg_scene_search);

        appSelector.showSearchDialog();
    }

    private void onSelectAllClick() {
        Analytics.onEvent(getApplicationContext(),
                fromType == TYPE_WXTHEME ? 31000014 : 31000013,
                R.string.background_wp_cfg_scene_select_all);

        appSelector.toggleAll();
        // The icon is read back from the stored flag, so it is refreshed only after toggleAll has
        // run.
        updateSelectAllIcon();
    }

    // The icon shows the inverse action once everything is selected
    private void updateSelectAllIcon() {
        int res = StatsTracker.getBoolean("tag_select_all_scene")
                ? R.drawable.fp_tab_inverse : R.drawable.fp_tab_check;
        selectAllView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    private void onToggleSelectClick() {
        Analytics.onEvent(getApplicationContext(),
                fromType == TYPE_WXTHEME ? 31000014 : 31000013,
                R.string.background_wp_cfg_scene_select_none);

        appSelector.invertSelection();
    }

}
