/*
 * Dialog with three rows: blacklist toggle, report and cancel. Its blacklisted flag only picks the
 * toggle's label and is handed back to the listener; the dialog never changes it. setBlacklisted
 * works before or after the dialog is shown, because onCreate applies the label once the view
 * exists. Every tap dismisses the dialog first; cancel, or any tap with no listener set, does
 * nothing more.
 */
package com.dalneno.videopaper.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalneno.videopaper.chat.R;

/**
 * The chat's "more" menu: put the other user on the blacklist (or take them off) and report them.
 */
public class ChatMoreDialog extends Dialog implements View.OnClickListener {
    public static final int ACTION_BLACKLIST = 1;
    public static final int ACTION_REPORT = 2;

    public interface OnActionListener {
        void onAction(int action, boolean blacklisted);
    }

    /**
     * Last value given to setBlacklisted; false until then.
     */
    private boolean blacklisted;
    private OnActionListener listener;
    private TextView blacklistView;

    public ChatMoreDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chat_more);
        blacklistView = (TextView) findViewById(R.id.chat_more_blacklist);
        blacklistView.setOnClickListener(this);
        findViewById(R.id.chat_more_report).setOnClickListener(this);
        findViewById(R.id.chat_more_cancel).setOnClickListener(this);
        showBlacklistState();
    }

    public void setBlacklisted(boolean blacklisted) {
        this.blacklisted = blacklisted;
        showBlacklistState();
    }

    private void showBlacklistState() {
        // Null until onCreate has run, so an earlier setBlacklisted only stores the flag.
        if (blacklistView != null) {
            blacklistView.setText(blacklisted ? R.string.chat_more_remove_blacklist : R.string.chat_more_add_blacklist);
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the listener check closes the dialog on every row, including cancel.
        dismiss();
        int id = v.getId();
        if (listener == null) {
            return;
        }
        if (id == R.id.chat_more_blacklist) {
            listener.onAction(ACTION_BLACKLIST, blacklisted);
        } else if (id == R.id.chat_more_report) {
            listener.onAction(ACTION_REPORT, blacklisted);
        }
    }
}
