/*
 * Builds the settings screen: ButterKnife fills the views, the toolbar and the official-site row
 * get listeners, and the three checkboxes start from the stored preferences. onViewClicked handles
 * the eight bound rows: it toggles and saves a checkbox, opens another screen, clears caches,
 * checks for an update or shows the version.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.upgrade.UpgradeChecker;
import com.dalneno.videopaper.util.CacheHelper;

import nordaria.common.FileUtil;
import nordaria.common.ServerUrls;
import nordaria.presenter3.CachePresenter;

/**
 * 设置: sound, auto update on Wi-Fi, comments, the wallpaper series interval, the cache, the update
 * check, account security and the official site.
 */
public class SettingsActivity extends BaseAppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.checkbox_setting_sound)
    CheckBox checkboxSound;
    @Bind(R.id.checkbox_setting_wifi_auto)
    CheckBox checkboxWifiAuto;
    @Bind(R.id.checkbox_setting_comment)
    CheckBox checkboxComment;
    @Bind(R.id.tv_setting_version)
    TextView tvVersion;

    /**
     * The page SettingsWebViewListener opens.
     */
    String officialUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must run before the toolbar or the checkboxes are used below; until then the @Bind
        // fields are null.
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.setting_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new SettingsBackListener(this));

        // Set before the official-site row gets its listener, which reads this field when tapped.
        officialUrl = ServerUrls.getBaseUrl();
        findViewById(R.id.layout_setting_official).setOnClickListener(new SettingsWebViewListener(this));
        tvVersion.setOnLongClickListener(new SettingsLongClickListener(this));
        // When the package info cannot be read, the version shows as empty text, and the about
        // toast then shows only the app name and a trailing space.
        try {
            tvVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            tvVersion.setText("");
        }

        // The checkboxes are read from the preferences only here, so changes made to those
        // preferences elsewhere while this screen is open are not shown.
        checkboxSound.setChecked(AppPreferences.getInstance().isSoundEnabled());
        checkboxWifiAuto.setChecked(VideopaperPrefs.getInstance().isWifiAutoEnable());
        checkboxComment.setChecked(VideopaperPrefs.getInstance().isCommentPermissionAllowed());
    }

    /**
     * The official-site row is not in this list; it has its own listener in onCreate.
     */
    @OnClick({R.id.layout_setting_sound, R.id.layout_setting_wifi_auto, R.id.layout_setting_comment,
            R.id.layout_setting_series, R.id.layout_setting_clear_cache, R.id.layout_setting_check_update,
            R.id.layout_setting_account_security, R.id.layout_setting_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_setting_sound:
                // The checkbox is toggled first and its new state is then saved, so the stored
                // value always matches what is shown.
                checkboxSound.setChecked(!checkboxSound.isChecked());
                AppPreferences.getInstance().setSoundEnabled(checkboxSound.isChecked());
                break;
            case R.id.layout_setting_wifi_auto:
                checkboxWifiAuto.setChecked(!checkboxWifiAuto.isChecked());
                VideopaperPrefs.getInstance().setWifiAutoEnable(checkboxWifiAuto.isChecked());
                break;
            case R.id.layout_setting_comment:
                checkboxComment.setChecked(!checkboxComment.isChecked());
                VideopaperPrefs.getInstance().setCommentPermissionAllowed(checkboxComment.isChecked());
                break;
            case R.id.layout_setting_series:
                startActivity(new Intent(this, SettingsSeriesActivity.class));
                break;
            case R.id.layout_setting_clear_cache:
                // The disk cache folder is emptied only when a path is returned. The presenter
                // then clears its own caches and reports to the listener, which shows the toast in
                // onDone.
                String cacheDir = CacheHelper.getCacheDirPath(getApplicationContext());
                if (cacheDir != null) {
                    FileUtil.clearDir(cacheDir);
                }
                new CachePresenter(new SettingsCacheListener(this)).clearCache();
                break;
            case R.id.layout_setting_check_update:
                // Given the application context, so the check does not hold on to this activity.
                UpgradeChecker.getInstance().checkUpgrade(getApplicationContext(), new SettingsUpdateCallback(this));
                break;
            case R.id.layout_setting_account_security:
                startActivity(new Intent(this, AccountSecurityActivity.class));
                break;
            case R.id.layout_setting_about:
                // Reuses the text set in onCreate, for example the app name, a space and then the
                // version name.
                ToastUtils.show(this, getString(R.string.app_name) + " " + tvVersion.getText());
                break;
            default:
                break;
        }
    }
}
