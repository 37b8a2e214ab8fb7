/*
 * Lets the user type an invite code and submit it. Submitting needs a non-empty code and a
 * logged-in user. The code is then bound on a background executor, and the integer result is
 * handled on the main thread: every result shows a toast, and 0 also returns the code under
 * "inviteID" with result code 0 and finishes. Callers use start so the outcome returns through
 * their onActivityResult. The help text embeds a group number read from downloaded configuration.
 */
package com.dalneno.videopaper.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.download.DownloadManager2;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;

import org.json.JSONObject;

import com.dalneno.corelib.base.BaseAppCompatActivity;

//输入邀请码
public class InviteFillInIDActivity extends BaseAppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    Button commitButton;
    LoadStateView loadStateView;
    EditText inputEditText;
    TextView tipsTextView;

    /**
     * 启动输入页面
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, InviteFillInIDActivity.class);
        ActivityLauncher.startActivityForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_in_invite_id);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.invite_fill_in_code));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        commitButton = (Button) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
        loadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        inputEditText = (EditText) findViewById(R.id.et_input);
        tipsTextView = (TextView) findViewById(R.id.tv_tips_4);
        // The tips string is formatted with the group number, so its resource must contain a
        // placeholder for it.
        String s = getString(R.string.invite_tips_4, getQqGroupNumber());
        tipsTextView.setText(s);
    }

    /**
     * QQ群号码
     */
    public String getQqGroupNumber() {
        String qqNumber = "123456789";
        DownloadManager2.Config config = DownloadManager2.getInstance().getConfig("VPBaseConfiguration");
        if (config != null) {
            try {
                JSONObject object = new JSONObject(config.content);
                qqNumber = object.optString("invite_friends_qq_group_number");
                if (TextUtils.isEmpty(qqNumber)) {
                    qqNumber = "123456789";
                }
            } catch (Exception e) {
                // If parsing throws, qqNumber still holds the default assigned above.
                ErrorLogger.log(e);
            }
        }
        return qqNumber;
    }

    /**
     * 提交按钮的单击监听器
     */
    @Override
    public void onClick(View v) {
        // The event is logged on every tap, including taps with empty input.
        Analytics.onEvent(AppGlobals.getContext(), 50000002, R.string.invite_click_fill_in_code_commit);
        final String inputCode = inputEditText.getText().toString();
        if (TextUtils.isEmpty(inputCode)) {
            ToastUtil2.show(getApplicationContext(), R.string.invite_fill_in_code_please);
        } else {
            // A logged-out user is only sent to login; the code is not submitted, so the user must
            // tap again afterwards.
            if (!LoginManager.getInstance().hasUserInfo()) {
                LoginHelper.loginWithListener(this, new LoginHelper.LoginListener(this));
            } else {
                submitInviteCode(inputCode);
            }
        }
    }

    /**
     * 状态栏颜色
     */
    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarTinted() {
        return true;
    }

    /**
     * 提交邀请码
     */
    private void submitInviteCode(final String inviteCode) {
        // loadStateView stays in state 1 while the request runs, and the main-thread callback
        // resets it to 0 before acting on the result.
        loadStateView.setLoadState(1);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int result = ContentApi.bindInviteCode(inviteCode);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadStateView.setLoadState(0);
                        // The toast is shown for success as well as for failure.
                        showErrorTip(result);
                        if (result == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("inviteID", inviteCode);
                            // InviteFriendsActivity reacts only to result code 0 with its
                            // fillInRequestCode, then refreshes and shows rewards for this code.
                            InviteFillInIDActivity.this.setResult(0, intent);
                            InviteFillInIDActivity.this.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 验证结果的提示
     */
    private void showErrorTip(int errorCode) {
        // Result 0 and the five listed server codes each get their own message. Any other code is
        // formatted into a generic message; for example, -1 gives invite_error_code_6 with -1
        // inserted.
        String tips;
        switch (errorCode) {
            case 0:
                tips = getString(R.string.invite_error_code_0);
                break;
            case 6045001:
                tips = getString(R.string.invite_error_code_1);
                break;
            case 6045002:
                tips = getString(R.string.invite_error_code_2);
                break;
            case 6045003:
                tips = getString(R.string.invite_error_code_3);
                break;
            case 6045004:
                tips = getString(R.string.invite_error_code_4);
                break;
            case 6045005:
                tips = getString(R.string.invite_error_code_5);
                break;
            default:
                tips = getString(R.string.invite_error_code_6, errorCode);
                break;
        }
        ToastUtil2.showMessage(this, tips);
    }

}
