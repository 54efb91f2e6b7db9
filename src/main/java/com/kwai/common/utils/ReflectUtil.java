package com.kwai.common.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls methods by name. The method is looked up on the class and its super classes, public or
 * not, by name and by arguments that fit its parameters (null fits any object, a boxed value its
 * primitive). Any failure, a missing method included, is logged and gives null.
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    /** Calls name on target (null for a static method), looked up from clazz. */
    public static Object callMethod(Class<?> clazz, Object target, String name, Object... args) {
        try {
            return invoke(clazz, target, name, args);
        } catch (Throwable e) {
            Log.d(TAG, "call " + name + " fail: " + e);
            return null;
        }
    }

    /** Calls name on target, looked up from target's class. */
    public static Object callMethod(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        return callMethod(target.getClass(), target, name, args);
    }

    static Object invoke(Class<?> clazz, Object target, String name, Object... args) throws Exception {
        if (args == null) {
            args = new Object[0];
        }
        Method method = findMethod(clazz, name, args);
        if (method == null) {
            throw new NoSuchMethodException(clazz.getName() + "." + name);
        }
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static Method findMethod(Class<?> clazz, String name, Object[] args) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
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
