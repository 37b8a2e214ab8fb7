/*
 * Shows a confirmation dialog for closing the account. Cancel only dismisses the dialog. Confirm
 * starts LoginManager.closeAccount, notifies the optional ConfirmListener and dismisses the
 * dialog, without waiting for the close to finish.
 */
package com.dalneno.videopaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.R;

import nordaria.common.TaskExecutor;

public class CloseAccountDialog extends Dialog{
    private ConfirmListener listener;
    public CloseAccountDialog(@NonNull Context context,ConfirmListener listener) {
        super(context,R.style.Dialog_No_Anim);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_account_tip);
        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close runs as a background task, so onConfirm and dismiss run right after it
                // is scheduled, before the close has finished or even started.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().closeAccount(CloseAccountDialog.this.getContext());
                    }
                });
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public interface ConfirmListener{
        public void onConfirm();
    }
}
