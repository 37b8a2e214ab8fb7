/*
 * Lets the user choose how often the wallpaper series switches, from six rows: a screen-on option
 * and intervals of three hours, six hours, one day, two days and one week. onCreate reads the
 * stored interval in milliseconds, turns it into whole hours, picks the matching row and passes it
 * to selectTimeOption. Row clicks go through the same selectTimeOption method. selectTimeOption
 * writes the interval back to AppPreferences and moves the single check mark, keeping
 * selectedCheckBox and selectedTimeId in step.
 */
package com.dalneno.videopaper.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.widget.ToolbarHelper;

/**
 * 壁纸系列设置
 */
public class SettingsSeriesActivity extends AppCompatActivity {

    @Bind(R.id.checkbox_setting_screenon)
    CheckBox checkboxSettingScreenon;
    @Bind(R.id.checkbox_setting_three)
    CheckBox checkboxSettingThree;
    @Bind(R.id.checkbox_setting_six)
    CheckBox checkboxSettingSix;
    @Bind(R.id.checkbox_setting_oneday)
    CheckBox checkboxSettingOneday;
    @Bind(R.id.checkbox_setting_twoday)
    CheckBox checkboxSettingTwoday;
    @Bind(R.id.checkbox_setting_week)
    CheckBox checkboxSettingWeek;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * selectedCheckBox is the one box currently checked. selectedTimeId starts at -1 so the first
     * selectTimeOption call from onCreate is not skipped as a repeat.
     */
    private CheckBox selectedCheckBox;
    private int selectedTimeId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_series);
        ButterKnife.bind(this);

        // The status bar styling is applied only above KITKAT, that is from API 20 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.with(this).titleBar(toolbar).transparentStatusBar(true).fitsSystemWindows(true).apply();
        }

        ToolbarHelper.setTitle(toolbar, "设置");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new SettingsSeriesBackListener(this));

        AppPreferences.getInstance();
        long spaceTime = AppPreferences.getInstance().getSwitchInterval();
        // Integer division by 3,600,000 gives whole hours. For example, 10,800,000 ms becomes 3
        // and selects the three-hour row, while 5,400,000 ms becomes 1 and matches no row.
        spaceTime /= 1000 * 60 * 60;
        int optionId = R.id.layout_setting_screenon;
        // Zero, negative or unmatched hour counts keep the screen-on row. Because selectTimeOption
        // stores the interval of the row it selects, such a value is rewritten as 0 when the
        // screen opens.
        if (spaceTime > 0) {
            if (spaceTime == 3) {
                optionId = R.id.layout_setting_three;
            } else if (spaceTime == 6) {
                optionId = R.id.layout_setting_six;
            } else if (spaceTime == 24) {
                optionId = R.id.layout_setting_oneday;
            } else if (spaceTime == 24 * 2) {
                optionId = R.id.layout_setting_twoday;
            } else if (spaceTime == 24 * 7) {
                optionId = R.id.layout_setting_week;
            }
        }
        selectTimeOption(optionId);
    }

    @OnClick({R.id.layout_setting_screenon, R.id.layout_setting_three, R.id.layout_setting_six, R.id.layout_setting_oneday, R.id.layout_setting_twoday, R.id.layout_setting_week})
    public void onViewClicked(View view) {
        selectTimeOption(view.getId());
    }

    /**
     * Applies a row id. A repeated id returns at once. A known id stores its interval in
     * milliseconds and swaps the check mark. An unknown id changes neither preferences nor boxes
     * but is still recorded in selectedTimeId.
     */
    private void selectTimeOption(int optionId) {
        if (optionId == selectedTimeId) {
            return;
        }
        CheckBox newCheckBox = null;
        switch (optionId) {
            case R.id.layout_setting_screenon:
                newCheckBox = checkboxSettingScreenon;
                AppPreferences.getInstance().setSwitchInterval(0L);
                break;
            case R.id.layout_setting_three:
                newCheckBox = checkboxSettingThree;
                // The 1000L literal keeps the products in long arithmetic; one week comes to
                // 604,800,000 ms.
                AppPreferences.getInstance().setSwitchInterval(1000L * 60 * 60 * 3);
                break;
            case R.id.layout_setting_six:
                newCheckBox = checkboxSettingSix;
                AppPreferences.getInstance().setSwitchInterval(1000L * 60 * 60 * 6);
                break;
            case R.id.layout_setting_oneday:
                newCheckBox = checkboxSettingOneday;
                AppPreferences.getInstance().setSwitchInterval(1000L * 60 * 60 * 24);
                break;
            case R.id.layout_setting_twoday:
                newCheckBox = checkboxSettingTwoday;
                AppPreferences.getInstance().setSwitchInterval(1000L * 60 * 60 * 24 * 2);
                break;
            case R.id.layout_setting_week:
                newCheckBox = checkboxSettingWeek;
                AppPreferences.getInstance().setSwitchInterval(1000L * 60 * 60 * 24 * 7);
                break;
            default:
        }
        // The old box is unchecked before the new one is checked, so at most one box shows as
        // selected.
        if (newCheckBox != null) {
            if (null != selectedCheckBox) {
                selectedCheckBox.setChecked(false);
            }
            selectedCheckBox = newCheckBox;
            selectedCheckBox.setChecked(true);
        }
        selectedTimeId = optionId;
    }
}
