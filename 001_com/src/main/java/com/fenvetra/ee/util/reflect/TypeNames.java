package com.fenvetra.ee.util.reflect;

import java.lang.reflect.Array;

/**
 * Names, loaders and array helpers for classes.
 */
public class TypeNames {

    public static String getName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String nameOf(Class<?> clazz) {
        return clazz.getName();
    }

    public static String getClassName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String getClassName(Object object, String defaultName) {
        // A null object gives defaultName. getObjectClassName below has no such guard and throws
        // NullPointerException.
        return object != null ? object.getClass().getName() : defaultName;
    }

    public static String getFullName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String qualifiedName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String getDisplayName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String toDisplayName(Class<?> clazz) {
        return clazz.getName();
    }

    public static String getObjectClassName(Object object) {
        return object.getClass().getName();
    }

    public static String getTypeName(Class<?> clazz) {
        // Differs from getName only for arrays: int[][] gives int[][], where getName gives [[I.
        return clazz.getTypeName();
    }

    public static String getSimpleName(Class<?> clazz) {
        // Gives the last name part only, e.g. String for java.lang.String; a nested class loses
        // its outer class name.
        return clazz.getSimpleName();
    }

    public static String simpleName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static String shortName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static String getShortName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static String toShortName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * The loader of the given class, or of the object's class.
     */
    public static ClassLoader getClassLoader(Object object) {
        // A Class argument is used as itself, not as an instance of Class. A class of the
        // bootstrap loader gives null.
        Class<?> clazz = object instanceof Class ? (Class<?>) object : object.getClass();
        return clazz.getClassLoader();
    }

    public static boolean isArray(Class<?> clazz) {
        return clazz.isArray();
    }

    public static boolean isArrayType(Class<?> clazz) {
        return clazz.isArray();
    }

    public static Object[] newArray(Object element, int size) {
        // The component type is the element's runtime class, so newArray("x", 3) is a String[3] of
        // nulls, and storing another type in it throws ArrayStoreException.
        return (Object[]) Array.newInstance(element.getClass(), size);
    }

    /**
     * A new instance of the named class when it is a subtype of the given type, else of the type itself.
     */
    public static <T> T instantiate(String className, Class<T> type) {
        Class<?> clazz;
        try {
            // Loads and initialises the class with the type's own loader. A missing class falls
            // back to the type itself, as does a class that is not a subtype. A no-argument
            // constructor is needed, and reflective failures, such as an interface or abstract
            // type, become IllegalStateException.
            clazz = Class.forName(className, true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            clazz = type;
        }
        try {
            return type.cast((type.isAssignableFrom(clazz) ? clazz : type).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
