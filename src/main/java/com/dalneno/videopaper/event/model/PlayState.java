/*
 * Mutable holder pairing a finished flag with an update time value.
 */
package com.dalneno.videopaper.event.model;

public class PlayState {

    public boolean finished;

    public long updateTime;

}
