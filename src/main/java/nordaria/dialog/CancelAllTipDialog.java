/*
 * A confirmation dialog for cancelling all background effects. Confirm empties the background app
 * list in AppListManager, re-applies the last background paper config id and then calls onConfirm;
 * cancel only calls onCancel. Both buttons end in dismiss(), which is overridden to fire
 * onDismiss, so a listener gets two callbacks for each button press.
 */
package nordaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalneno.corelib.R;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;

import nordaria.foreground.AppListManager;

public class CancelAllTipDialog extends Dialog {

    private Listener listener;

    public CancelAllTipDialog(@NonNull Context context, Listener listener) {
        // The listener may be null; every callback site checks for that before calling.
        super(context, R.style.Dialog_No_Anim);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dalneno.foregroundpaper.R.layout.fp_dialog_cancel_all_tip);
        // Views only exist after setContentView inflates the layout, so button binding has to
        // follow it.
        bindButtons();
    }

    private void bindButtons() {
        findViewById(com.dalneno.foregroundpaper.R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        findViewById(com.dalneno.foregroundpaper.R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the recent paper is re-applied, so whatever the apply
                // calls read already sees an empty background list.
                AppListManager.clearBackgroundList();

                // The id is read and turned into a string once, so both apply calls below receive
                // exactly the same value.
                String lastPaperId = String.valueOf(ForegroundPaperFacade.getLastBackgroundConfigId());
                ForegroundPaperFacade.applyRecentPaper(lastPaperId, 101);
                ForegroundPaperFacade.applyRecentPaper(lastPaperId, 201);

                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first and onDismiss is called after it returns, both for button
        // presses and for any other caller of dismiss().
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface Listener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }
}
