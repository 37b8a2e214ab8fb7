/*
 * Builds a yes/no dialog on CommonDialog with no title and a fixed message, then passes
 * CommonDialog's button clicks on to the caller's Listener. Clicks reach the caller only after
 * setListener has wrapped that Listener in a CommonDialog button listener.
 */
package com.dalneno.corelib.widget.dialog;

import android.content.Context;
import android.view.View;

import com.dalneno.corelib.R;
import com.dalneno.corelib.widget.CommonDialog;

/**
 * Asks whether to play the offered videos: positive plays them, negative declines.
 */
public class PlaybackDialog extends CommonDialog {

    public interface Listener {
        void onPositive(View v);

        void onNegative(View v);
    }

    public PlaybackDialog(Context context) {
        // The title is null, and all three strings come from resources, so the texts follow the
        // device language.
        super(context, null, context.getString(R.string.corelib_playback_dialog_message),
                context.getString(R.string.corelib_playback_dialog_no), context.getString(R.string.corelib_playback_dialog_yes));
    }

    /**
     * The listener must not be null: each click calls it with no check, so a null listener fails
     * on the first click.
     */
    public void setListener(final Listener listener) {
        setButtonListener(new OnButtonClickListener() {
            @Override
            public void onPositive(View view) {
                listener.onPositive(view);
            }

            @Override
            public void onNegative(View view) {
                listener.onNegative(view);
            }
        });
    }
}
