/*
 * Shows a loading message in a transparent-styled dialog that the user cannot dismiss. The text
 * view is found only during onCreate, which the framework runs on the first show, so setMessage
 * only takes effect after show.
 */
package nordaria.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.dalneno.corelib.R;

public class LoadingDialog extends Dialog {

    private TextView contentView;
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        bindViews();
        // Back presses and outside taps are ignored; only code can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    public LoadingDialog setMessage(String msg) {
        // Before the first show, contentView is still null and the message is silently dropped.
        if (contentView != null) contentView.setText(msg);
        return this;
    }
}
