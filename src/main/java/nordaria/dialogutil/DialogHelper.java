/*
 * Convenience factories that fill a CommonDialog.Builder and return the built dialog. Most of them
 * delegate down one chain, from showDialog to showDialogWithId to showDialogWithButtons to
 * createDialog, and each step fills defaults for the next. Confirm is the first button and cancel
 * the second, so the confirm listener receives BUTTON_POSITIVE, and an icon id of -1 means no
 * icon. The compact pair mirrors this chain but ends in buildCompact. No method here shows the
 * dialog, so the caller must call show() on the result.
 */
package nordaria.dialogutil;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.nd.hilauncherdev.dynamic.R;

import nordaria.dialog3.CommonDialog;

public class DialogHelper {

    public static CommonDialog showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                 DialogInterface.OnClickListener listener, boolean singleButton) {
        CommonDialog dialog;
        // With a single button only the confirm text is set, so the second button is hidden. A
        // null listener leaves the confirm button unresponsive.
        if (singleButton) {
            CommonDialog.Builder customBuilder = new CommonDialog.Builder(context);
            customBuilder.setTitle(title).setMessage(message).setFirstButton(R.string.common_button_confirm, listener);
            dialog = customBuilder.build();
        } else {
            // In the two-button case a null cancel listener still yields a cancel button that
            // closes the dialog, through createDialog.
            dialog = showDialog(context, title, message, listener, null);
        }
        return dialog;
    }

    public static CommonDialog showDialog(Context context, CharSequence title, CharSequence message,
                                          DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        CommonDialog dialog =
                showDialogWithId(context, -1, title, message, confirmListener, cancelListener);
        return dialog;
    }

    public static CommonDialog showDialogWithId(Context context, int iconId, CharSequence title,
                                                CharSequence message, DialogInterface.OnClickListener confirmListener,
                                                DialogInterface.OnClickListener cancelListener) {
        CommonDialog dialog =
                showDialogWithButtons(context, iconId, title, message, context.getText(R.string.common_button_confirm),
                        context.getText(R.string.common_button_cancel), confirmListener, cancelListener);
        return dialog;
    }

    public static CommonDialog showDialogWithButtons(Context context, int iconId, CharSequence title,
                                                     CharSequence message, CharSequence confirmButtonText, CharSequence cancelButtonText,
                                                     DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        CommonDialog dialog =
                createDialog(context, iconId, title, message, null, confirmButtonText,
                        cancelButtonText, confirmListener, cancelListener);
        return dialog;
    }

    public static CommonDialog createDialog(Context context, int iconId, CharSequence title,
                                            CharSequence message, View customView, CharSequence confirmButtonText,
                                            CharSequence cancelButtonText, DialogInterface.OnClickListener confirmListener,
                                            DialogInterface.OnClickListener cancelListener) {
        CommonDialog.Builder customBuilder = new CommonDialog.Builder(context);
        // An iconId of -1 skips setIcon. Any other value must be a valid drawable id, because
        // setIcon loads it immediately.
        if (iconId != -1) {
            customBuilder.setIcon(iconId);
        }
        customBuilder.setTitle(title).setMessage(message).setCustomView(customView)
                .setFirstButton(confirmButtonText, confirmListener);
        if (cancelListener != null) {
            customBuilder.setSecondButton(cancelButtonText, cancelListener);
        } else {
            // An empty listener is installed because the builder attaches a click handler, and the
            // dismiss that goes with it, only when a listener is present. Without it, tapping
            // cancel would do nothing. A null cancelButtonText still hides that button.
            customBuilder.setSecondButton(cancelButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        return customBuilder.build();
    }

    public static CommonDialog showCompactDialogWithButtons(Context context, int iconId, CharSequence title,
                                                     CharSequence message, CharSequence confirmButtonText, CharSequence cancelButtonText,
                                                     DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        CommonDialog dialog =
                createCompactDialog(context, iconId, title, message, null, confirmButtonText,
                        cancelButtonText, confirmListener, cancelListener);
        return dialog;
    }

    public static CommonDialog createCompactDialog(Context context, int iconId, CharSequence title,
                                            CharSequence message, View customView, CharSequence confirmButtonText,
                                            CharSequence cancelButtonText, DialogInterface.OnClickListener confirmListener,
                                            DialogInterface.OnClickListener cancelListener) {
        CommonDialog.Builder customBuilder = new CommonDialog.Builder(context);
        if (iconId != -1) {
            customBuilder.setIcon(iconId);
        }
        customBuilder.setTitle(title).setMessage(message).setCustomView(customView)
                .setFirstButton(confirmButtonText, confirmListener);
        if (cancelListener != null) {
            customBuilder.setSecondButton(cancelButtonText, cancelListener);
        } else {
            // Same reason as in createDialog: the empty listener lets the cancel button close the
            // compact dialog.
            customBuilder.setSecondButton(cancelButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        // buildCompact never reads the icon set above, so iconId has no visible effect in the
        // compact dialog.
        return customBuilder.buildCompact();
    }
}
