/*
 * Drives the invitation code dialog on a bare activity. Typing a code and pressing confirm must
 * hand the code to the submit listener exactly once and switch the button to its waiting text.
 * Clearing the code and resetting the button must then empty the input and restore the confirm
 * text. The listener only records codes in a list, so the test can count the calls.
 */
package com.dalneno.videopaper.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvitationCodeDialogTest {

    @Test
    public void confirmSubmitsTheEnteredCodeAndWaitsForTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InvitationCodeDialog dialog = new InvitationCodeDialog(activity);
        final List<String> submitted = new ArrayList<String>();
        dialog.setInputListener(new InvitationCodeDialog.OnCodeSubmitListener() {
            @Override
            public void onCodeSubmitted(String code) {
                submitted.add(code);
            }
        });
        dialog.show();

        com.dalneno.teenagers.widget.verificationcodeview.VerificationCodeView codeView =
                (com.dalneno.teenagers.widget.verificationcodeview.VerificationCodeView)
                        dialog.findViewById(R.id.verification_code_view);
        // The code is typed through the verification view's EditText, so on confirm the dialog has
        // to read it from there.
        codeView.getEditText().setText("A1B2");
        TextView confirm = (TextView) dialog.findViewById(R.id.tv_confirm);
        confirm.performClick();

        assertEquals(1, submitted.size());
        assertEquals("A1B2", submitted.get(0));
        // The button keeps the waiting string after a confirm until resetConfirmButton is called.
        assertEquals(activity.getString(R.string.video_reward_waiting), confirm.getText().toString());

        dialog.clearCode();
        dialog.resetConfirmButton();
        // clearCode empties the input content the view reports back.
        assertEquals("", codeView.getInputContent());
        assertEquals(activity.getString(R.string.common_button_confirm), confirm.getText().toString());
    }
}
