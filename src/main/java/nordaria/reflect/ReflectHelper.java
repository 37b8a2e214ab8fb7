/*
 * Wraps either a class, for static members, or an object, for instance members, and reaches
 * fields, methods and constructors by name. Each lookup walks the wrapped type and then its
 * superclasses, makes the member accessible, and takes the first member whose parameter count and
 * types accept the arguments, matching primitives through their box types. Reads, calls and
 * construction wrap their result in a new helper so steps chain, while set returns the same
 * helper. Checked reflection exceptions come out as RuntimeException, and an exception thrown by
 * the target itself becomes the cause.
 */
package nordaria.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fluent reflection over a class (static members) or an object (instance members). Every step
 * wraps its result again, so calls chain; get() hands back the wrapped value. Failures come out
 * as RuntimeException.
 */
public class ReflectHelper {

    private final Object object;
    private final Class<?> type;
    /**
     * Decides the receiver of field access: true passes null, so only static fields can be
     * reached; false passes object.
     */
    private final boolean isClass;

    private ReflectHelper(Class<?> type) {
        this.object = type;
        this.type = type;
        this.isClass = true;
    }

    private ReflectHelper(Object object) {
        this.object = object;
        // A null object gets the type Object, so later lookups search only Object's members.
        this.type = object == null ? Object.class : object.getClass();
        this.isClass = false;
    }

    // ---- entry points

    public static ReflectHelper on(String className) {
        return forName(className);
    }

    public static ReflectHelper on(Class<?> clazz) {
        return new ReflectHelper(clazz);
    }

    public static ReflectHelper on(Object object) {
        return new ReflectHelper(object);
    }

    public static ReflectHelper onClass(String className) {
        return forName(className);
    }

    public static ReflectHelper onObject(Object object) {
        return new ReflectHelper(object);
    }

    public static ReflectHelper wrap(Object object) {
        return new ReflectHelper(object);
    }

    public static ReflectHelper forName(String className) {
        try {
            // The one-argument Class.forName resolves through ReflectHelper's own class loader and
            // runs the class's static initialiser.
            return new ReflectHelper(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static ReflectHelper forName(String className, ClassLoader classLoader) {
        try {
            // Initialisation is requested, so static initialisers run here as with the
            // one-argument form.
            return new ReflectHelper(Class.forName(className, true, classLoader));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static ReflectHelper forClass(String className, ClassLoader classLoader) {
        return forName(className, classLoader);
    }

    public static ReflectHelper load(String className, ClassLoader classLoader) {
        return forName(className, classLoader);
    }

    // ---- members

    /** The wrapped value: the object, or the class itself for a class wrapper. */
    public Object get() {
        return object;
    }

    /** Wraps the value of the named field. */
    public ReflectHelper field(String name) {
        // A null value gives a wrapper typed Object, and a primitive value arrives boxed, so later
        // lookups run on the box class, e.g. Integer for an int field.
        return new ReflectHelper(getField(name));
    }

    public Object getField(String name) {
        try {
            return findField(name).get(isClass ? null : object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public ReflectHelper set(String name, Object value) {
        try {
            findField(name).set(isClass ? null : object, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the named method with the given arguments and wraps what it returns. */
    public ReflectHelper call(String name, Object... args) {
        if (args == null) {
            // Reached only when an explicit null array is passed; a call with no arguments already
            // gives an empty array.
            args = new Object[0];
        }
        Method method = findMethod(name, args);
        try {
            // Static methods are invoked with a null receiver, so a class wrapper can call them;
            // the result, or null for a void method, is wrapped.
            return new ReflectHelper(method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object, args));
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public ReflectHelper callNoArgs(String name) {
        return call(name);
    }

    public ReflectHelper invoke(String name, Object... args) {
        return call(name, args);
    }

    /** A method of the wrapped class or object, to be called later. */
    public MethodCall method(String name) {
        // Only the name is kept; the overload is chosen when MethodCall.call runs, from the
        // arguments given then.
        return new MethodCall(name);
    }

    /** Builds a new instance of the wrapped class with the given constructor arguments. */
    public ReflectHelper create(Object... args) {
        if (args == null) {
            args = new Object[0];
        }
        // Constructors are not inherited, so only the wrapped type's own are searched; for an
        // object wrapper that is the object's class, giving a fresh instance of it.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    accessible(constructor);
                    return new ReflectHelper(constructor.newInstance(args));
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no constructor of " + type.getName() + " for " + args.length + " arguments");
    }

    public class MethodCall {
        private final String name;

        MethodCall(String name) {
            this.name = name;
        }

        public Object call(Object... args) {
            // Goes through the enclosing helper's call, so the lookup is redone on every call, and
            // hands back the raw value instead of a wrapper.
            return ReflectHelper.this.call(name, args).get();
        }
    }

    // ---- lookup

    private Field findField(String name) {
        // The first class in the chain that declares the name wins, so a subclass field hides a
        // superclass field of the same name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return accessible(c.getDeclaredField(name));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new RuntimeException("no field " + name + " in " + type.getName());
    }

    private Method findMethod(String name, Object[] args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            // When several overloads accept the arguments, declaration order decides; no
            // most-specific choice is made.
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                    return accessible(m);
                }
            }
        }
        // Reaches public methods the superclass walk misses, such as interface default methods.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                return accessible(m);
            }
        }
        throw new RuntimeException("no method " + name + " in " + type.getName() + " for " + args.length + " arguments");
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        if (!member.isAccessible()) {
            member.setAccessible(true);
        }
        return member;
    }

    /**
     * Example: params (int, String) accept args (5, null), since 5 is an Integer, the box of int,
     * and null may fill the non-primitive String; args (null, "a") fail because null cannot fill
     * an int.
     */
    private static boolean matches(Class<?>[] params, Object[] args) {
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

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
