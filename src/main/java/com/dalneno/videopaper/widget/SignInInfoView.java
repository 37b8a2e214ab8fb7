package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The daily sign-in card of the earn-coins tab. It shows the same sign-in days, state and
 * actions as FSSignInInfoView; the tab shows this one or the other by the sign-in scheme in force.
 */
public class SignInInfoView extends FSSignInInfoView {

    public SignInInfoView(@NonNull Context context) {
        super(context);
    }

    public SignInInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
