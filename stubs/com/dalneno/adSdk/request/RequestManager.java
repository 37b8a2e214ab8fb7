// Stand-in for the NordaRia ad SDK's request manager (com.dalneno.adSdk.request.RequestManager),
// which is not served. Its config requests answer at once here (AdRequest): nothing to set up.
package com.dalneno.adSdk.request;

import android.content.Context;

public class RequestManager {

    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
