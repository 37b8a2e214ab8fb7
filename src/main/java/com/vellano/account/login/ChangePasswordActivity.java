/*
 * Lets a user change their password. The back control closes the screen. The submit control reads
 * both fields, checks each against the session manager's password rule, and passes the pair to the
 * account API only when both pass; otherwise it shows a toast with the rule's message.
 */
package com.vellano.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dian91.account.R;

import nordaria.account2.LoginSessionManager;
import nordaria.account2.UserAccountApi;
import nordaria.ui.StatusBarHelper;

public class ChangePasswordActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.change_password);
        StatusBarHelper.setupStatusBar(this);

        final EditText oldPasswordInput = (EditText)findViewById(R.id.input_old_password);
        final EditText newPasswordInput = (EditText)findViewById(R.id.input_new_password);

		findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.submit_new_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldPasswordInput.getText().toString();
				String newPassword = newPasswordInput.getText().toString();
				// The old password is checked first, so when both fail only its message appears,
				// and the new one is checked only after the old one passes.
				if (!LoginSessionManager.isPasswordValid(oldPassword)) {
					Toast.makeText(ChangePasswordActivity.this, LoginSessionManager.getPasswordValidationMessage(oldPassword), Toast.LENGTH_LONG).show();
				} else if (!LoginSessionManager.isPasswordValid(newPassword)) {
					Toast.makeText(ChangePasswordActivity.this, LoginSessionManager.getPasswordValidationMessage(newPassword), Toast.LENGTH_LONG).show();
				} else {
					// A new Handler is made on every tap, on the UI thread that runs this
					// listener. Nothing here clears the fields or closes the screen after the
					// call.
					UserAccountApi.changePassword(ChangePasswordActivity.this, new Handler(), oldPassword, newPassword);
				}
			}
		});
	}
}
