package com.dalneno.videopaper.service.plugin;

import android.content.Context;

import nordaria.helper.PluginHelper;

/**
 * Opens the share panel for a DIY work, a cool album or an invitation.
 */
public class PluginShareHelper {

    /**
     * @param showType what is shared (3 DIY template, 4 cool album, 6 invitation)
     */
    public static void share(Context context, int showType, String desc, String picUrl, String userName,
                             String id) {
        PluginHelper.startShareDialog(context, showType, desc, picUrl, userName, id);
    }
}
