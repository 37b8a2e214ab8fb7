/*
 * Reports whether the device lock screen is secured by a password, pattern or PIN. A lazily
 * created singleton holds the KeyguardManager from the application context. isDeviceSecure calls
 * isKeyguardSecure on Jelly Bean and later, and on older versions reflects into the system
 * LockPatternUtils class. A failure on either path yields false.
 */
package nordaria.keyguard;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import nordaria.log.ErrorLogger;

public class KeyguardChecker {

    private static KeyguardChecker instance;

    private KeyguardManager keyguardManager;


    /**
     * The application context keeps the singleton from holding on to an activity.
     */
    private KeyguardChecker(Context context) {
        keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Whichever context comes first builds the instance, and later contexts are ignored.
     */
    public static KeyguardChecker getInstance(Context context) {
        if (instance == null) {
            instance = new KeyguardChecker(context);
        }

        return instance;
    }

    /**
     * 手机是否使用安全锁
     */
    public boolean isDeviceSecure(Context context) {
        // Stays false after any caught failure. NoSuchMethodError is an Error, so it needs its own
        // catch in addition to Exception.
        boolean ret = false;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ret = keyguardManager.isKeyguardSecure();
            } else {
                ret = isSecureByLockPatternUtils(context);
            }
        } catch (SecurityException e) {
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } catch (NoSuchMethodError e) {
            ErrorLogger.log(e);
        }

        return ret;
    }




    /**
     * 安全判断锁屏方式
     */
    private boolean isSecureByLockPatternUtils(Context context) {
        // Any reflection failure, such as a missing class, constructor or method, leaves this
        // false.
        boolean ret = false;

        try {
            Class<?> clazz = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            Object lockPatternUtils = constructor.newInstance(context.getApplicationContext());
            Method method = clazz.getMethod("isSecure");
            ret = (Boolean) method.invoke(lockPatternUtils);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * The app's lock stays down while the system keyguard is secured (password, pattern or PIN),
     * so it is never stacked on top of it.
     */
    public static boolean isLockSuppressed(Context context) {
        // A detection failure reads as not secure, so the app's lock is then shown.
        return getInstance(context).isDeviceSecure(context);
    }

}
