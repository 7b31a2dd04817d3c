// Stand-in for the common utility reflection wrapper under its obfuscated name
// reflect.b (not served by any registry): a(Class or object) wraps; b(name) calls a no-argument
// method; a(name, types) reads a field of one of those types; a(name, value) writes the field;
// a() gives the wrapped value.
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class b {
    private final Object target;
    private final Class<?> type;

    private b(Object target, Class<?> type) {
        this.target = target;
        this.type = type;
    }

    public static b a(Class<?> clazz) {
        return new b(null, clazz);
    }

    public static b a(Object object) {
        return new b(object, object == null ? null : object.getClass());
    }

    public Object a() {
        return target;
    }

    public b b(String methodName) throws Exception {
        Method method = findMethod(type, methodName);
        method.setAccessible(true);
        Object result = method.invoke(target);
        return result == null ? null : a(result);
    }

    public b a(String fieldName, Class<?>[] types) throws Exception {
        Field field = findField(type, fieldName);
        if (types != null && types.length > 0) {
            boolean matches = false;
            for (Class<?> t : types) {
                if (t.isAssignableFrom(field.getType())) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                throw new NoSuchFieldException(fieldName);
            }
        }
        field.setAccessible(true);
        return new b(field.get(target), field.getType());
    }

    public b a(String fieldName, Object value) throws Exception {
        Field field = findField(type, fieldName);
        field.setAccessible(true);
        field.set(target, value);
        return this;
    }

    private static Method findMethod(Class<?> c, String name) throws NoSuchMethodException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                return k.getDeclaredMethod(name);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field findField(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
