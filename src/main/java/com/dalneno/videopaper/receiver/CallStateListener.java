package com.dalneno.videopaper.receiver;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import nordaria.event.EventBus;

/**
 * Callbacks only post bus events, so it does no work on the telephony callback thread.
 */
final class CallStateListener extends PhoneStateListener {

    /**
     * Asks to give up audio focus while a call rings or is active, and to request it again once idle.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                EventBus.getInstance().post("event_advice_abandon_audio_focus", (Bundle) null);
                break;

            // Idle follows both an ended call and an unanswered ring, so focus is requested back
            // in either case.
            case TelephonyManager.CALL_STATE_IDLE:
                EventBus.getInstance().post("event_advice_request_audio_focus", (Bundle) null);
                break;
        }
    }
}
