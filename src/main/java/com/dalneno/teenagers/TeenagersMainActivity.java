/*
 * Inflates its layout, then reads the stored mode flag through TeenagersManager to set the state
 * text and the button label. Each tap flips the stored flag, posts the new value on the EventBus
 * and redraws both texts from the stored flag.
 */
package com.dalneno.teenagers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import nordaria.event.EventBus;

/**
 * The teenager-mode screen: shows whether the mode is on and turns it on or off. A change is
 * stored and posted as event_teenagers_mode_change (TeenagersModeIsOpenKey), which switches the
 * video tabs.
 */
public class TeenagersMainActivity extends Activity {
    private TextView tvState;
    private Button btnSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenagers_main);
        tvState = (TextView) findViewById(R.id.tv_teenagers_state);
        btnSwitch = (Button) findViewById(R.id.btn_teenagers_switch);
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the stored flag flipped, read fresh on each tap rather than
                // kept in a field, so a change made elsewhere is respected.
                boolean open = !TeenagersManager.getInstance().isModeOpen(TeenagersMainActivity.this);
                TeenagersManager.getInstance().setModeOpen(TeenagersMainActivity.this, open);
                Bundle data = new Bundle();
                data.putBoolean("TeenagersModeIsOpenKey", open);
                // Posted after setModeOpen, so a listener that reads the flag from
                // TeenagersManager already sees the new value.
                EventBus.post("event_teenagers_mode_change", data);
                // Reads the flag back rather than using open, so the texts show what was stored.
                showState();
            }
        });
        // Sets both texts once at start, before any tap.
        showState();
    }

    private void showState() {
        boolean open = TeenagersManager.getInstance().isModeOpen(this);
        tvState.setText(open ? R.string.teenagers_mode_state_on : R.string.teenagers_mode_state_off);
        btnSwitch.setText(open ? R.string.teenagers_mode_close : R.string.teenagers_mode_open);
    }
}
