package com.kwai.allin.ad.base;

public class JavaUtil {

    /** A new instance of the named class when it exists and is a {@code type}; else null. */
    public static <T> T getInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            if (!type.isAssignableFrom(clazz)) {
                return null;
            }
            return type.cast(clazz.newInstance());
        } catch (Throwable e) {
            return null;
        }
    }
}
