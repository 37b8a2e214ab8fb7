// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.JLibrary (not served): loads the SDK's
// native part, which this build does not have; nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    private static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }
}
