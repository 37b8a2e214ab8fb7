/*
 * Shows an update prompt in one of two modes, chosen by whether the launching intent carries a
 * "soft_url" extra. In update mode it reads the title, version, release notes and download URL
 * from the extras, shows the installed and new version names, cancels the pending update
 * notification and shows the update button. Otherwise it hides that button and only shows the text
 * from VideoPaperText. Any click ends the activity: update hands the stored version code and URL
 * to UpdateDownloader, and cancel can record the version as ignored.
 */
package com.dalneno.videopaper.upgrade;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.util.ActivityUtil;
import com.dalneno.corelib.util.AppUtil;
import com.dalneno.corelib.util.StringUtil;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.UpdatePrefs;
import com.dalneno.videopaper.common.VideoPaperText;

/**
 * 自动更新弹窗界面
 */
public class SoftUpdateDialog extends Activity implements View.OnClickListener {

    /**
     * These three fields are filled only in update mode, so in the other mode they stay null and
     * 0.
     */
    private String softUrl = null;
    private String newVersion = null;
    private int newVersionCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_softupdate);

        if (getIntent() == null) {
            finish();
        }
        TextView titleTv = (TextView) findViewById(R.id.softupdate_tv_title);
        TextView contentTv = (TextView) findViewById(R.id.softupdate_tv_content);
        // Whether "soft_url" is present decides the mode for the whole screen.
        if (getIntent().hasExtra("soft_url")) {
            // 更新通知
            findViewById(R.id.softupdate_ll_notips).setVisibility(View.GONE);
            findViewById(R.id.softupdate_btn_update).setOnClickListener(this);

            String content = "";
            try {
                String title = getIntent().getStringExtra("title");
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                }
                boolean clickEvent = getIntent().getBooleanExtra(
                        "click_event", false);
                if (clickEvent) {
                    Analytics.onEvent(this, 10000002, "dj");
                }
                newVersionCode = getIntent().getIntExtra("new_version_code", 0);
                newVersion = getIntent().getStringExtra("new_version");
                content = getIntent().getStringExtra("content");
                // Missing notes become an empty string so the content view gets a non-null value.
                if (StringUtil.isEmpty(content)) {
                    content = "";
                }
                softUrl = getIntent().getStringExtra("soft_url");
            } catch (Exception e) {
                e.printStackTrace();
                // finish() does not return early, so the view setup below still runs with whatever
                // extras were read before the exception.
                finish();
            }
            ((TextView) findViewById(R.id.softupdate_tv_oldversion))
                    .setText("V" + AppUtil.getVersionName(this));
            ((TextView) findViewById(R.id.softupdate_tv_newversion))
                    .setText("V" + newVersion);
            contentTv.setText(content);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The id passed here is the integer R.drawable.download_prompt, so it only clears a
            // notification posted under that same id.
            manager.cancel(R.drawable.download_prompt);
            ActivityUtil.onActivityCreate(this);
        } else {
            findViewById(R.id.softupdate_btn_update).setVisibility(View.GONE);
            contentTv.setText(VideoPaperText.getContent(this));
        }
        // The cancel button works in both modes.
        findViewById(R.id.softupdate_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.softupdate_btn_update:
                // 点击开始升级
                UpdateDownloader.download(this, newVersionCode, softUrl, false);
                Analytics.onEvent(this, 10000003, "pt");
                break;
            case R.id.softupdate_btn_cancel:
                CheckBox notipsCk = (CheckBox) findViewById(R.id.softupdate_ck_notips);
                // newVersion is set only in update mode, so outside that mode the checkbox never
                // records an ignored version.
                if (newVersion != null && notipsCk.isChecked()) {
                    // 忽略版本
                    UpdatePrefs.getInstance();
                    UpdatePrefs.setIgnoredVersion(newVersion);
                }
                Analytics.onEvent(this, 10000003, "zd");
                break;
            default:
                break;
        }
        // Every click, including an unmatched id, closes the dialog after its branch runs.
        finish();
    }
}
