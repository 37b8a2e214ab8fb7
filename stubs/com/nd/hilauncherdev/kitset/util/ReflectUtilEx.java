/*
 * Stand-in for the 91 launcher kit's ReflectUtilEx (com.nd.hilauncherdev.kitset.util), which is not
 * served: puts a local activity manager into an ActivityGroup (its private field).
 */
package com.nd.hilauncherdev.kitset.util;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;

import java.lang.reflect.Field;

public class ReflectUtilEx {

    public static void setFiledValue2LocalActivityManager(ActivityGroup group, LocalActivityManager manager)
            throws Exception {
        Field field = ActivityGroup.class.getDeclaredField("mLocalActivityManager");
        field.setAccessible(true);
        field.set(group, manager);
    }
}
