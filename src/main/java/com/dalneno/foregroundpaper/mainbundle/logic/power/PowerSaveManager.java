/*
 * Keeps one process-wide instance. Once attached to a Context, it receives screen on/off and
 * power-save-mode broadcasts and turns them into a single saving flag. update changes the flag
 * only on a real transition, then calls the registered listeners with a copy of the list taken
 * under the lock. No broadcasts arrive before attach. detach unregisters the receiver, and a later
 * attach registers it again.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches power-save mode and the screen for a service (attach / detach) and tells the started
 * listeners whenever saving begins or ends: saving while power-save mode is on or the screen is
 * off.
 */
public class PowerSaveManager {

    private static final PowerSaveManager INSTANCE = new PowerSaveManager();

    private final List<PowerSaveListener> listeners = new ArrayList<PowerSaveListener>();
    private Context context;
    /**
     * The last computed state. update compares against it, so repeated broadcasts with the same
     * outcome notify nobody.
     */
    private boolean saving;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The screen counts as off for the SCREEN_OFF action itself, or whenever PowerManager
            // reports the device not interactive. For example, a power-save broadcast that arrives
            // while the screen is off still yields saving = true.
            boolean screenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                    || (pm != null && !pm.isInteractive());
            update(screenOff || isPowerSaveMode(context));
        }
    };

    public static PowerSaveManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Context context) {
        // A second attach while attached is ignored, so the receiver is registered only once and
        // the first Context is kept.
        if (this.context != null) {
            return;
        }
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        context.registerReceiver(receiver, filter);
        // Starts from the current power-save mode alone. Screen state enters only with the next
        // broadcast.
        saving = isPowerSaveMode(context);
    }

    public synchronized void detach(Context context) {
        if (this.context == null) {
            return;
        }
        // Unregisters through the Context stored by attach.
        this.context.unregisterReceiver(receiver);
        this.context = null;
    }

    public synchronized boolean isSaving() {
        return saving;
    }

    synchronized void addListener(PowerSaveListener listener) {
        // Adding the same listener twice has no effect, so a listener started twice still hears
        // each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized void removeListener(PowerSaveListener listener) {
        listeners.remove(listener);
    }

    private void update(boolean nowSaving) {
        List<PowerSaveListener> toTell;
        synchronized (this) {
            if (nowSaving == saving) {
                return;
            }
            saving = nowSaving;
            // Callbacks run on a copy taken under the lock and are called outside it. A callback
            // can therefore call start or stop without changing the list being iterated.
            toTell = new ArrayList<PowerSaveListener>(listeners);
        }
        for (PowerSaveListener listener : toTell) {
            listener.onPowerSaveChanged(nowSaving);
        }
    }

    private static boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
