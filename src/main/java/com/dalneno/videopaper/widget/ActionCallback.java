/*
 * Single no-argument callback that callers implement to run an action when it is triggered.
 */
package com.dalneno.videopaper.widget;

public interface ActionCallback {

    public void invoke();

}
