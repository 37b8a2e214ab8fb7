/*
 * Creates and shows LoadingDialogs, skipping creation when the Activity context is already
 * finishing.
 */
package nordaria.loading;

import android.app.Activity;
import android.content.Context;

public class LoadingDialogs {

    public static LoadingDialog show(Context context, int resId) {
        return show(context, context.getString(resId));
    }

    public static LoadingDialog show(Context context, String content) {
        LoadingDialog dialog = null;
        // A null return tells callers that no dialog was shown.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return dialog;
        }
        dialog = new LoadingDialog(context);
        dialog.show();
        // The message is set after show because the text view only exists once show has triggered
        // onCreate.
        dialog.setMessage(content);
        return dialog;
    }
}
