/*
 * Stand-in for the 91 plugin framework's PluginSync (com.nd.hilauncherdev.dynamic.Transfer), which
 * is not served: how an installed plugin stands against what the host recorded.
 */
package com.nd.hilauncherdev.dynamic.Transfer;

public class PluginSync {

    public enum State {
        /** The installed file is the one recorded. */
        IN_SYNC,
        /** The installed file's version is not the one recorded at install. */
        OUT_OF_SYNC_FOR_INNER,
        /** The installed file is missing or is not the file recorded. */
        OUT_OF_SYNC_FOR_OUTTER,
        /** A downloaded file newer than the installed one is waiting. */
        READY_FOR_UPGRADE
    }
}
