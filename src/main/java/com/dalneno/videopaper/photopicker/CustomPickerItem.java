package com.dalneno.videopaper.photopicker;

import android.content.Context;

/**
 * The picker's view factory for one grid cell, bound to the context the picker config is built in.
 */
public class CustomPickerItem {
    private final Context context;

    public CustomPickerItem(Context context) {
        this.context = context;
    }
}
