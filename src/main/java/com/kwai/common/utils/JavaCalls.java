package com.kwai.common.utils;

import android.util.Log;

/**
 * Calls methods by name without a compile-time link (hidden platform methods, optional
 * subclasses). Uses ReflectUtil's lookup; a failure is logged and gives null.
 */
public class JavaCalls {
    private static final String TAG = "JavaCalls";

    @SuppressWarnings("unchecked")
    public static <T> T callMethod(Object target, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            return (T) ReflectUtil.invoke(target.getClass(), target, methodName, args);
        } catch (Throwable e) {
            Log.d(TAG, "call " + methodName + " fail: " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T callStaticMethod(String className, String methodName, Object... args) {
        try {
            return (T) ReflectUtil.invoke(Class.forName(className), null, methodName, args);
        } catch (Throwable e) {
            Log.d(TAG, "call " + className + "." + methodName + " fail: " + e);
            return null;
        }
    }
}
