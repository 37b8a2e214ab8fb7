/*
 * Sets up a plugin's objects and forwards a host activity's calls to them by reflection.
 * createApplication and attachActivity call ContextWrapper's protected attachBaseContext, so the
 * plugin objects get the plugin context. Each forwarding method passes a method name and its exact
 * parameter types to invoke, which looks the method up from the plugin object's class upward and
 * calls the first match it finds. In invoke and attachActivity, failures are logged and swallowed,
 * so a forwarded call that fails returns null; onKeyDown turns that into false. createApplication
 * instead lets its exceptions reach the caller.
 */
package nordaria.pluginproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Method;

import nordaria.pluginmodel.ObjectClassHolder;

/**
 * Drives a plugin activity that runs inside a host loader activity: the host forwards each of
 * its lifecycle calls, and this class invokes the plugin activity's own (protected) method of the
 * same name by reflection. A plugin without the host (holder empty) is skipped.
 */
public class PluginLifecycleDispatcher {

    private static final String TAG = "PluginLifecycle";

    /** Builds the plugin's Application on its own context and runs its onCreate. */
    public Object createApplication(ClassLoader classLoader, String applicationName, Context pluginContext)
            throws Exception {
        // Loading through the plugin's class loader takes the class from the plugin; it needs a
        // public no-argument constructor.
        Class<?> appClass = classLoader.loadClass(applicationName);
        Application application = (Application) appClass.getConstructor().newInstance();
        // attachBaseContext is protected, so it is looked up on ContextWrapper and made
        // accessible; Method.invoke still runs an override, since reflective calls dispatch
        // virtually.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, pluginContext);
        // onCreate runs after the base context is attached, so the application already sees the
        // plugin's context.
        application.onCreate();
        return application;
    }

    /**
     * Gives the plugin activity the plugin's context (its resources and class loader); the host
     * activity keeps the window and forwards the lifecycle.
     */
    public void attachActivity(Activity host, Class<?> activityClass, Object activityInstance,
                               Application application, Context pluginContext, String packageName) {
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            // On failure the error is only logged, and the activity stays without the plugin
            // context while forwarding goes on.
            attach.invoke(activityInstance, pluginContext);
        } catch (Exception e) {
            Log.e(TAG, "cannot attach " + activityClass.getName() + " of " + packageName, e);
        }
    }

    public void performCreate(ObjectClassHolder holder, Bundle savedInstanceState) {
        // The parameter types must match the declaration exactly; otherwise no class is found to
        // declare the method and the call quietly does nothing.
        invoke(holder, "onCreate", new Class[]{Bundle.class}, savedInstanceState);
    }

    public void onPostCreate(ObjectClassHolder holder, Bundle savedInstanceState) {
        invoke(holder, "onPostCreate", new Class[]{Bundle.class}, savedInstanceState);
    }

    public void onStart(ObjectClassHolder holder) {
        invoke(holder, "onStart", new Class[0]);
    }

    public void onRestart(ObjectClassHolder holder) {
        invoke(holder, "onRestart", new Class[0]);
    }

    public void onResume(ObjectClassHolder holder) {
        invoke(holder, "onResume", new Class[0]);
    }

    public void onPause(ObjectClassHolder holder) {
        invoke(holder, "onPause", new Class[0]);
    }

    public void onStop(ObjectClassHolder holder) {
        invoke(holder, "onStop", new Class[0]);
    }

    public void onDestroy(ObjectClassHolder holder) {
        invoke(holder, "onDestroy", new Class[0]);
    }

    public void onNewIntent(ObjectClassHolder holder, Intent intent) {
        invoke(holder, "onNewIntent", new Class[]{Intent.class}, intent);
    }

    public void onActivityResult(ObjectClassHolder holder, int requestCode, int resultCode, Intent data) {
        // Primitive types are given as int.class, not Integer.class, or the lookup fails;
        // Method.invoke unboxes the boxed arguments.
        invoke(holder, "onActivityResult", new Class[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(ObjectClassHolder holder, Bundle outState) {
        invoke(holder, "onSaveInstanceState", new Class[]{Bundle.class}, outState);
    }

    public void onRestoreInstanceState(ObjectClassHolder holder, Bundle savedInstanceState) {
        invoke(holder, "onRestoreInstanceState", new Class[]{Bundle.class}, savedInstanceState);
    }

    public void onWindowFocusChanged(ObjectClassHolder holder, boolean hasFocus) {
        // boolean.class matches the primitive parameter; the boxed Boolean argument is unboxed by
        // Method.invoke.
        invoke(holder, "onWindowFocusChanged", new Class[]{boolean.class}, hasFocus);
    }

    /** True when the plugin handled the key. */
    public boolean onKeyDown(ObjectClassHolder holder, int keyCode, KeyEvent event) {
        Object handled = invoke(holder, "onKeyDown", new Class[]{int.class, KeyEvent.class}, keyCode, event);
        // A null result covers an empty holder, a missing method and a thrown exception; like any
        // non-Boolean, it counts as not handled.
        return handled instanceof Boolean && (Boolean) handled;
    }

    private Object invoke(ObjectClassHolder holder, String name, Class<?>[] types, Object... args) {
        // An empty holder makes every forwarding method a no-op that returns null.
        if (holder == null || holder.getValue() == null) {
            return null;
        }
        // getDeclaredMethod sees only methods declared in that exact class, so the loop walks up
        // the class chain. For example, a plugin activity that does not override onStart is found
        // at the first superclass that declares it.
        for (Class<?> c = holder.getValue().getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                // Lifecycle methods such as onCreate are protected, so access has to be forced.
                method.setAccessible(true);
                return method.invoke(holder.getValue(), args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                // An exception thrown by the plugin method also lands here; it is logged, not
                // rethrown, and no superclass is tried after it.
                Log.e(TAG, name + " of the plugin failed", e);
                return null;
            }
        }
        // Reached only when no class in the chain declares the method.
        return null;
    }
}
