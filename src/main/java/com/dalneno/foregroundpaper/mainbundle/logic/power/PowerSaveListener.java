package com.dalneno.foregroundpaper.mainbundle.logic.power;

/**
 * Hears when the phone goes into or out of saving power (power-save mode, or the screen off), from
 * start until stop.
 */
public abstract class PowerSaveListener {

    public abstract void onPowerSaveChanged(boolean isPowerSaving);

    public void start() {
        PowerSaveManager.getInstance().addListener(this);
    }

    public void stop() {
        PowerSaveManager.getInstance().removeListener(this);
    }
}
