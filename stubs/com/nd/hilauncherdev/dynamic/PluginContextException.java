/*
 * Stand-in for the 91 plugin framework's PluginContextException (com.nd.hilauncherdev.dynamic),
 * which is not served: thrown when a plugin context cannot be made.
 */
package com.nd.hilauncherdev.dynamic;

public class PluginContextException extends Exception {

    public PluginContextException(String message) {
        super(message);
    }
}
