// Stand-in for the nd dynamic plugin framework (com.android.dynamic.plugin), which is not served: plugin screens run as the host app's own components.
package com.android.dynamic.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class PluginService extends Service {

    /** Plugin services are started, not bound: a subclass that serves a binder overrides this. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
