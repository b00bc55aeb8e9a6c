/*
 * Removes entries from a ClassCallTracker's recorded calls map whose class is no longer loaded in
 * the JVM. run() first gathers, from the tracker's Instrumentation, the names of loaded classes
 * that have an entry. It then walks the map's keys and removes each key not in that set. Any
 * Throwable is logged as a warning instead of leaving run().
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import java.util.AbstractMap;
import java.util.HashSet;

class LoadedClassPruner implements Runnable {
    final ClassCallTracker owner;
    private static final String warnMessage;

    private LoadedClassPruner(ClassCallTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean guard = ClassCallTracker.guard;
        try {
            // Holds only names that are both loaded and recorded, so its size is bounded by the
            // map rather than by all loaded classes.
            HashSet<String> loadedNames = new HashSet<String>();
            Class[] loadedClasses = ClassCallTracker.instrumentationOf(this.owner).getAllLoadedClasses();
            int count = loadedClasses.length;
            for (int i = 0; i < count; ++i) {
                Class clazz = loadedClasses[i];
                if (ClassCallTracker.recordedCallsOf(this.owner).containsKey(clazz.getName())) {
                    loadedNames.add(clazz.getName());
                }
                // With the guard flag set, only the first loaded class is checked.
                if (guard) break;
            }
            // Example: with entries for A and B and only A loaded, B is removed and A stays.
            for (String className : ((AbstractMap<String, ?>) ClassCallTracker.recordedCallsOf(this.owner)).keySet()) {
                if (!loadedNames.contains(className)) {
                    ClassCallTracker.recordedCallsOf(this.owner).remove(className);
                }
                if (!guard) continue;
                return;
            }
            return;
        }
        catch (Throwable throwable) {
            ClassCallTracker.getLogger().warn(warnMessage, throwable);
        }
    }

    // XOR-decodes the warning message
    static {
        int index = 0;
        char[] chars = "".toCharArray();
        int length = chars.length;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 91;
                    break;
                }
                case 1: {
                    key = 34;
                    break;
                }
                case 2: {
                    key = 13;
                    break;
                }
                case 3: {
                    key = 34;
                    break;
                }
                default: {
                    key = 48;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        warnMessage = new String(chars).intern();
    }
}
