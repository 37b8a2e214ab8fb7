package com.dalneno.videopaper.service.plugin;

import android.content.Context;

/**
 * The share panel under the name DiyMakeFragment uses; see PluginShareHelper.
 */
public class Share {

    public static void share(Context context, int showType, String desc, String picUrl, String userName,
                             String id) {
        PluginShareHelper.share(context, showType, desc, picUrl, userName, id);
    }
}
