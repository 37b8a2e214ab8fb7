/*
 * Dialog that collects a code through a VerificationCodeView and hands it to an
 * OnCodeSubmitListener. onCreate inflates the layout and sizes the window to 270 by 190 dp. It
 * then posts a task that focuses the code field and asks the input method to show the keyboard.
 * Confirm switches its button to a waiting text and submits the code. The caller then uses
 * clearCode or resetConfirmButton to allow a retry. Cancel simply dismisses.
 */
package com.dalneno.videopaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalneno.teenagers.widget.verificationcodeview.VerificationCodeView;
import com.dalneno.videopaper.R;
import nordaria.common.DisplayUtil;
import nordaria.log.ErrorLogger;

public class InvitationCodeDialog extends Dialog implements View.OnClickListener {

    private OnCodeSubmitListener inputListener;
    private VerificationCodeView codeView;
    private Context context;
    private TextView cancelButton, confirmButton;

    public InvitationCodeDialog(@NonNull Context context) {
        super(context, R.style.Dialog_No_Anim);
        this.context = context;
    }

    public void setInputListener(OnCodeSubmitListener listener) {
        inputListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Posting runs the focus step after the current pass, once the view is attached, which
        // showSoftInput needs in order to act.
        codeView.post(new Runnable() {
            @Override
            public void run() {
                focusAndShowKeyboard();
            }
        });
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invitation_code, null);
        setContentView(view);
        codeView = (VerificationCodeView) view.findViewById(R.id.verification_code_view);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //设置Dialog宽和高
        try {
            // Window sizing failures are logged, and the dialog then keeps the size its theme
            // gives it.
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            lp.width = DisplayUtil.dipToPx(context, 270.0F);
            lp.height = DisplayUtil.dipToPx(context, 190.0F);
            window.setAttributes(lp);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void focusAndShowKeyboard() {
        if (codeView != null) {
            codeView.getEditText().setFocusable(true);
            codeView.getEditText().setFocusableInTouchMode(true);
            codeView.getEditText().requestFocus();
            // showSoftInput is only a request; a null service just means no keyboard is requested.
            InputMethodManager im = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.showSoftInput(codeView.getEditText(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                close();
                break;
            case R.id.tv_confirm:
                // With no listener set, confirm does nothing: the button text stays the same and
                // no code is read.
                if (inputListener != null) {
                    // The waiting text stays until the caller calls resetConfirmButton.
                    confirmButton.setText(R.string.video_reward_waiting);
                    String code = codeView.getInputContent();
                    inputListener.onCodeSubmitted(code);
                }
                break;
        }
    }

    private void close() {
        this.dismiss();
    }

    public void clearCode() {
        if (codeView != null)
            codeView.clear();
    }

    /**
     * Uses confirmButton without a null check, so it must only be called after onCreate has built
     * the views; clearCode checks for null instead.
     */
    public void resetConfirmButton() {
        confirmButton.setText(R.string.common_button_confirm);
    }

    public interface OnCodeSubmitListener {
        void onCodeSubmitted(String code);
    }
}
