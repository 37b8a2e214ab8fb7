/*
 * Lets the user request that the account be closed. They tick an agreement box and confirm a
 * dialog, and the request is then recorded locally against the user's createTime, after which the
 * form gives way to a waiting panel. initView reads user info once: with none, the activity
 * finishes, and with a request already recorded, the waiting panel shows at once. The notice link
 * opens a help page in CommonWebViewActivity.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.common.activity.base.FLBaseActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.widget.CloseAccountDialog;

import nordaria.resource.ResourceInfo;

public class CloseAccountActivity extends FLBaseActivity {
    @Bind(R.id.layout_close_account)
    View layoutCloseAccount;
    @Bind(R.id.checkbox_agree)
    CheckBox agreeCheckbox;
    @Bind(R.id.btn_close_account)
    TextView btnCloseAccount;
    @Bind(R.id.layout_wait_check)
    View layoutWaitCheck;

    /**
     * Set once in initView and read later by the confirm callback to mark the request.
     */
    private ResourceInfo userInfo;
    private CloseAccountDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);
        ButterKnife.bind(this);

        initView();
        Analytics.logEvent(getApplicationContext(), 32620104, R.string.close_account_pv);
    }

    private void initView() {
        userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo == null) {
            finish();
        } else {
            // A recorded createTime means a request was already made, so the form is hidden and
            // the checkbox listener is never attached.
            if (AppPreferences.getInstance().isRecorded(userInfo.createTime)) {
                layoutCloseAccount.setVisibility(View.GONE);
                layoutWaitCheck.setVisibility(View.VISIBLE);
            } else {
                // The checkbox only recolours the button; the button stays clickable either way,
                // and the click handler checks isChecked itself.
                agreeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        btnCloseAccount.setBackgroundResource(isChecked ? R.drawable.fp_shape_pink_background : R.drawable.fp_shape_gray_background);
                        if (isChecked) {
                            Analytics.logEvent(getApplicationContext(), 32620104, R.string.close_account_checked);
                        }
                    }
                });
            }
        }
    }

    @OnClick({R.id.btn_close_account, R.id.tv_close_account_notice})
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close_account_notice) {
            Analytics.logEvent(getApplicationContext(), 32620104, R.string.close_account_click_notice);

            // Only the URL extra is passed, with no COMMON_TITLE, so the web page opens with its
            // toolbar hidden.
            Intent noticeIntent = new Intent(this, CommonWebViewActivity.class);
            noticeIntent.putExtra(CommonWebViewActivity.WEBVIEWSTRKEY,"http://help.example/logout.html");
            startActivity(noticeIntent);
        } else if (v.getId() == R.id.btn_close_account) {
            // An unchecked box makes the button click do nothing at all, not even logging.
            if (agreeCheckbox.isChecked()) {
                Analytics.logEvent(getApplicationContext(), 32620104, R.string.close_account_click_close_btn);

                // The dialog is built on the first confirmed click and reused afterwards.
                if (confirmDialog == null) {
                    confirmDialog = new CloseAccountDialog(this, new CloseAccountDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Analytics.logEvent(getApplicationContext(), 32620104, R.string.close_account_dlg_click_confirm);

                            // Recording createTime in AppPreferences and swapping the panels gives
                            // the same state that initView checks on a later visit.
                            AppPreferences.getInstance().markRecorded(userInfo.createTime);
                            layoutCloseAccount.setVisibility(View.GONE);
                            layoutWaitCheck.setVisibility(View.VISIBLE);
                        }
                    });
                }

                confirmDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after destroy drops the view references ButterKnife set in onCreate.
        ButterKnife.unbind(this);
    }

    /**
     * A null context is ignored, so nothing is started.
     */
    public static void launch(Context context) {
        if (context != null)
            context.startActivity(new Intent(context, CloseAccountActivity.class));
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
