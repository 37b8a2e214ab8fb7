package com.dalneno.corelib.event;

/**
 * A view that listens to the app's event bus (see EventListener).
 */
public interface OnEventListener extends EventListener {
}
