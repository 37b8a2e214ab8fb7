/*
 * Dialog that always applies the fp_transparent_dialog style through its only constructor.
 */
package nordaria.dialog2;

import android.app.Dialog;
import android.content.Context;

import com.dalneno.foregroundpaper.R;

public class TransparentDialog extends Dialog {

    public TransparentDialog(Context context) {
        super(context, R.style.fp_transparent_dialog);
    }


}
