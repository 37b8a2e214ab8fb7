/*
 * Stand-in for the 91 plugin framework's ApplicationFactory (com.nd.hilauncherdev.dynamic.util),
 * which is not served: makes a plugin's Application from its class name, attaches it to the given
 * context and starts it.
 */
package com.nd.hilauncherdev.dynamic.util;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ApplicationFactory {

    public Object newApplication(ClassLoader classLoader, String className, Context context)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        Class<?> clazz = Class.forName(className, true, classLoader);
        Object application = clazz.getDeclaredConstructor().newInstance();
        if (application instanceof Application) {
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(application, context);
            ((Application) application).onCreate();
        }
        return application;
    }
}
