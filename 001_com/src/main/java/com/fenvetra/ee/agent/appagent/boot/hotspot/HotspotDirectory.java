/*
 * Gives every hotspot method, keyed by its dotted class name and method name, a dense int index,
 * and keeps per-index exit flags, per-method signature maps and trivial-method marks in static
 * maps that any thread may read. Registration is the only path that hands out indexes and grows
 * isExitArray, and it does both under one lock, so each index always has a slot in the array. The
 * lookups do not lock: they read the concurrent maps and the volatile array as they stand.
 */
package com.fenvetra.ee.agent.appagent.boot.hotspot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hotspot methods known to woven code (boot class path, java.* only). Each method gets an index on
 * registration; {@link #isExitArray} tells per index whether the method is an exit call.
 */
public class HotspotDirectory {
    /**
     * Indexed by hotspot index. It is replaced by a longer copy on each new registration rather
     * than resized, so a reader holding the old array still sees a consistent, shorter one.
     */
    public static volatile boolean[] isExitArray = new boolean[0];
    private static final Map<String, Integer> indexes = new ConcurrentHashMap<String, Integer>();
    private static final Map<String, Boolean> trivialMethods = new ConcurrentHashMap<String, Boolean>();
    private static final Map<String, Map<Long, Long>> signatures = new ConcurrentHashMap<String, Map<Long, Long>>();

    /**
     * Turns internal names into dotted ones, so "a/b/C" and "a.b.C" with method "m" both give the
     * key "a.b.C.m" and share one index and one signature map.
     */
    private static String key(String className, String methodName) {
        return className.replace('/', '.') + '.' + methodName;
    }

    /**
     * The index is the map size before insertion, so the first method gets 0 and the array grows
     * to length 1, the second gets 1 and length 2. A key already present returns its old index
     * with no growth. Both steps run under the class lock so two threads cannot take the same
     * index.
     */
    private static synchronized int register(String className, String methodName) {
        String key = key(className, methodName);
        Integer index = indexes.get(key);
        if (index == null) {
            index = Integer.valueOf(indexes.size());
            boolean[] exits = new boolean[index.intValue() + 1];
            System.arraycopy(isExitArray, 0, exits, 0, isExitArray.length);
            isExitArray = exits;
            indexes.put(key, index);
        }
        return index.intValue();
    }

    /**
     * Same index as any earlier registration of this class and method, whichever of the two
     * register methods made it.
     */
    public static void registerHotspotMethod(String className, String methodName, boolean flag, String detail) {
        register(className, methodName);
    }

    public static void registerGenericClassHotspotMethod(String className, String methodName, boolean isStatic) {
        register(className, methodName);
    }

    /** The index of a registered method, -1 if it is not registered. */
    public static int getHotspotMethodIndex(String className, String methodName) {
        Integer index = indexes.get(key(className, methodName));
        return index == null ? -1 : index.intValue();
    }

    /**
     * False when exits are not collected, when the method was never registered, or when its index
     * lies beyond the array.
     */
    public static boolean isHotspotMethodExit(String className, String methodName, boolean collectExits) {
        int index = getHotspotMethodIndex(className, methodName);
        return collectExits && index >= 0 && index < isExitArray.length && isExitArray[index];
    }

    /**
     * putIfAbsent makes two threads racing on a new key end up with the same inner map; the loser
     * drops its own. A later call with the same source signature replaces the fuzzy one.
     */
    public static void defineMethodSignature(String className, String methodName, long srcSignature, long fuzzySignature) {
        String key = key(className, methodName);
        Map<Long, Long> map = signatures.get(key);
        if (map == null) {
            Map<Long, Long> created = new ConcurrentHashMap<Long, Long>();
            map = signatures.putIfAbsent(key, created);
            if (map == null) map = created;
        }
        map.put(Long.valueOf(srcSignature), Long.valueOf(fuzzySignature));
    }

    /**
     * Null when no signature was ever defined for this method; otherwise the live inner map.
     */
    public static Map<Long, Long> getMethodSignatureMap(String className, String methodName) {
        return signatures.get(key(className, methodName));
    }

    /**
     * A method never marked counts as not trivial.
     */
    public static boolean isMethodTrivial(String className, String methodName) {
        return Boolean.TRUE.equals(trivialMethods.get(key(className, methodName)));
    }

    public static void setMethodTrivial(String className, String methodName, boolean trivial) {
        trivialMethods.put(key(className, methodName), Boolean.valueOf(trivial));
    }
}
