/*
 * Shows the logged-in user's id and nickname plus the phone and third-party binding state, and
 * starts the flows that connect, change or bind a phone or close the account. onCreate binds the
 * views, fills id and nickname from LoginManager's user info, then refreshAccountState fetches
 * binding info on a worker thread and sets row visibility on the main thread. Phone flows report
 * back through two ActionCallbacks: refreshListener just re-reads the state, while
 * updateBindListener can end the session, finish, and reopen this screen after a new login. Both
 * phone dialogs are built on first use and then reused.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.common.activity.base.FLBaseActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.widget.UpdatePhoneDialog;

import nordaria.account2.AccountManager;
import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.resource.ResourceInfo;
import nordaria.session.LoginHelper;

public class AccountSecurityActivity extends FLBaseActivity {
    @Bind(R.id.tv_user_id)
    TextView userIdTitle;
    @Bind(R.id.tv_user_id_value)
    TextView userIdValue;
    @Bind(R.id.tv_user_nickname)
    TextView userNickname;

    @Bind(R.id.layout_connect_phone)
    View layoutConnectPhone;
    @Bind(R.id.layout_contact_phone)
    View layoutContactPhone;
    @Bind(R.id.tv_contact_phone)
    TextView contactPhone;

    @Bind(R.id.layout_bind_phone)
    View layoutBindPhone;
    @Bind(R.id.tv_bind_phone)
    TextView bindPhone;

    @Bind(R.id.layout_account_qq)
    View layoutAccountQQ;
    @Bind(R.id.tv_account_qq)
    TextView accountQQ;
    @Bind(R.id.layout_account_wx)
    View layoutAccountWX;
    @Bind(R.id.tv_account_wx)
    TextView accountWX;
    @Bind(R.id.layout_account_wb)
    View layoutAccountWB;
    @Bind(R.id.tv_account_wb)
    TextView accountWB;

    private UpdatePhoneDialog contactDialog;
    private UpdatePhoneDialog bindDialog;

    /**
     * Used by the connect, contact-change and register flows; a failed action leaves the screen
     * unchanged.
     */
    private AccountManager.ActionCallback refreshListener = new AccountManager.ActionCallback() {
        @Override
        public void onActionResult(boolean succ) {
            if (succ) {
                refreshAccountState();
            }
        }
    };

    /**
     * Used only when the bound phone is replaced; a failed result leaves the screen unchanged.
     */
    private AccountManager.ActionCallback updateBindListener = new AccountManager.ActionCallback() {
        @Override
        public void onActionResult(boolean succ) {
            if (succ) {
                // When the current login is by phone, the session is ended and a fresh login is
                // requested; otherwise only the displayed state is re-read.
                if (LoginManager.getInstance().isLoginByPhone(AccountSecurityActivity.this)) {
                    clearAccountAndFinish();
                    // The application context is used because this activity is already finishing;
                    // showLoginSuccess then launches a new instance of this screen.
                    LoginHelper.loginWithListener(AppGlobals.getAppContext(), new LoginHelper.LoginListener(AppGlobals.getAppContext()) {
                        @Override
                        public void showLoginSuccess() {
                            super.showLoginSuccess();
                            AccountSecurityActivity.launch(AppGlobals.getAppContext());
                        }
                    });
                } else {
                    refreshAccountState();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        ButterKnife.bind(this);

        // The id and nickname are filled at once; the binding rows wait for the background refresh
        // that follows.
        showAccountInfo();
        refreshAccountState();

        Analytics.logEvent(getApplicationContext(), 32920003, R.string.account_security_pv);
    }

    private void showAccountInfo() {
        // The app name is formatted into the id label's string resource.
        String idTitle = getString(R.string.personal_setting_info_video_id, getResources().getString(R.string.app_name));
        userIdTitle.setText(idTitle);

        // The account SDK keeps the user in ResourceInfo slots (see UserAccountApi.refreshUserInfo).
        ResourceInfo user = LoginManager.getInstance().getUserInfo();
        if (user != null) {
            // The value shown is the user's createTime turned into text; with no user info, both
            // fields keep their layout text.
            userIdValue.setText(String.valueOf(user.createTime));
            userNickname.setText(user.name);
        }
    }

    private void refreshAccountState() {
        // refreshThirdPartyBindInfo runs off the main thread, and the views are touched only
        // inside runOnMainThread, since Android views must be changed on the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().refreshThirdPartyBindInfo(getApplicationContext());

                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Slots: phonenumber (bound or contact phone alike) in downloadUrl; third-party
                        // names by account type, QQ 2, Weibo 4, WeChat 6 (UserAccountApi.refreshThirdPartyBindInfo).
                        ResourceInfo user = LoginManager.getInstance().getUserInfo();
                        // With no user info the rows keep their current visibility.
                        if (user != null) {
                            // With a phone on record, the connect and contact rows are hidden, and
                            // the bind row and all three third-party rows are shown.
                            if (!TextUtils.isEmpty(user.downloadUrl)) {
                                layoutConnectPhone.setVisibility(View.GONE);
                                layoutContactPhone.setVisibility(View.GONE);
                                layoutBindPhone.setVisibility(View.VISIBLE);
                                layoutAccountQQ.setVisibility(View.VISIBLE);
                                layoutAccountWX.setVisibility(View.VISIBLE);
                                layoutAccountWB.setVisibility(View.VISIBLE);

                                bindPhone.setText(maskPhone(user.downloadUrl));
                                // Each third-party name replaces the text only when it is
                                // non-empty; otherwise the layout's default text stays.
                                if (!TextUtils.isEmpty(user.bindAccountName2)) {
                                    accountQQ.setText(user.bindAccountName2);
                                }
                                if (!TextUtils.isEmpty(user.bindAccountName6)) {
                                    accountWX.setText(user.bindAccountName6);
                                }
                                if (!TextUtils.isEmpty(user.bindAccountName4)) {
                                    accountWB.setText(user.bindAccountName4);
                                }
                            } else if (!TextUtils.isEmpty(user.downloadUrl)) {
                                layoutConnectPhone.setVisibility(View.GONE);
                                layoutContactPhone.setVisibility(View.VISIBLE);
                                layoutBindPhone.setVisibility(View.VISIBLE);

                                contactPhone.setText(maskPhone(user.downloadUrl));
                            } else {
                                // With no phone on record, only the connect row is made visible,
                                // and the other rows keep whatever visibility they had.
                                layoutConnectPhone.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * One handler serves four rows and dispatches on the clicked view's id; each branch logs its
     * own analytics label first.
     */
    @OnClick({R.id.layout_close_account, R.id.layout_connect_phone, R.id.layout_contact_phone, R.id.layout_bind_phone})
    public void onClick(View v) {
        if (v.getId() == R.id.layout_close_account) {
            Analytics.logEvent(getApplicationContext(), 32920003, R.string.account_security_click_close_account);
            CloseAccountActivity.launch(this);
        } else if (v.getId() == R.id.layout_connect_phone) {
            Analytics.logEvent(getApplicationContext(), 32920003, R.string.account_security_click_connect);
            LoginManager.getInstance().openBindPhone(this, refreshListener);
        } else if (v.getId() == R.id.layout_contact_phone) {
            Analytics.logEvent(getApplicationContext(), 32920003, R.string.account_security_click_update_connect);
            // The dialog and its title are made once, but its content is reset on every click from
            // the displayed contact text, so it always shows the current value.
            if (contactDialog == null) {
                contactDialog = new UpdatePhoneDialog(this, new UpdatePhoneDialog.ReplaceListener() {
                    @Override
                    public void onReplace() {
                        LoginManager.getInstance().openChangePhone(AccountSecurityActivity.this, refreshListener);
                    }
                });
                contactDialog.setDialogTitle(getResources().getString(R.string.contact_phone_update_tip));
            }
            contactDialog.setDialogContent(contactPhone.getText().toString());
            contactDialog.show();
        } else if (v.getId() == R.id.layout_bind_phone) {
            // The choice goes by the displayed bind text, not by user info: empty text starts
            // registration with refreshListener, and otherwise the replace dialog leads to
            // openUpdatePhone with updateBindListener.
            if (TextUtils.isEmpty(bindPhone.getText().toString())) {
                Analytics.logEvent(getApplicationContext(), 32920003, R.string.account_security_click_bind);
                LoginManager.getInstance().openRegisterPhone(this, refreshListener);
            } else {
                Analytics.logEvent(getApplicationContext(), 32920003, R.string.account_security_click_update_bind);
                if (bindDialog == null) {
                    bindDialog = new UpdatePhoneDialog(this, new UpdatePhoneDialog.ReplaceListener() {
                        @Override
                        public void onReplace() {
                            LoginManager.getInstance().openUpdatePhone(AccountSecurityActivity.this, updateBindListener);
                        }
                    });
                    bindDialog.setDialogTitle(getResources().getString(R.string.bind_phone_update_tip));
                }
                bindDialog.setDialogContent(bindPhone.getText().toString());
                bindDialog.show();
            }
        }
    }

    /**
     * The user is logged out and both VIP flags in AppPreferences are cleared before finishing, so
     * no VIP state carries over to the next login.
     */
    private void clearAccountAndFinish() {
        LoginHelper.logoutUser(this);
        AppPreferences.getInstance().setVip(false);
        AppPreferences.getInstance().setSuperVip(false);
        finish();
    }

    private String maskPhone(String phone) {
        return phone.replaceAll("", "$1****$2");
    }

    /**
     * A null context is ignored, so nothing is started.
     */
    public static void launch(Context context) {
        if (context != null)
            context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }


    /**
     * Gives the base activity the id of the toolbar in this layout.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
