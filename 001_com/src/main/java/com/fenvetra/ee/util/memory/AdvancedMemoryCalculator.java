/*
 * Each getValue call walks the graph from its root on its own stack and visited set, so calls can
 * run side by side. The settings, the field cache, the filter and the listener lists are shared by
 * all calls. The setters change volatile settings that the next walk reads. A walk sums the
 * shallow size of each new object whose class passes the filter, expands its references while
 * under the depth level, and stops once the visited count reaches the limit. After a walk that did
 * not throw, limit listeners are told, then stats listeners when tracking is on.
 */
package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Measures the deep size of an object: it walks the references of the object's fields and array elements, adding
 * the shallow size the JVM gives for each object reached once, up to the limit of objects and the depth level. The
 * class filter decides which classes are walked (the included and excluded class name prefixes are set here).
 */
public class AdvancedMemoryCalculator implements MemorySnapshot {
    private final Instrumentation instrumentation;
    private final AgentLogger logger;
    private final ClassFilter classFilter;
    /**
     * Reference fields by class. Concurrent callers may build the same entry twice, and the later
     * put replaces the earlier one.
     */
    private final Map<Class<?>, Field[]> fieldCache = new ConcurrentHashMap<Class<?>, Field[]>();
    /**
     * Copy-on-write lists let listeners be added while a finished walk is notifying them.
     */
    private final List<MemoryEventListener> eventListeners = new CopyOnWriteArrayList<MemoryEventListener>();
    private final List<MemoryStatsListener> statsListeners = new CopyOnWriteArrayList<MemoryStatsListener>();
    /**
     * Counts visited objects, filtered ones included. The check runs before each pop, so with a
     * limit of 1 the root is measured, and any pending child only marks the limit as reached.
     */
    private volatile int limit = Integer.MAX_VALUE;
    /**
     * The root is depth 0, and references are pushed only while depth < level. A level of 0
     * measures the root alone, and 1 adds its direct references.
     */
    private volatile int level = Integer.MAX_VALUE;
    private volatile boolean tracked;
    private volatile boolean errorReporting;
    private volatile boolean shutdownRequested;

    AdvancedMemoryCalculator(Instrumentation instrumentation, AgentLogger logger) {
        this.instrumentation = instrumentation;
        this.logger = logger;
        this.classFilter = new ClassFilter(logger);
    }

    public void setExcludedClasses(Set<String> classNames) {
        classFilter.setExcludedPrefixes(classNames);
    }

    public void setIncludedClasses(Set<String> classNames) {
        classFilter.setIncludedPrefixes(classNames);
    }

    public void setLimit(int maxObjects) {
        this.limit = maxObjects;
    }

    public void setLevel(int maxDepth) {
        this.level = maxDepth;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public void setErrorReporting(boolean errorReporting) {
        this.errorReporting = errorReporting;
    }

    public void setShutdownRequested(boolean shutdownRequested) {
        this.shutdownRequested = shutdownRequested;
    }

    public void addEventListener(MemoryEventListener listener) {
        eventListeners.add(listener);
    }

    public void addStatsListener(MemoryStatsListener listener) {
        statsListeners.add(listener);
    }

    public long getValue(Object root, String name, int defaultValue) {
        // No root, a requested shutdown or no Instrumentation each give the caller's default
        // without walking.
        if (root == null || shutdownRequested || instrumentation == null) {
            return defaultValue;
        }
        long start = System.currentTimeMillis();
        // Uses identity, not equals, so two equal but distinct objects are each counted, and a
        // cycle is cut when an object comes back.
        Map<Object, Object> visited = new IdentityHashMap<Object, Object>();
        Deque<Object[]> pending = new ArrayDeque<Object[]>();
        // Each stack entry pairs an object with its depth. An explicit stack keeps a deep graph
        // from overflowing the thread stack.
        pending.push(new Object[]{root, Integer.valueOf(0)});
        long bytes = 0L;
        boolean limitReached = false;
        try {
            while (!pending.isEmpty()) {
                if (visited.size() >= limit) {
                    limitReached = true;
                    break;
                }
                Object[] next = pending.pop();
                Object object = next[0];
                int depth = ((Integer) next[1]).intValue();
                // put returns the earlier value for an object already seen. A new object is
                // recorded before the filter check, so a rejected class still counts toward the
                // limit but adds no bytes and no children.
                if (visited.put(object, object) != null || !classFilter.isSafeClass(object.getClass())) {
                    continue;
                }
                // Adds the shallow size only. Primitive fields are inside it, which is why
                // referenceFields leaves them out.
                bytes += instrumentation.getObjectSize(object);
                if (depth < level) {
                    pushReferences(object, depth + 1, pending);
                }
            }
        } catch (Throwable t) {
            if (errorReporting) {
                logger.warn(name, t);
            }
            return defaultValue;
        }
        // A walk cut at the limit still returns the bytes summed up to that point.
        if (limitReached) {
            for (MemoryEventListener listener : eventListeners) {
                listener.onLimitReached(name, limit);
            }
        }
        if (tracked) {
            // objectCount is visited.size(), which includes objects whose class the filter
            // rejected.
            long elapsed = System.currentTimeMillis() - start;
            for (MemoryStatsListener listener : statsListeners) {
                listener.onMeasured(name, bytes, visited.size(), elapsed);
            }
        }
        return bytes;
    }

    /**
     * Children arrive with the depth already raised by getValue. Null elements and field values
     * are skipped, since there is nothing to size.
     */
    private void pushReferences(Object object, int depth, Deque<Object[]> pending) {
        Class<?> type = object.getClass();
        if (type.isArray()) {
            // Arrays of primitives hold no references, and their contents are already in the
            // array's shallow size.
            if (!type.getComponentType().isPrimitive()) {
                for (int i = 0, n = Array.getLength(object); i < n; i++) {
                    Object element = Array.get(object, i);
                    if (element != null) {
                        pending.push(new Object[]{element, Integer.valueOf(depth)});
                    }
                }
            }
            return;
        }
        for (Field field : referenceFields(type)) {
            try {
                Object value = field.get(object);
                if (value != null) {
                    pending.push(new Object[]{value, Integer.valueOf(depth)});
                }
            } catch (IllegalAccessException e) {
                // a field the module system keeps closed is left out of the size
            }
        }
    }

    /**
     * Gathers the instance reference fields of the class and of every superclass, keeping only
     * those that could be made accessible. The result is cached by class, so a class is scanned
     * only when it has no cache entry.
     */
    private Field[] referenceFields(Class<?> type) {
        Field[] fields = fieldCache.get(type);
        if (fields == null) {
            List<Field> found = new ArrayList<Field>();
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive() && trySetAccessible(field)) {
                        found.add(field);
                    }
                }
            }
            fields = found.toArray(new Field[found.size()]);
            fieldCache.put(type, fields);
        }
        return fields;
    }

    /**
     * A field that the module system or a security manager keeps closed gives false and is left
     * out of the walk instead of failing it.
     */
    private static boolean trySetAccessible(Field field) {
        try {
            return field.trySetAccessible();
        } catch (SecurityException e) {
            return false;
        }
    }
}
