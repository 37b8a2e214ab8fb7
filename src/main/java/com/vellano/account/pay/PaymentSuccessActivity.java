/*
 * Shows a confirmation screen after payment. If the launching Intent carries "pay_content", that
 * text is put into a localized sentence and coloured. Both the back button and the finish button
 * close the screen.
 */
package com.vellano.account.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dian91.account.R;

import nordaria.log.ErrorLogger;
import nordaria.ui.StatusBarHelper;

public class PaymentSuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_success_activity);
		StatusBarHelper.setupStatusBar(this);

		Intent intent = getIntent();
		String payContent = intent.getStringExtra("pay_content");
		try {
			if (!TextUtils.isEmpty(payContent)) {
				final String successDetail = getString(R.string.payment_success_detail);
				// The ""+ concatenation turns a null or non-string value into text before
				// formatting.
				final SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(successDetail, ""+payContent));
				ForegroundColorSpan orangeSpan = new ForegroundColorSpan(0xffffc52d);
				int payContentIndex = 7;
				// The span starts at fixed offset 7 and runs for the length of payContent. For
				// "100" it colours characters 7 to 9. If the formatted text is too short, setSpan
				// throws and the catch below logs it, leaving the view's layout text in place.
				ssb.setSpan(orangeSpan, payContentIndex, payContentIndex + String.valueOf(payContent).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				TextView contentText = findViewById(R.id.payment_success_content);
				contentText.setText(ssb);
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		// Back and finish both just call finish, so leaving the screen has no other effect.
		View backView = findViewById(R.id.top_pannel_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		View finishView = findViewById(R.id.payment_finish);
		finishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
