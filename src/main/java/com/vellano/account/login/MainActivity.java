/*
 * Runs the account login screen. onCreate sets up the views, click handling and provider login
 * helpers according to the integer AccountConfig.thirdPartLoginType (0, 1 or 2), which decides
 * which provider buttons show and which result handlers run. Every provider login and the password
 * submit must first pass the agreement checkbox check. Password login then runs on a background
 * executor, while register, SMS-code login and password reset open RegisterOrBindActivity with a
 * type extra. onResume closes the screen once LoginManager holds user info and needs no phone
 * binding.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.vellano.account.login.process.LoginProcess;
import com.dian91.account.R;

import nordaria.account.AccountConfig;
import nordaria.account2.AccountManager;
import nordaria.account2.LoginSessionManager;
import nordaria.account2.ThirdPartyLogin;
import nordaria.io.AsyncExecutor;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;
import nordaria.ui.StatusBarHelper;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Wraps the agreement checkbox and links; initViews shows it only when a login service URL is
     * configured.
     */
    private View userAgreementContainer;
    /**
     * Created in initViews and handed to the provider helpers and AccountManager calls, so it must
     * exist before initLoginSdk passes it on.
     */
    public ProgressDialog progressDialog;
    private EditText userNameInput;
    private EditText passwordInput;
    private CheckBox userAgreementCheckBox;
    /**
     * Created along with the activity, so it is bound to the main thread's looper; it is passed to
     * every login call below.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activty);
        StatusBarHelper.setupStatusBar(this);
        // Order matters: initViews creates progressDialog and finds the input fields, and both
        // bindClickListeners and initLoginSdk use them.
        initViews();
        bindClickListeners();
        initLoginSdk();
        LoginProcess.attach(this);
    }

    private void initViews() {
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.account_login_loading));
        progressDialog.setCancelable(true);

        userAgreementContainer = findViewById(R.id.user_agreement_container);
        userNameInput = (EditText) findViewById(R.id.input_user_name);
        passwordInput = (EditText) findViewById(R.id.input_password);
        userAgreementCheckBox = (CheckBox) findViewById(R.id.user_agreement_checkbox);
        // Prefills the form from the phone number and password stored by the session manager; an
        // empty stored value leaves the field as the layout set it.
        String phoneNumber = LoginSessionManager.getPhoneNumber(this);
        String password = LoginSessionManager.getPhoneNumberPassword(this);
        if (!TextUtils.isEmpty(phoneNumber)) {
            userNameInput.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }
        if (TextUtils.isEmpty(AccountConfig.loginServiceUrl)) {
            userAgreementContainer.setVisibility(View.GONE);
        } else {
            userAgreementContainer.setVisibility(View.VISIBLE);
        }
        // This is the same condition loginWithAccount uses to send names that fail the
        // phone-number check down a separate login path.
        if (isLoginModeTwo() || AccountConfig.support91OnMainPage) {
            userNameInput.setHint("手机号\\91帐号");
        }

        // Mode 0 hides the whole provider panel. Mode 1 hides one provider button and the
        // expandable "more" section. Mode 2 and any other value leave them visible.
        if (isLoginModeNone()) {
            findViewById(R.id.other_login_pannel).setVisibility(View.GONE);
        } else if (isLoginModeOne()) {
            findViewById(R.id.login_baidu).setVisibility(View.GONE);
            findViewById(R.id.login_more_textview).setVisibility(View.GONE);
            findViewById(R.id.login_more_container).setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wx).setOnClickListener(this);
        findViewById(R.id.lgoin_weibo).setOnClickListener(this);
        findViewById(R.id.login_more_textview).setOnClickListener(this);
        findViewById(R.id.top_pannel_back).setOnClickListener(this);
        findViewById(R.id.top_pannel_register).setOnClickListener(this);
        findViewById(R.id.login_sms_code).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.submit_login).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.user_privacy_policy).setOnClickListener(this);
        findViewById(R.id.user_agreement_tv).setOnClickListener(this);
        // These three buttons get a listener only in mode 2; in other modes, tapping them does
        // nothing.
        if (isLoginModeTwo()) {
            findViewById(R.id.login_renren).setOnClickListener(this);
            findViewById(R.id.login_qq_weibo).setOnClickListener(this);
            findViewById(R.id.login_baidu).setOnClickListener(this);
        }
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the user name forgets both the stored phone number and its password, so
                // the next visit will not prefill them.
                if (TextUtils.isEmpty(s.toString())) {
                    LoginSessionManager.setPhoneNumber(MainActivity.this, null);
                    LoginSessionManager.setPhoneNumberPassword(MainActivity.this, null);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying only the password forgets the stored password but keeps the stored
                // phone number.
                if (TextUtils.isEmpty(s.toString())) {
                    LoginSessionManager.setPhoneNumberPassword(MainActivity.this, null);
                }
            }
        });
    }

    /**
     * Mode 0 sets up no provider. Any other value registers one provider API with the application
     * context, and modes 1 and 2 also initialize a second provider with the shared handler and
     * progress dialog.
     */
    private void initLoginSdk() {
        if (!isLoginModeNone()) {
            ThirdPartyLogin.registerWxApi(getApplicationContext());
            if (isLoginModeOne() || isLoginModeTwo()) {
                ThirdPartyLogin.initQq(this, handler, progressDialog);
            }
        }
    }

    /**
     * Each mode test compares the config value directly, so at most one is true, and none is true
     * for values outside 0 to 2.
     */
    private boolean isLoginModeNone() {
        return AccountConfig.thirdPartLoginType == 0;
    }

    private boolean isLoginModeOne() {
        return AccountConfig.thirdPartLoginType == 1;
    }

    private boolean isLoginModeTwo() {
        return AccountConfig.thirdPartLoginType == 2;
    }

    /**
     * Returns whether the agreement box is ticked. When it is not, it shows a toast, hides the
     * soft keyboard from the focused view if there is one, and returns false so the caller skips
     * its action.
     */
    private boolean isAgreementChecked() {
        if (!userAgreementCheckBox.isChecked()) {
            Toast.makeText(this, "请先勾选页面底部\"已阅读并同意\"", Toast.LENGTH_LONG).show();
            View focusView = getCurrentFocus();
            if (focusView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        }
        return true;
    }


    /**
     * Dispatches on the view id. Provider logins and the password submit go through
     * isAgreementChecked first; navigation, the "more" toggle and the document links do not.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_qq) {
            if (isAgreementChecked()) {
                ThirdPartyLogin.loginWithQq(this);
            }
        } else if (id == R.id.login_wx) {
            if (isAgreementChecked()) {
                ThirdPartyLogin.loginWithWeChat(this);
            }
        } else if (id == R.id.lgoin_weibo) {
            if (isAgreementChecked()) {
                // In mode 2 this button goes through the common login path with code 4; in other
                // modes it uses the direct helper with the handler and progress dialog.
                if (isLoginModeTwo()) {
                    ThirdPartyLogin.openCommonLogin(this, 4);
                } else {
                    ThirdPartyLogin.loginWithWeibo(this, handler, progressDialog);
                }
            }
        } else if (id == R.id.login_more_textview) {
            // Tapping "more" hides the link itself and reveals the extra provider container;
            // nothing here reverses this while the screen is open.
            v.setVisibility(View.GONE);
            findViewById(R.id.login_more_container).setVisibility(View.VISIBLE);
        } else if (id == R.id.login_renren) {
            if (isAgreementChecked()) {
                ThirdPartyLogin.openCommonLogin(this, 8);
            }
        } else if (id == R.id.login_qq_weibo) { // 腾讯微博
            if (isAgreementChecked()) {
                ThirdPartyLogin.openCommonLogin(this, 7);
            }
        } else if (id == R.id.login_baidu) {
            if (isAgreementChecked()) {
                ThirdPartyLogin.openBaiduLogin(this);
            }
        } else if (id == R.id.top_pannel_back) {
            finish();
        } else if (id == R.id.top_pannel_register) {
            // Register, SMS-code login and forgot-password all open the same activity, which reads
            // the "type" extra to choose its form.
            Intent intent = new Intent();
            intent.setClass(this, RegisterOrBindActivity.class);
            intent.putExtra("type", RegisterOrBindActivity.TYPE_REGISTER);
            startActivity(intent);
        } else if (id == R.id.login_sms_code){
            Intent intent = new Intent();
            intent.setClass(this, RegisterOrBindActivity.class);
            intent.putExtra("type", RegisterOrBindActivity.TYPE_SMS_LOGIN);
            startActivity(intent);
        } else if (id == R.id.forget_password) {
            Intent intent = new Intent();
            intent.setClass(this, RegisterOrBindActivity.class);
            intent.putExtra("type", RegisterOrBindActivity.TYPE_FORGET_PASSWORD);
            startActivity(intent);
        } else if (id == R.id.submit_login) {
            if (isAgreementChecked()) {
                // Network is checked before the fields, so an offline user sees the network toast
                // even when the inputs are empty.
                if (!DeviceInfo.isNetworkConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
                    return;
                }
                String userName = userNameInput.getText().toString();
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    Toast.makeText(getApplicationContext(), R.string.account_input_right_info, Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown here on the main thread before the background login
                    // starts; this method never dismisses it.
                    progressDialog.show();
                    loginWithAccount(userName, password);
                }
            }
        } else if (id == R.id.user_privacy_policy) {
            Intent intent = new Intent();
            intent.setClass(this, RegisterInfoActivity.class);
            intent.putExtra("url", AccountConfig.privacyUrl);
            intent.putExtra("title", getString(R.string.login_privacy_info));
            startActivity(intent);
        } else if (id == R.id.user_agreement) {
            // Only the agreement link is wrapped in try/catch, so a failure to start that activity
            // is logged instead of propagating.
            try {
                Intent intent = new Intent();
                intent.setClass(this, RegisterInfoActivity.class);
                intent.putExtra("url", AccountConfig.loginServiceUrl);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }
        } else if (id == R.id.user_agreement_tv) {
            // Tapping the agreement text only ticks the box; it never unticks it.
            userAgreementCheckBox.setChecked(true);
        }
    }

    /**
     * Runs the login on AsyncExecutor, off the UI thread. In mode 2, or with support91OnMainPage
     * set, a name that passes the phone-number check goes to loginAndSaveCredentials and any other
     * name goes to loginRetryCredentials. Otherwise every name goes to the plain login. Each call
     * receives the main-thread handler and the progress dialog.
     */
    private void loginWithAccount(final String userName, final String password) {
        AsyncExecutor.execute(new Runnable() {
            public void run() {
                if (isLoginModeTwo() || AccountConfig.support91OnMainPage) {
                    if (LoginSessionManager.isPhoneNumberValid(userName)) {
                        AccountManager.loginAndSaveCredentials(MainActivity.this, handler, progressDialog, userName, password);
                    } else {
                        AccountManager.loginRetryCredentials(MainActivity.this, handler, progressDialog, userName, password);
                    }
                } else {
                    AccountManager.login(MainActivity.this, userName, password, handler, progressDialog);
                }
            }
        });
    }

    /**
     * Closes the screen when LoginManager already holds user info and needs no phone binding. It
     * also shows a toast and closes when AccountConfig has not been initialized.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (LoginManager.getInstance().hasUserInfo()) {
            if (!LoginManager.getInstance().needsPhoneBinding(this)) {
                finish();
            }
        }
        if (!AccountConfig.initialized){
            Toast.makeText(getApplicationContext(), "处理异常，请稍后尝试", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Forwards activity results to the provider helpers by mode: mode 1 passes them to two helpers
     * around a super call, mode 2 to one helper, and any other mode only to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isLoginModeOne()) {
            ThirdPartyLogin.handleQqActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
            ThirdPartyLogin.handleWeiboActivityResult(requestCode, resultCode, data);
        }
        if (isLoginModeTwo()) {
            ThirdPartyLogin.handleQqActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Drops the login callback that AccountManager holds when this screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.clearLoginCallback();
    }
}
