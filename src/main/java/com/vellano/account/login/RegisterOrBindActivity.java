/*
 * Drives one SMS-verified phone form for several flows chosen by the integer "type" extra:
 * register, forgotten password, SMS login, visitor bind, necessary bind, and types 1 and 5, which
 * have no named constant. loadIntentArgs reads the type and any token, updateViewsForType adapts
 * the title, fields and agreement block, and submitForm validates the input and calls the matching
 * LoginFlow method. This activity is the LoginView of that LoginFlow; its send-code callbacks post
 * to the handler and start a resend countdown. The skip control can switch the type from SMS login
 * to register at runtime.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dian91.account.R;

import nordaria.account.AccountConfig;
import nordaria.account2.AccountManager;
import nordaria.account2.LoginSessionManager;
import nordaria.io.AsyncExecutor;
import nordaria.io.DeviceInfo;
import nordaria.login.LoginFlow;
import nordaria.log.ErrorLogger;
import nordaria.view.LoginView;
import nordaria.ui.MainThread2;
import nordaria.ui.StatusBarHelper;

public class RegisterOrBindActivity extends Activity implements View.OnClickListener, LoginView {
    /**
     * The flow this screen runs; it is read from the intent and changes afterwards only through
     * the skip control in SMS login.
     */
    private int type;
    /**
     * Set only for type 1, from the intent, and for types 3 and 5, from the stored auto-login
     * token; submitForm passes it on only for type 1.
     */
    private String registerToken;
    private TextView titleText;
    private EditText passwordInput;
    private EditText phoneInput;
    private EditText checkCodeInput;
    private TextView loginPasswordButton;
    private TextView sendCodeHintText;
    private TextView sendCodeButton;
    private TextView bindPhoneButton;
    private TextView skipText;
    /**
     * The last phone number read from the input, written by both the send-code and submit paths
     * and read by the background send-code task.
     */
    private String phoneNumber;
    private ProgressDialog progressDialog;

    private Handler handler = new Handler();
    /**
     * Set in onDestroy; the posted LoginView callbacks check it so they do not touch views after
     * the screen is gone.
     */
    private boolean destroyed;
    private TextView forgetPasswordHint;
    /**
     * Created in onCreate with this activity as its LoginView; every send-code and submit request
     * goes through it.
     */
    private LoginFlow smsPresenter;
    private View userAgreementContainer;
    private CheckBox userAgreementCheckBox;
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_FORGET_PASSWORD = 2;
    public static final int TYPE_BIND_PHONE_NECESSARY = 3;
    public static final int TYPE_VISITOR_BIND_PHONE = 4;
    public static final int TYPE_SMS_LOGIN = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_bind);
        StatusBarHelper.setupStatusBar(this);
        // loadIntentArgs must run before initViews, because updateViewsForType reads the type.
        smsPresenter = new LoginFlow(this);
        loadIntentArgs();
        initViews();
    }

    private void loadIntentArgs() {
        // A missing extra means register.
        this.type = getIntent().getIntExtra("type", TYPE_REGISTER);
        if (this.type == 1) {
            this.registerToken = getIntent().getStringExtra("RegisterToken");
        } else if (this.type == TYPE_BIND_PHONE_NECESSARY || this.type == 5) {
            this.registerToken = LoginSessionManager.getAutoLoginToken(this);
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_pannel_register);
        skipText = (TextView) findViewById(R.id.top_pannel_skip);
        sendCodeHintText = (TextView) findViewById(R.id.send_check_code_hint);
        phoneInput = (EditText) findViewById(R.id.input_user_name);
        checkCodeInput = (EditText) findViewById(R.id.input_check_code);
        passwordInput = (EditText) findViewById(R.id.input_password);
        sendCodeButton = (TextView) findViewById(R.id.send_check_code);
        bindPhoneButton = (TextView) findViewById(R.id.bind_phone_number);
        loginPasswordButton = (TextView) findViewById(R.id.login_password_tv);
        userAgreementContainer = findViewById(R.id.user_agreement_container);
        forgetPasswordHint = (TextView) findViewById(R.id.forget_password_hint);
        userAgreementCheckBox = (CheckBox) findViewById(R.id.user_agreement_checkbox);
        // updateViewsForType needs the views found above, so it runs after them.
        updateViewsForType();
        bindPhoneButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.top_pannel_back).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.user_privacy_policy).setOnClickListener(this);
        findViewById(R.id.user_agreement_tv).setOnClickListener(this);
        findViewById(R.id.login_password_tv).setOnClickListener(this);
        findViewById(R.id.top_pannel_skip).setOnClickListener(this);
        progressDialog = LoginManager.getInstance().createProgressDialog(this);
        progressDialog.setMessage(getString(R.string.account_loading));
        progressDialog.setCancelable(true);
    }

    /**
     * Adjusts the title, password field, skip control and agreement block for the current type.
     * Views a branch does not mention keep their layout defaults or their previous state, which
     * matters when the skip control switches SMS login to register.
     */
    private void updateViewsForType() {
        if (type == TYPE_REGISTER) {//注册手机号
            titleText.setText(getString(R.string.account_register));
            passwordInput.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.INVISIBLE);
            // The agreement block is shown only when a register info URL is configured; otherwise
            // it keeps its layout visibility.
            if (!TextUtils.isEmpty(AccountConfig.registerInfoUrl)) {
                userAgreementContainer.setVisibility(View.VISIBLE);
            }
        } else if (type == TYPE_FORGET_PASSWORD) {//找回密码
            titleText.setText(getString(R.string.account_reset_pwd));
            passwordInput.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.INVISIBLE);
            userAgreementContainer.setVisibility(View.INVISIBLE);
            // The extra hint appears in forgot-password only in third-party mode 2.
            if (AccountConfig.thirdPartLoginType == 2) {
                forgetPasswordHint.setVisibility(View.VISIBLE);
            }
        } else if (type == 1) {
            userAgreementContainer.setVisibility(View.INVISIBLE);
        } else if (type == TYPE_BIND_PHONE_NECESSARY || type == 5) {
            userAgreementContainer.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.INVISIBLE);
        } else if (type == TYPE_VISITOR_BIND_PHONE) {//游客模式下注册手机号或者绑定
            titleText.setText(R.string.account_register_bind_phone);
            passwordInput.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(AccountConfig.registerInfoUrl)) {
                userAgreementContainer.setVisibility(View.VISIBLE);
            }
        } else if (type == TYPE_SMS_LOGIN) {//短信免密登录
            loginPasswordButton.setVisibility(View.VISIBLE);
            titleText.setText(R.string.account_login_sms_code);
            if (!TextUtils.isEmpty(AccountConfig.registerInfoUrl)) {
                userAgreementContainer.setVisibility(View.VISIBLE);
            }
            // In SMS login the skip control becomes a red register link, which onClick handles by
            // switching the type to register.
            skipText.setVisibility(View.VISIBLE);
            skipText.setTextColor(getResources().getColor(R.color.fl_login_sdk_red));
            skipText.setText(R.string.account_register);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_phone_number) {//手机号提交业务逻辑
            // && binds tighter than ||, so the agreement check runs only for register and SMS
            // login. Every other type submits straight away, and short-circuiting means no
            // agreement toast appears for them.
            if (type != TYPE_REGISTER && type != TYPE_SMS_LOGIN || isAgreementChecked()) {
                submitForm();
            }

        } else if (id == R.id.send_check_code) {//验证手机号
            // Saved to the field, which the background task below reads.
            phoneNumber = phoneInput.getText().toString();
            if (!LoginSessionManager.isPhoneNumberValid(phoneNumber)) {
                Toast.makeText(getApplicationContext(), R.string.account_input_right_phone, Toast.LENGTH_LONG).show();
            } else if (!DeviceInfo.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
            } else {
                // The button is made unclickable before the request. It becomes clickable again
                // after a failed status check, in onSmsSendFailed, or when the countdown ends.
                sendCodeButton.setClickable(false);
                progressDialog.show();
                AsyncExecutor.execute(new Runnable() {
                    public void run() {
                        // For SMS login the phone status is checked on the background thread
                        // first. When that check returns false, only the progress dialog and
                        // button are restored on the main thread, and no code is requested.
                        if (RegisterOrBindActivity.this.type == TYPE_SMS_LOGIN && !AccountManager.checkPhoneStatus(getApplicationContext(), RegisterOrBindActivity.this.phoneNumber, 2, "")) {
                            MainThread2.runOnMainThread(new Runnable() {
                                public void run() {
                                    dismissProgress();
                                    sendCodeButton.setClickable(true);
                                }
                            });
                        } else {
                            // Other types, and SMS login that passes the check, request the code
                            // through the presenter from this background thread.
                            RegisterOrBindActivity.this.smsPresenter.requestCheckCode(getApplicationContext(), RegisterOrBindActivity.this.phoneNumber);
                        }
                    }
                });
            }

        } else if (id == R.id.top_pannel_back) {//返回键
            // Routes through onBackPressed so the type-5 cleanup there also runs for the on-screen
            // back control.
            onBackPressed();
        } else if (id == R.id.user_agreement) {//注册时读用户同意书
            try {
                Intent intent = new Intent();
                intent.setClass(this, RegisterInfoActivity.class);
                intent.putExtra("url", AccountConfig.registerInfoUrl);
                intent.putExtra("title", getString(R.string.login_user_service));
                startActivity(intent);
            } catch (Exception ex) {
                ErrorLogger.logException(ex);
            }

        } else if (id == R.id.user_privacy_policy) {
            Intent intent = new Intent();
            intent.setClass(this, RegisterInfoActivity.class);
            intent.putExtra("url", AccountConfig.privacyUrl);
            intent.putExtra("title", getString(R.string.login_privacy_info));
            startActivity(intent);
        } else if (id == R.id.login_password_tv) {
            // The password-login link just closes this screen, returning to whatever is below it
            // on the back stack.
            finish();
        } else if (id == R.id.user_agreement_tv) {
            userAgreementCheckBox.setChecked(true);
        } else if (id == R.id.top_pannel_skip && type == TYPE_SMS_LOGIN) {
            type = TYPE_REGISTER;
            updateViewsForType();
        }
    }

    /**
     * Checks the phone number, then the SMS code, then the network, and branches on type. Each
     * type that sets a password checks it against the password rule before calling LoginFlow. Type
     * 1 disables the bind button and skip control, SMS login disables the bind button, and only
     * the visitor bind shows the progress dialog here.
     */
    private void submitForm() {
        phoneNumber = phoneInput.getText().toString();
        if (!LoginSessionManager.isPhoneNumberValid(phoneNumber)) {
            Toast.makeText(getApplicationContext(), R.string.account_input_right_phone, Toast.LENGTH_LONG).show();
            return;
        }
        String checkCode = checkCodeInput.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(getApplicationContext(), R.string.account_input_right_sms_code, Toast.LENGTH_LONG).show();
        } else if (!DeviceInfo.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
        } else if (type == 1) {
            bindPhoneButton.setEnabled(false);
            skipText.setEnabled(false);
            // Type 1 uses the register token loaded in loadIntentArgs.
            smsPresenter.registerThirdPartyAccount(handler, registerToken, phoneNumber, checkCode);
        } else if (type == TYPE_BIND_PHONE_NECESSARY || type == 5) {
            smsPresenter.bindPhone(this, handler, phoneNumber, checkCode);
        } else if (type == TYPE_FORGET_PASSWORD) {
            String password = passwordInput.getText().toString();
            if (!LoginSessionManager.isPasswordValid(password)) {
                Toast.makeText(getApplicationContext(), LoginSessionManager.getPasswordValidationMessage(password), Toast.LENGTH_LONG).show();
            } else {
                smsPresenter.resetPassword(this, handler, phoneNumber, password, checkCode);
            }
        } else if (type == TYPE_REGISTER) {
            String password = passwordInput.getText().toString();
            if (!LoginSessionManager.isPasswordValid(password)) {
                Toast.makeText(getApplicationContext(), LoginSessionManager.getPasswordValidationMessage(password), Toast.LENGTH_LONG).show();
            } else {
                smsPresenter.registerByPhone(this, handler, phoneNumber, password, checkCode);
            }
        } else if (type == TYPE_VISITOR_BIND_PHONE) {
            String password = passwordInput.getText().toString();
            if (!LoginSessionManager.isPasswordValid(password)) {
                Toast.makeText(getApplicationContext(), LoginSessionManager.getPasswordValidationMessage(password), Toast.LENGTH_LONG).show();
            } else {
                progressDialog.show();
                smsPresenter.registerAndBindVisitor(this, handler, progressDialog, phoneNumber, checkCode, password);
            }
        } else if (type == TYPE_SMS_LOGIN) {
            bindPhoneButton.setEnabled(false);
            smsPresenter.phoneSmsLogin(this, progressDialog, phoneNumber, checkCode);
        }
    }

    /**
     * Same gate as on the login screen: a toast and a hidden keyboard when the box is unticked,
     * with false returned so submitForm is skipped.
     */
    private boolean isAgreementChecked() {
        if (!userAgreementCheckBox.isChecked()) {
            Toast.makeText(this, R.string.account_confirm_service_first, Toast.LENGTH_LONG).show();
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
     * LoginView callback after a code is sent. It posts to the handler so the view work runs on
     * the main thread, and does nothing once the screen is destroyed.
     */
    @Override
    public void onSmsCodeSent(final String userName, final boolean userNameValid) {
        handler.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                dismissProgress();
                // When userNameValid is true, only a toast is shown. Otherwise the hint names the
                // destination, masked if it passes the phone check: for example, 12345678901
                // becomes 123****8901 by keeping the first three characters and everything from
                // index 7.
                if (userNameValid) {
                    Toast.makeText(getApplicationContext(), R.string.account_send_sms_code, Toast.LENGTH_LONG).show();
                    sendCodeHintText.setVisibility(View.GONE);
                } else {
                    sendCodeHintText.setText(getString(R.string.account_send_sms_code_to) + (LoginSessionManager.isPhoneNumberValid(userName) ? userName.substring(0, 3) + "****" + userName.substring(7) : userName));
                    sendCodeHintText.setVisibility(View.VISIBLE);
                }
                sendCodeButton.setClickable(false);
                // Posting the task runs the first tick at once, and the button stays unclickable
                // until the countdown ends.
                handler.post(countdownTask);
            }
        });
    }

    /**
     * Shows the failure text and makes the send button clickable again for a retry, with the same
     * destroyed guard.
     */
    @Override
    public void onSmsSendFailed(final String message) {
        handler.post(new Runnable() {
            public void run() {
                if (destroyed) {
                    return;
                }
                dismissProgress();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                sendCodeButton.setClickable(true);
            }
        });
    }

    /**
     * Undoes the disabling that submitForm applies for type 1 and SMS login; unlike the two
     * callbacks above, it touches the views directly without posting.
     */
    @Override
    public void enableActionButtons() {
        bindPhoneButton.setEnabled(true);
        skipText.setEnabled(true);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void scheduleCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * Seconds left before resend; it is reset to 60 when the countdown finishes, so a later send
     * starts again from 60.
     */
    private int countdownSeconds = 60;

    /**
     * Each tick shows the remaining seconds and reschedules itself one second later. Starting at
     * 60, it shows 60, 59, down to 0. The next tick finds -1 and restores the resend text,
     * background and clickability, about 61 seconds after the first tick.
     */
    Runnable countdownTask = new Runnable() {
        public void run() {
            if (countdownSeconds >= 0) {
                sendCodeButton.setText(getString(R.string.account_resend_sms_code_2) + "(" + countdownSeconds + ")");
                scheduleCountdown();
                sendCodeButton.setBackgroundResource(R.drawable.login_send_checkcode_unable);
                countdownSeconds--;
            } else {
                sendCodeButton.setText(getString(R.string.account_resend_sms_code));
                sendCodeButton.setBackgroundResource(R.drawable.login_send_checkcode_selector);
                sendCodeButton.setClickable(true);
                countdownSeconds = 60;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Leaving type 5 by back clears the stored login state through AccountManager before the
        // usual back handling.
        if (type == 5) {
            AccountManager.clearLoginState(this);
        }
        super.onBackPressed();
    }

    /**
     * Sets destroyed and removes any pending countdown tick, so the self-rescheduling loop stops
     * and posted callbacks do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacks(countdownTask);
    }
}
