/*
 * Maps interceptor names to classes and to optional shared objects. newInstance prefers a shared
 * object and otherwise creates one from the class, and the name lookups translate in both
 * directions.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Classic interceptor classes by name, so that instrumented code in any class loader can create them.
 * An object bound with {@link #bindStaticInterceptorObject} is shared instead of created per call.
 */
public class InterceptorClassRegistry {

    private static final Map<String, Class> classes = new ConcurrentHashMap<String, Class>();
    private static final Map<String, Object> staticObjects = new ConcurrentHashMap<String, Object>();

    public static void bindClass(String name, Class interceptorClass) {
        classes.put(name, interceptorClass);
    }

    public static void bindStaticInterceptorObject(String name, Object interceptor) {
        staticObjects.put(name, interceptor);
    }

    /**
     * The null guard is needed because ConcurrentHashMap.get throws on a null key.
     */
    public static Class getClass(String name) {
        return name == null ? null : classes.get(name);
    }

    public static String getInterceptorClassName(String name) {
        Class c = getClass(name);
        return c == null ? name : c.getName();
    }

    public static String getInterceptorName(Class interceptorClass) {
        // Identity scan over all bindings; a class bound under several names yields whichever the
        // map iterates first, and an unbound class yields its own class name.
        for (Map.Entry<String, Class> e : classes.entrySet()) {
            if (e.getValue() == interceptorClass)
                return e.getKey();
        }
        return interceptorClass.getName();
    }

    static AMethodInterceptor newInstance(String name) throws Exception {
        Object shared = staticObjects.get(name);
        if (shared != null)
            return (AMethodInterceptor) shared;
        Class c = getClass(name);
        // Each call creates a new object through the no-argument constructor; the result is null
        // when the name has neither binding.
        return c == null ? null : (AMethodInterceptor) c.newInstance();
    }
}
