/*
 * Shows a horizontal row: a fixed label, then a switch image that is on or off depending on
 * whether the daily reminder is opened for the local user id in SettingsStore. updateState
 * recomputes the image. It runs at construction, when the view is attached to a window and each
 * time it is made visible, so the picture picks up changes made elsewhere without any listener.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.vellano.account.login.LoginManager;

import nordaria.app.SettingsStore;

/**
 * The sign-in reminder mark on the sign-in card: a label and a switch image showing whether the
 * signed-in user has opened the daily reminder. It reads the state each time it is shown.
 */
public class SignInReminderSwitcher extends LinearLayout {

    private final ImageView switchImage;

    public SignInReminderSwitcher(Context context) {
        this(context, null);
    }

    public SignInReminderSwitcher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(R.string.sign_in_reminder_label);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchImage = new ImageView(context);
        addView(switchImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateState();
    }

    public boolean isReminderOpened() {
        // Without user info from LoginManager the reminder counts as off, and the stored setting
        // is not read at all.
        if (!LoginManager.getInstance().hasUserInfo()) {
            return false;
        }
        long uid = LoginManager.getInstance().getLocalUid(getContext());
        return SettingsStore.getInstance(getContext()).isReminderOpened(uid);
    }

    public void updateState() {
        switchImage.setImageResource(isReminderOpened() ? R.drawable.color_switcher_on : R.drawable.color_switcher_off);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateState();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // switchImage is still unassigned while a superclass constructor runs. The null check
        // keeps any setVisibility call that reaches this override during that time from calling
        // updateState.
        if (visibility == VISIBLE && switchImage != null) {
            updateState();
        }
    }
}
