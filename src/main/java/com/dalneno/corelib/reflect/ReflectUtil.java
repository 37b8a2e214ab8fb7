package com.dalneno.corelib.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Calls into classes and objects known only by name (plugin code, hidden platform classes):
 * wraps a class or an object, creates instances, calls methods by name with arguments matched by
 * type (boxed primitives match their primitive parameters), and hands back the result wrapped for
 * the next call, or unwrapped with get().
 */
public class ReflectUtil {

    private final Object target;
    private final Class<?> type;
    private final boolean isClass;

    private ReflectUtil(Class<?> type) {
        this.target = type;
        this.type = type;
        this.isClass = true;
    }

    private ReflectUtil(Object object) {
        this.target = object;
        this.type = object == null ? Object.class : object.getClass();
        this.isClass = false;
    }

    public static ReflectUtil forClass(String className) throws ClassNotFoundException {
        return new ReflectUtil(Class.forName(className));
    }

    public static ReflectUtil of(String className, ClassLoader loader) throws ClassNotFoundException {
        return new ReflectUtil(Class.forName(className, true, loader));
    }

    public static ReflectUtil of(Object object) {
        return new ReflectUtil(object);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }

    /** A new instance of the wrapped class, made with the constructor the arguments fit. */
    public ReflectUtil newInstance(Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (fits(c.getParameterTypes(), a)) {
                c.setAccessible(true);
                return new ReflectUtil(c.newInstance(a));
            }
        }
        throw new NoSuchMethodException(type.getName() + ".<init> for " + a.length + " arguments");
    }

    /** Calls the named method (static on a wrapped class) and wraps its result. */
    public ReflectUtil invoke(String name, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        Method m = find(name, a);
        m.setAccessible(true);
        return new ReflectUtil(m.invoke(isClass ? null : target, a));
    }

    public ReflectUtil call(String name, Object... args) throws Exception {
        return invoke(name, args);
    }

    /** The named method with exactly these parameter types, searched up the class hierarchy. */
    public Method getMethod(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    /** Calls the method on the wrapped object and returns its result. */
    public Object invoke(Method method, Object... args) throws Exception {
        return method.invoke(isClass ? null : target, args);
    }

    private Method find(String name, Object[] args) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " for " + args.length + " arguments");
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == char.class) return Character.class;
        return Void.class;
    }
}
