/*
 * Shows the withdraw screen: it reads the usable amount from the starting intent, displays it, and
 * wires the back, record and submit views and the money field's watcher, each handed this activity
 * as shared state. The withdraw info is loaded on a background thread when the screen is created.
 * It is loaded again after the QQ number screen returns RESULT_OK for requestCode. withdraw shows
 * the loading state first and then runs the submit task off the main thread with the money string
 * unchanged.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;

/**
 * 提现: withdraws gold to the user's QQ account. The amount must be a multiple of ten and at most
 * the gold the user can use (EXTRA_CAN_USE_MONEY).
 */
public class PutForwardActivity extends BaseAppCompatActivity {

    /**
     * Read with getFloatExtra and a default of 0, so callers must put a float: a missing extra, or
     * one of another type such as a double, makes the screen show a usable amount of 0.
     */
    public static final String EXTRA_CAN_USE_MONEY = "extra_can_use_money";
    /**
     * Set when opening the personal info screen to fill in the QQ number; it reads the same key.
     */
    public static final String EXTRA_FROM_PUT_FORWARD = "extra_from_put_forward";
    /**
     * The same string as EXTRA_FROM_PUT_FORWARD, so both names refer to one extra.
     */
    public static final String PUT_FORWARD_KEY = EXTRA_FROM_PUT_FORWARD;

    /**
     * Compared in onActivityResult as this.requestCode, because the method's parameter has the
     * same name and would otherwise hide this field.
     */
    final int requestCode = 1001;

    TextView qqTv;
    TextView baseAmountTv;
    TextView leftMoneyTv;
    TextView submitTv;
    TextView moneyEtTip;
    EditText moneyEt;
    RelativeLayout resultRl;
    RelativeLayout contentRl;
    LinearLayout resultLL;
    TextView resultMoneyTv;
    TextView resultQqTv;
    TextView resultTip2;
    LoadStateView loadStateView;

    boolean submitting = false;
    String amount;
    float leftMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_forward);
        qqTv = (TextView) findViewById(R.id.put_forward_qq);
        baseAmountTv = (TextView) findViewById(R.id.put_forward_base_amount);
        leftMoneyTv = (TextView) findViewById(R.id.put_forward_left_money);
        submitTv = (TextView) findViewById(R.id.put_forward_submit);
        moneyEtTip = (TextView) findViewById(R.id.put_forward_money_tip);
        moneyEt = (EditText) findViewById(R.id.put_forward_money);
        resultRl = (RelativeLayout) findViewById(R.id.put_forward_result_rl);
        contentRl = (RelativeLayout) findViewById(R.id.put_forward_content_rl);
        resultLL = (LinearLayout) findViewById(R.id.put_forward_result_ll);
        resultMoneyTv = (TextView) findViewById(R.id.put_forward_result_money);
        resultQqTv = (TextView) findViewById(R.id.put_forward_result_qq);
        resultTip2 = (TextView) findViewById(R.id.put_forward_result_tip2);
        loadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        // For example, an extra of 25.5f gives the text "25.5", and 10f gives "10.0", since
        // String.valueOf(float) always keeps a decimal.
        leftMoney = getIntent().getFloatExtra(EXTRA_CAN_USE_MONEY, 0);
        leftMoneyTv.setText(getString(R.string.put_forward_left_money, String.valueOf(leftMoney)));
        findViewById(R.id.put_forward_back).setOnClickListener(new PutForwardBackListener(this));
        findViewById(R.id.put_forward_record).setOnClickListener(new PutForwardRewardRecordListener(this));
        // Disabled before the watcher is attached, so the screen opens with nothing that can be
        // submitted.
        submitTv.setEnabled(false);
        submitTv.setOnClickListener(new PutForwardSubmitListener(this));
        moneyEt.addTextChangedListener(new PutForwardMoneyWatcher(this));
        // Runs off the main thread; the task gets this activity to reach its views and fields.
        ThreadUtils.runInBackground(new PutForwardLoadTask(this));
    }

    void withdraw(String money) {
        // Set on the calling thread before the background task starts, so the loading state is
        // shown for the whole time the request runs.
        loadStateView.setState(LoadStateView.STATE_LOADING);
        ThreadUtils.runInBackground(new PutForwardSubmitTask(this, money));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from filling in the QQ number: reload the withdraw info for the updated account.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            ThreadUtils.runInBackground(new PutForwardLoadTask(this));
        }
    }
}
