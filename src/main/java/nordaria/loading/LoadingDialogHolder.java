/*
 * Keeps at most one LoadingDialog per holder, reusing it across show calls until dismiss discards
 * it.
 */
package nordaria.loading;

import android.content.Context;

public class LoadingDialogHolder {

    private LoadingDialog dialog;
    private Context context;

    public LoadingDialogHolder(Context context) {
        this.context = context;
    }

    public void show(String msg) {
        if (dialog != null) {
            dialog.setMessage(msg);
            if (!dialog.isShowing()) dialog.show();
        } else {
            // May store null when the activity is finishing, so the next show tries to create a
            // dialog again.
            dialog = LoadingDialogs.show(context, msg);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the reference makes the next show build a fresh dialog.
            dialog = null;
        }
    }
}
