/*
 * Turns call broadcasts into audio-focus advice. An outgoing call posts the abandon event at once,
 * while a phone-state change registers CallStateListener for call-state updates, and that listener
 * posts the later events.
 */
package com.dalneno.videopaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import nordaria.event.EventBus;

public class CallingStateReceiver extends BroadcastReceiver {

    /**
     * Static, so every broadcast registers this same listener instance instead of a new one each
     * time.
     */
    private static final PhoneStateListener stateListener = new CallStateListener();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            EventBus.getInstance().post("event_advice_abandon_audio_focus", (Bundle) null);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
