/*
 * Optional diagnostic that counts tracked runnables by the class name of an object reached through
 * a chain of four fields. A JVM system property, read once at class load, turns it on. Only then
 * is the counter map created and a daemon Timer started, which runs ReportTask every 15 seconds
 * after a first 15-second delay. track reads the fields by reflection, so it depends on the field
 * layout of the objects passed in. Any failure makes the exception message the counting key.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RunnableTracker {

    public static final boolean ENABLED = Boolean
            .getBoolean(xorString(xorChars("")));
    /**
     * Null unless ENABLED. It is shared by track and, through getCounters, by other code in the
     * package.
     */
    private static ConcurrentHashMap<String, AtomicInteger> counters = null;

    /**
     * Field names, which describeTask applies in the order 2, 3, 0, 1.
     */
    private static final String[] keyNames = { xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")) };

    static {
        if (ENABLED) {
            counters = new ConcurrentHashMap<String, AtomicInteger>();
            // A daemon timer, so it never keeps the JVM alive. Both the initial delay and the
            // period are 15000 ms.
            new Timer(true).schedule(new ReportTask(), 15000, 15000);
        }
    }

    static void track(Runnable t) {

        if (ENABLED && counters != null) {

            String key = describeTask(t);

            // Calling putIfAbsent and then get means two threads racing on a new key end up
            // sharing one AtomicInteger, so no increment is lost.
            AtomicInteger c = counters.get(key);
            if (c == null) {
                counters.putIfAbsent(key, new AtomicInteger());
                c = counters.get(key);
            }
            c.incrementAndGet();
        }
    }

    /**
     * Any missing field, null link or access failure ends in the catch, and the exception's
     * message is returned in place of a class name.
     */
    private static String describeTask(Runnable t) {
        try {
            Object lric = getFieldValue(t, keyNames[2]);
            Object rwt = getFieldValue(lric, keyNames[3]);
            Object rt = getFieldValue(rwt, keyNames[0]);
            Object fce = getFieldValue(rt, keyNames[1]);
            return fce.getClass().getName();
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    private static Object getFieldValue(final Object o, final String name) throws NoSuchFieldException,
            IllegalAccessException {

        // A null o fails at getClass with NullPointerException, which describeTask catches.
        final Field f = findField(o.getClass(), name, true);
        return f.get(o);
    }

    /**
     * Tries the class's own declared field first. With debugMode off and traverse set, it walks up
     * the superclasses until one declares the field, and throws NoSuchFieldException if the walk
     * runs past the top.
     */
    private static Field findField(Class c, String name, boolean traverse) throws NoSuchFieldException {
        final boolean tryAll = ExecutorFactory.debugMode;
        Field f = null;
        try {
            f = c.getDeclaredField(name);
        } catch (final NoSuchFieldException e) {

        } catch (final SecurityException e) {
            e.printStackTrace();
        }

        if (f == null) {
            if (traverse) {
                // walk up the class hierarchy looking for the field
                while (c != null) {
                    try {
                        f = c.getDeclaredField(name);
                        if (f != null && !tryAll) {
                            break;
                        }
                    } catch (final NoSuchFieldException wn) {
                    }
                    c = c.getSuperclass();
                    if (tryAll)
                        break;
                }
                if (f == null) {
                    throw new NoSuchFieldException();
                }
                // Made accessible so that private fields can be read.
                f.setAccessible(true);
                return f;
            } else {
                f = c.getDeclaredField(name);
                f.setAccessible(true);
            }
            return f;
        } else {
            f.setAccessible(true);
        }

        return f;
    }

    static ConcurrentHashMap getCounters() {
        return counters;
    }

    /**
     * Flips the lowest bit of a one-character string. Longer or empty strings pass through
     * unchanged.
     */
    private static char[] xorChars(final String s) {
        final char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 1;
        }
        return result;
    }

    /**
     * XORs in place with five keys that cycle by index modulo 5, then interns the result.
     */
    private static String xorString(final char[] in) {
        for (int i = 0; i < in.length; i++) {
            char c = in[i];
            switch (i % 5) {
                case 0:
                    in[i] = (char) (c ^ 0x32);
                    break;
                case 1:
                    in[i] = (char) (c ^ 0x7D);
                    break;
                case 2:
                    in[i] = (char) (c ^ 0x2D);
                    break;
                case 3:
                    in[i] = (char) (c ^ 0x2A);
                    break;
                case 4:
                default:
                    in[i] = (char) (c ^ 0x01);
                    break;
            }
        }
        return new String(in).intern();
    }
}
