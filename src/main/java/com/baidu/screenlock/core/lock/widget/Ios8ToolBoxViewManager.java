package com.baidu.screenlock.core.lock.widget;

/**
 * The toolbox strip of the iOS8-style lock page. The expanded main page (SoExpandMainView) keeps a
 * field for one but never sets it, so no strip is made; the calls it passes on are these.
 */
public class Ios8ToolBoxViewManager {

    public void handleLock() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void handleScreenOff() {
    }

    public void updateLayout() {
    }
}
