package com.dalneno.corelib.player;

/**
 * Told when the shared player's state changes (the MediaPlayer-style states of the player).
 */
public interface PlayerStateListener {
    default void onPlayerStateChanged(int state) {
    }
}
