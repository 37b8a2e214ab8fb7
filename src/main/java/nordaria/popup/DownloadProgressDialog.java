package nordaria.popup;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A dialog with a horizontal bar that shows a download's percentage (0..100).
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setIndeterminate(false);
        setCanceledOnTouchOutside(false);
    }
}
