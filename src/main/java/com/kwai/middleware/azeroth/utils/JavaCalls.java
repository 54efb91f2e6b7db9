package com.kwai.middleware.azeroth.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers: fields and no-argument methods, looked up through the class and its superclasses.
 */
public final class JavaCalls {
  private JavaCalls() {
  }

  public static Object getStaticFieldOrThrow(Class<?> clazz, String name) throws Exception {
    Field field = findField(clazz, name);
    return field.get(null);
  }

  /**
   * The value of an instance field, or null when it can't be read.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getField(Object target, String name) {
    try {
      return (T) findField(target.getClass(), name).get(target);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Calls a public or declared no-argument method; a failure throws.
   */
  @SuppressWarnings("unchecked")
  public static <T> T callMethod(Object target, String name) throws Exception {
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Method method = c.getDeclaredMethod(name);
        method.setAccessible(true);
        return (T) method.invoke(target);
      } catch (NoSuchMethodException ignored) {
      }
    }
    throw new NoSuchMethodException(name);
  }

  private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
    for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException ignored) {
      }
    }
    throw new NoSuchFieldException(name);
  }
}
