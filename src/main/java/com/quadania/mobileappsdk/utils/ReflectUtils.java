/*
 * Each ReflectUtils wraps a class, or an object together with its runtime class. method finds a
 * public method by name whose parameters accept the arguments, invokes it and wraps the result, so
 * calls chain. accepts and wrap do the matching: null fits any parameter, and primitive parameters
 * are checked against their box types.
 */
package com.quadania.mobileappsdk.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods by name: reflect(class).method("getInstance").method("name", args) calls the
 * static getInstance, then name on what it returned.
 */
public class ReflectUtils {
    private final Class<?> type;
    /**
     * Null when a class is wrapped, which limits method to static methods.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ClassNotFoundException {
        return reflect(Class.forName(className));
    }

    public static ReflectUtils reflect(Class<?> type) {
        return new ReflectUtils(type, null);
    }

    /** Calls the public method that takes these arguments, static when this wraps a class. */
    public ReflectUtils method(String name, Object... args) throws Exception {
        // getMethods also yields inherited public methods, and its order is not specified, so when
        // two overloads both accept the arguments either may be chosen.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)
                    && (object != null || Modifier.isStatic(method.getModifiers()))) {
                Object result = method.invoke(object, args);
                // A null result, as from a void method, keeps this wrapper, so the next call goes
                // to the same target.
                return result == null ? this : new ReflectUtils(result.getClass(), result);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // isInstance on a primitive class is always false, hence wrap: an int parameter with
            // argument 5 is checked against Integer.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Only char is left here, since void cannot be a parameter type.
        return Character.class;
    }
}
