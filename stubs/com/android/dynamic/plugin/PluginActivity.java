// Stand-in for the nd dynamic plugin framework (com.android.dynamic.plugin), which is not served: plugin screens run as the host app's own components.
package com.android.dynamic.plugin;

import android.app.Activity;

public class PluginActivity extends Activity {
}
