package cn.privenex.sdk.utils.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Chained reflection: on a class name, call no-argument methods (hidden ones too) and get the
 * result. A failure throws a RuntimeException.
 */
public class Reflect {
    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls a static method when this holds a class, else the method of the held object.
     */
    public Reflect call(String name) {
        try {
            Method method = findMethod(object != null ? object.getClass() : type, name);
            method.setAccessible(true);
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object);
            return new Reflect(result != null ? result.getClass() : method.getReturnType(), result);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    public Object get() {
        return object;
    }

    private static Method findMethod(Class<?> type, String name) throws NoSuchMethodException {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            try {
                return t.getDeclaredMethod(name);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + "()");
    }
}
