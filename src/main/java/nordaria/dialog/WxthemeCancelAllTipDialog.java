/*
 * The confirm-or-cancel dialog for the theme effect list. Confirm clears AppListManager's theme
 * list, re-applies the last theme config id through ForegroundPaperFacade and calls onConfirm.
 * Cancel only calls onCancel. Both paths finish in the overridden dismiss(), which always adds
 * onDismiss, so a listener sees the confirm or cancel callback followed by the dismiss callback.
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

public class WxthemeCancelAllTipDialog extends Dialog {

    private Listener listener;

    public WxthemeCancelAllTipDialog(@NonNull Context context, Listener listener) {
        super(context, R.style.Dialog_No_Anim);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dalneno.foregroundpaper.R.layout.fp_dialog_wxtheme_cancel_all_tip);
        // The layout has to be inflated before bindButtons, because findViewById would find
        // nothing earlier.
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
                // Only the theme list is cleared here; the background and foreground lists are
                // left as they are.
                AppListManager.clearWxThemeList();
                // The apply call takes a single id, passed as a string built from the last theme
                // config id.
                ForegroundPaperFacade.applyRecentPaper(String.valueOf(ForegroundPaperFacade.getLastWXThemeConfigId()), 301);
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The listener is notified after the base dismiss, and only if one was given in the
        // constructor.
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
