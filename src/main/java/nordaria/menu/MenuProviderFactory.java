/*
 * Stores a MenuProvider subclass and builds a new instance of it on each createProvider call by
 * invoking its public (Context) constructor through reflection.
 */
package nordaria.menu;

import android.content.Context;

import nordaria.log.ErrorLogger;

import java.lang.reflect.InvocationTargetException;

public class MenuProviderFactory {

    private Class<? extends MenuProvider> providerClass;

    public MenuProviderFactory(Class<? extends MenuProvider> providerClass) {
        this.providerClass = providerClass;
    }

    /**
     * 通过反射立即创建 MenuProvider
     *
     * @param context 上下文
     * @return Provider 实例, 创建失败时为 null
     */
    public MenuProvider createProvider(Context context) {
        MenuProvider provider = null;

        try {
            // A class without that public constructor, an abstract class, or a constructor that
            // throws leads to a logged error and a null return.
            provider = providerClass.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException e) {
            ErrorLogger.logError(e);
        } catch (InstantiationException e) {
            ErrorLogger.logError(e);
        } catch (IllegalAccessException e) {
            ErrorLogger.logError(e);
        } catch (InvocationTargetException e) {
            ErrorLogger.logError(e);
        }

        return provider;
    }
}
