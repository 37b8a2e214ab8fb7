package com.dalneno.teenagers.widget.verificationcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Entry of a short code (an invitation or verification code): one line of input whose text is
 * the code entered.
 */
public class VerificationCodeView extends LinearLayout {
    private EditText editText;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /** The code entered so far. */
    public String getInputContent() {
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }
}
