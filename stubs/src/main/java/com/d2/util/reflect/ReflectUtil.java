package com.d2.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the platform's reflection helpers.
 */
public class ReflectUtil {

    /** Class name and the object's instance fields, name=value. */
    public static String fieldsToString(Object o) {
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !f.trySetAccessible()) {
                    continue;
                }
                try {
                    sb.append(f.getName()).append('=').append(f.get(o)).append(' ');
                } catch (IllegalAccessException e) {
                    // skipped
                }
            }
        }
        return sb.append('}').toString();
    }
}
