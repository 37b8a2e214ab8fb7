/*
 * Stand-in for the 91 plugin framework's TransferManager (com.nd.hilauncherdev.dynamic.Transfer),
 * which is not served. The plugin is built into the app here, so there is nothing to transfer:
 * init only keeps the context it is given.
 */
package com.nd.hilauncherdev.dynamic.Transfer;

import android.content.Context;

public class TransferManager {

    private static TransferManager instance;

    private Context context;

    public static synchronized TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
