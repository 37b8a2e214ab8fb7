/*
 * Report screen for a user, video, comment or reply. start passes the target id and report type as
 * extras; onCreate reads them back and wires the click listeners. Each fixed reason row submits
 * its label at once. The other row toggles a free-text box, and that box's submit button sends the
 * typed text, rejecting empty input with a toast. Submitting hands the reason to
 * ReportSubmitRunnable on a background thread and shows the success panel straight away, without
 * waiting for a result.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;

/**
 * 投诉
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.back_btn)
	ImageView backBtn;
	@Bind(R.id.report_reason1)
	TextView reason1;
	@Bind(R.id.report_reason2)
	TextView reason2;
	@Bind(R.id.report_reason3)
	TextView reason3;
	@Bind(R.id.report_reason4)
	TextView reason4;
	@Bind(R.id.report_reason5)
	TextView reason5;
	@Bind(R.id.report_reason6)
	TextView reason6;
	@Bind(R.id.report_reason_other)
	TextView reasonOther;
	@Bind(R.id.report_reason_other_layout)
	RelativeLayout reasonOtherLayout;
	@Bind(R.id.report_reason_other_edittext)
	EditText reasonOtherEditText;
	@Bind(R.id.report_reason_other_submit_btn)
	LinearLayout reasonOtherSubmitBtn;
	@Bind(R.id.report_submit_success)
	LinearLayout reportSubmitSuccessLayout;
	@Bind(R.id.tv_report_submit_success)
	TextView tvReportSubmitSuccess;

	/**
	 * Report type codes that callers pass to start as the report_type extra.
	 */
	public static final int TYPE_REPORT_USER = 0x04;
	public static final int TYPE_REPORT_VEDIO = 0x10;
	public static final int TYPE_REPORT_COMMENT = 0x08;
	public static final int TYPE_REPORT_REPLY = 0x08;

	/**
	 * Filled from the intent in onCreate; both stay 0 when the extras are absent.
	 */
	int reportType = 0;
	long resId = 0;

	/**
	 * Any exception while building or starting the intent is printed and swallowed, so callers get
	 * no error.
	 */
	public static void start(Context mContext, long resId, int type){
		try{
			Intent intent = new Intent(mContext, ReportActivity.class);
			intent.putExtra("resId", resId);
			intent.putExtra("report_type", type);
			IntentUtils.startActivitySafely(mContext, intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_report);
		// Binding has to follow setContentView, because the bound views are looked up in the
		// inflated layout.
		ButterKnife.bind(this);
		Intent intent = getIntent();
		// With a null intent the success text and click listeners are never set, so none of the
		// buttons respond.
		if (intent != null) {
			reportType = intent.getIntExtra("report_type", 0);
			resId = intent.getLongExtra("resId", 0);

			// The success message is a format string filled in with the app name.
			String message = String.format(getResources().getString(R.string.personal_center_more_btn_report_submit_success), getResources().getString(R.string.app_name));
			tvReportSubmitSuccess.setText(message);
			setClickListeners();
		}
	}

	/**
	 * 设置所有点击监听
	 */
	private void setClickListeners() {
		backBtn.setOnClickListener(this);
		reason1.setOnClickListener(this);
		reason2.setOnClickListener(this);
		reason3.setOnClickListener(this);
		reason4.setOnClickListener(this);
		reason5.setOnClickListener(this);
		reason6.setOnClickListener(this);
		reasonOther.setOnClickListener(this);
		reasonOtherSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String reason = "";
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				return;
			case R.id.report_reason1:
				reason = getString(R.string.personal_center_more_btn_report_reason1);
				break;
			case R.id.report_reason2:
				reason = getString(R.string.personal_center_more_btn_report_reason2);
				break;
			case R.id.report_reason3:
				reason = getString(R.string.personal_center_more_btn_report_reason3);
				break;
			case R.id.report_reason4:
				reason = getString(R.string.personal_center_more_btn_report_reason4);
				break;
			case R.id.report_reason5:
				reason = getString(R.string.personal_center_more_btn_report_reason5);
				break;
			case R.id.report_reason6:
				reason = getString(R.string.personal_center_more_btn_report_reason6);
				break;
			case R.id.report_reason_other:
				// A second tap on the other row hides the text box again.
				if(reasonOtherLayout.getVisibility() == View.GONE){
					reasonOtherLayout.setVisibility(View.VISIBLE);
				}else{
					reasonOtherLayout.setVisibility(View.GONE);
				}
				return;//编辑“其他”理由，还未提交，故return，不进入到提交逻辑
			case R.id.report_reason_other_submit_btn:
				reason = reasonOtherEditText.getText().toString();
				// Only the free-text path can produce an empty reason, and it is stopped here with
				// a hint toast.
				if (TextUtils.isEmpty(reason)) {
					ToastUtils.showToast(R.string.personal_center_more_btn_report_reason_other_tips1);
					return;
				}
				break;
		}

		submitReport(reason);
	}

	/**
	 * 提交举报信息
	 * 
	 * @param reason
	 *            举报原因
	 */
	private void submitReport(String reason) {
		// The success panel appears right after the work is queued, so it shows even if the
		// background submission fails.
		BackgroundExecutor.execute(new ReportSubmitRunnable(this, reason));
		reportSubmitSuccessLayout.setVisibility(View.VISIBLE);
	}
}
