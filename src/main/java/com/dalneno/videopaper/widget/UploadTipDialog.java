package com.dalneno.videopaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The tip shown after the first upload: a public video is reviewed before others can see it, a
 * private one is kept in the user's private list. The button closes it.
 */
public class UploadTipDialog extends Dialog {

    public UploadTipDialog(Context context, boolean isPublic) {
        super(context, R.style.Dialog);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (context.getResources().getDisplayMetrics().density * 20);
        content.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(isPublic ? R.string.upload_tip_public : R.string.upload_tip_private);
        content.addView(message);
        Button ok = new Button(context);
        ok.setText(R.string.upload_tip_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(ok);
        setContentView(content);
    }
}
