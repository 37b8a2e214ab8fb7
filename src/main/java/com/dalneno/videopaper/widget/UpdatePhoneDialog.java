/*
 * A confirmation dialog whose cancel button only closes it and whose replace button notifies a
 * ReplaceListener before closing; the title and content strings are applied to the layout once,
 * when the dialog first builds its views.
 */
package com.dalneno.videopaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalneno.videopaper.R;

public class UpdatePhoneDialog extends Dialog {

    private ReplaceListener listener;
    /**
     * Read only by bindViews during onCreate, so setDialogTitle and setDialogContent must be
     * called before the dialog is first shown; later calls leave the views unchanged.
     */
    private String title;
    private String content;

    public UpdatePhoneDialog(@NonNull Context context, ReplaceListener l) {
        super(context, R.style.Dialog_No_Anim);
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_phone);
        bindViews();
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        // Null or empty text keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView contentView = (TextView) findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_replace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog still closes.
                if (listener != null) {
                    listener.onReplace();
                }
                dismiss();
            }
        });
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setDialogContent(String content) {
        this.content = content;
    }

    public interface ReplaceListener {
        void onReplace();
    }
}
