/*
 * Inflates an error panel into itself and wires its controls. A settings button opens the system
 * Wi-Fi settings, the error text starts a login when it contains "-8", and the refresh button runs
 * whatever listener the owner supplies. It holds no state beyond the three views found after
 * inflation.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.videopaper.R;

import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import com.dalneno.corelib.util.ToastUtils;

public class NetErrorAndSettingView extends LinearLayout {
    Button refreshButton;
    TextView errorText;
    Button settingsButton;

    public NetErrorAndSettingView(Context context) {
        this(context, null);
    }

    public NetErrorAndSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout to this view before initViews, which looks up the buttons and text
        // by id.
        LayoutInflater.from(context).inflate(R.layout.theme_shop_v6_theme_neterror_setting, this, true);
        initViews();
    }

    private void initViews() {
        refreshButton = (Button)findViewById(R.id.framework_viewfactory_refresh_btn);
        settingsButton = (Button)findViewById(R.id.framework_viewfactory_err_btn);
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // Needed because the view's context need not be an Activity. If no activity
                    // can handle the intent, the exception is caught and a toast is shown instead.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.makeText(getContext(), R.string.frame_viewfacotry_show_netsetting_err,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        errorText = (TextView)findViewById(R.id.framework_viewfactory_err_textview);
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String tips = errorText.getText().toString();
                    // Matches anywhere in the text, so any message containing "-8" starts the
                    // login flow.
                    if (tips.contains("-8")) {
                        LoginHelper.loginWithListener(getContext(),
                                new LoginHelper.LoginListener(getContext()));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Replaces the refresh button's listener; the owner uses it to retry its own load, since
     * nothing in this view reacts to refresh.
     */
    public void setRefeshClickListening(OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }
}
