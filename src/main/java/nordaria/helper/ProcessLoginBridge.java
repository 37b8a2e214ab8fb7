/*
 * Calls into the class named by remoteClassName by reflection, loading it with the application's
 * class loader, to bind a service, log in and read login state from another process. Each method
 * catches any Throwable, logs it and falls back to a default: nothing for the two void calls, 0
 * for the user id, null for the session id and false for the two boolean queries. Every call reads
 * remoteClassName at that moment, so it has to name the target class first.
 */
package nordaria.helper;

import android.content.Context;

import nordaria.reflect.ReflectHelper;
import nordaria.log.ErrorLogger;

public class ProcessLoginBridge
{
    // Name of the class in the other process whose static methods are called by reflection.
    public static String remoteClassName = "";

    /**
     * Passes the application context and a null second argument. PluginDetailManager calls this
     * when the secondary package reports an update.
     */
    public static void bindRemoteService(Context context){
        try {
            ReflectHelper.load(remoteClassName,
                    context.getApplicationContext().getClassLoader())
                    .invoke("bindServiceFromOtherProcess", new Object[]{context.getApplicationContext(), null});
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Same argument shape as bindRemoteService, but it invokes the login method instead.
     */
    public static void loginRemote(Context context) {
        try {
            ReflectHelper.load(remoteClassName,
                    context.getApplicationContext().getClassLoader())
                    .invoke("loginFromOtherProcess", new Object[]{context.getApplicationContext(), null});
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The result is unboxed from Long, so a null return throws inside the try and yields 0, the
     * same as a missing class or method.
     */
    public static long getRemoteUserId(Context context)
    {
        long id = 0;
        try{
            id = (long)(Long)ReflectHelper.load(remoteClassName,
                    context.getApplicationContext().getClassLoader())
                    .method("getUserIdFromOtherProcess").call();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return id;
    }

    /**
     * Returns null both when the remote call fails and when it returns null, so callers cannot
     * tell the two cases apart.
     */
    public static String getRemoteSessionId(Context context)
    {
        String id = null;
        try{
            id = (String)ReflectHelper.load(remoteClassName,
                    context.getApplicationContext().getClassLoader())
                    .method("getSessionIdFromOtherProcess").call();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return id;
    }

    /**
     * A null Boolean result fails on unboxing and is logged, yielding false.
     */
    public static boolean hasRemoteLogined(Context context)
    {
        boolean value = false;
        try{
            value = (Boolean)ReflectHelper.load(remoteClassName,
                    context.getApplicationContext().getClassLoader())
                    .method("hasLoginedFromOtherProcess").call();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return value;
    }

    /**
     * Same failure handling as hasRemoteLogined: any error yields false.
     */
    public static boolean tryRemoteLogin(Context context)
    {
        boolean value = false;
        try{
            value = (Boolean)ReflectHelper.load(remoteClassName,
                    context.getApplicationContext().getClassLoader())
                    .method("tryLoginFromOtherProcess").call();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return value;
    }
}
