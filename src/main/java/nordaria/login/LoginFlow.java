/*
 * Forwards login, registration, phone-binding and password-reset requests from a LoginView to
 * UserAccountApi and AccountManager. requestCheckCode runs on the caller's thread and reports back
 * at once, while every other method hands its call to AsyncExecutor. Only
 * registerThirdPartyAccount and phoneSmsLogin report back to the view themselves, through a
 * Handler or MainThread2. The remaining methods pass their arguments on and leave any reporting to
 * the code they call.
 */
package nordaria.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import nordaria.account2.AccountManager;
import nordaria.account2.UserAccountApi;
import nordaria.core2.HttpResponse;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;
import nordaria.ui.MainThread2;
import nordaria.view.LoginView;

/**
 * Presenter for login screens. registerThirdPartyAccount casts the LoginView to Activity, so the view
 * passed in must be an Activity for that method.
 */
public class LoginFlow {
    private LoginView callback;

    public LoginFlow(LoginView callback) {
        this.callback = callback;
    }

    /**
     * No executor is used here, so the request and the view callbacks both run on the caller's
     * thread.
     */
    public void requestCheckCode(Context context, final String phoneNumber) {
        try {
            final HttpResponse response = UserAccountApi.requestCheckCode(context, phoneNumber);
            // A null response or a thrown exception is reported to the view through onSmsSendFailed.
            if (response != null) {
                if (!response.isSuccess()) {
                    callback.onSmsSendFailed(response.getMessage());
                } else {
                    callback.onSmsCodeSent(phoneNumber, true);
                }
            } else {
                callback.onSmsSendFailed(null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // e.getMessage() may be null, which matches the null passed in the null-response case
            // above.
            callback.onSmsSendFailed(e.getMessage());
        }
    }

    /**
     * Registers a third-party account with a phone number and code. On the handler's thread it
     * then finishes the Activity on success, or re-enables the buttons and shows the message with
     * its result code on failure.
     */
    public void registerThirdPartyAccount(final Handler handler, final String registerToken, final String phoneNumber, final String validateCode) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A ClassCastException from this cast, like a failure in the request, lands in
                    // the catch below, which re-enables the buttons on the main thread.
                    final Context applicationContext = ((Activity)callback).getApplicationContext();
                    final HttpResponse response = UserAccountApi.registerThirdPartyAccount(applicationContext, registerToken, phoneNumber, validateCode);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!response.isSuccess()) {
                                callback.enableActionButtons();
                                // For example, a message "Invalid code" with result code 7 is
                                // shown as "Invalid code resultCode =  7", with the double space
                                // kept.
                                Toast.makeText(applicationContext, response.getMessage() + " resultCode =  " + response.getResultCode(), Toast.LENGTH_LONG).show();
                            } else {
                                ((Activity)callback).finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // On this path the buttons are re-enabled through MainThread2's shared
                    // main-thread handler rather than the handler argument.
                    MainThread2.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.enableActionButtons();
                        }
                    });
                }
            }
        });
    }

    public void bindPhone(final Activity activity, final Handler handler, final String phoneNumber, final String validateCode) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs UserAccountApi.bindPhone off the caller's thread with the fixed trailing
                // arguments 0 and false.
                UserAccountApi.bindPhone(activity, handler, phoneNumber, validateCode, 0, false);
            }
        });
    }

    public void registerAndBindVisitor(final Activity activity, final Handler handler, final ProgressDialog dialog, final String phoneNumber, final String validateCode, final String password) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The dialog and handler go along with this call, so any progress or result
                // display is left to AccountManager.registerByPhone.
                AccountManager.registerByPhone(
                        activity,
                        handler,
                        dialog,
                        phoneNumber,
                        validateCode,
                        password
                );
            }
        });
    }

    public void registerByPhone(final Activity activity, final Handler handler, final String phoneNumber, final String newPassword, final String validateCode) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This goes to UserAccountApi rather than AccountManager, with the new password
                // placed before the code and a trailing true.
                UserAccountApi.registerByPhone(
                        activity,
                        handler,
                        phoneNumber,
                        newPassword,
                        validateCode,
                        true
                );
            }
        });
    }

    public void phoneSmsLogin(final Activity activity, final ProgressDialog dialog, final String phoneNumber, final String smsCode) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager.phoneSmsLogin(
                        activity,
                        dialog,
                        phoneNumber,
                        smsCode
                );
                // The buttons are re-enabled after AccountManager.phoneSmsLogin returns, whether
                // or not the login worked.
                MainThread2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.enableActionButtons();
                    }
                });
            }
        });
    }

    public void resetPassword(final Activity activity, final Handler handler, final String phoneNumber, final String newPassword, final String validateCode) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread, and the handler goes along with the call.
                UserAccountApi.resetPassword(activity, handler, phoneNumber, newPassword, validateCode);
            }
        });
    }
}
