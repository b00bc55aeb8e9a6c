package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Measures the memory an object holds: the shallow sizes, from the instrumentation, of every object reachable from
 * it, each counted once. Fields that cannot be opened are left out. Measures nothing until enabled.
 */
public class MemoryLimiter {
    private final Instrumentation instrumentation;
    private final AgentLogger logger;
    private volatile boolean enabled;

    public MemoryLimiter(Instrumentation instrumentation, AgentLogger logger) {
        this.instrumentation = instrumentation;
        this.logger = logger;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long measure(Object root) {
        if (!enabled || instrumentation == null || root == null) {
            return 0L;
        }
        Map<Object, Object> seen = new IdentityHashMap<Object, Object>();
        ArrayDeque<Object> pending = new ArrayDeque<Object>();
        pending.push(root);
        long total = 0L;
        while (!pending.isEmpty()) {
            Object current = pending.pop();
            if (seen.put(current, current) != null) {
                continue;
            }
            total += instrumentation.getObjectSize(current);
            Class<?> type = current.getClass();
            if (type.isArray()) {
                if (!type.getComponentType().isPrimitive()) {
                    for (int i = 0, n = Array.getLength(current); i < n; i++) {
                        Object element = Array.get(current, i);
                        if (element != null) {
                            pending.push(element);
                        }
                    }
                }
                continue;
            }
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                        continue;
                    }
                    try {
                        field.setAccessible(true);
                        Object value = field.get(current);
                        if (value != null) {
                            pending.push(value);
                        }
                    } catch (RuntimeException | IllegalAccessException e) {
                        if (logger != null && logger.isDebugEnabled()) {
                            logger.debug(field, e);
                        }
                    }
                }
            }
        }
        return total;
    }
}
