/*
 * Decides whether a class is accepted, checking it against fixed type and name lists and
 * configurable prefix sets and remembering each verdict. isSafeClass first consults two static
 * bounded caches. It then applies fixed rules in order: assignable types, exact class names,
 * package names and package prefixes. After those come caller-supplied included prefixes, a
 * blocked-name pattern and excluded prefixes. Its finally block records the verdict so later calls
 * return early, and the prefix sets are swapped atomically through the setters.
 */
package com.fenvetra.ee.util.memory;

import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.StringUtils;

import java.lang.ref.PhantomReference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

public class ClassFilter {
    private Set<String> defaultExcluded = Collections.emptySet();
    private Set<String> defaultIncluded = Collections.emptySet();

    /**
     * Per-instance and initially empty, so until a setter runs the included check is skipped and
     * no class is rejected by prefix.
     */
    private AtomicReference<Set<String>> excludedPrefixes = new AtomicReference<Set<String>>(defaultExcluded);
    private AtomicReference<Set<String>> includedPrefixes = new AtomicReference<Set<String>>(defaultIncluded);

    /**
     * Matched with isAssignableFrom, so subclasses and implementations count too: a
     * java.util.ArrayList is accepted here because it implements Collection.
     */
    private static Class[] immutableTypes = new Class[]{
            StackTraceElement.class,
            Throwable.class,
            String.class,
            Number.class,
            Boolean.class,
            AtomicBoolean.class,
            StringBuilder.class,
            StringBuffer.class,
            WeakReference.class,
            SoftReference.class,
            PhantomReference.class,
            AtomicReference.class,
            BoundedCache.class,
            Map.class,
            Collection.class

    };

    /**
     * Compared with the full class name.
     */
    private static String[] exactNames = new String[]{
            decode(toChars(""))
    };

    /**
     * Compared for equality with the package part of the class name.
     */
    private static String[] transformedNames = new String[]
            {
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars(""))
            };

    /**
     * Matched as prefixes of the package part.
     */
    private static String[] transformedPrefixes = new String[]
            {
                    decode(toChars(""))
            };

    ClassFilter(AgentLogger logger) {
        this.logger = logger;
    }

    /**
     * Stores the given set as is, replacing the old one atomically; a null set would make later
     * isSafeClass calls throw NullPointerException.
     */
    public void setExcludedPrefixes(Set<String> excluded) {
        excludedPrefixes.set(excluded);
    }

    public void setIncludedPrefixes(Set<String> included) {
        includedPrefixes.set(included);
    }

    public boolean isSafeClass(Class clazz) {
        String className = clazz.getName();
        String packageName = StringUtils.beforeLastDot(className);

        // Because both caches are static, a verdict computed under one instance's prefix sets is
        // reused by every instance while it stays cached, even after the sets change.
        if (acceptedClasses.containsKey(clazz))
            return true;
        if (rejectedClasses.containsKey(clazz))
            return false;
        boolean result = false;
        try {
            // Each early return still runs the finally block, so accepted classes get cached too.
            for (Class t : immutableTypes) {
                if (t.isAssignableFrom(clazz)) {
                    result = true;
                    return result;
                }
            }
            for (String exactName : exactNames) {
                if (className.equals(exactName)) {
                    result = true;
                    return result;
                }
            }
            for (String transformedName : transformedNames) {
                if (packageName.equals(transformedName)) {
                    result = true;
                    return result;
                }
            }
            for (String transformedPrefix : transformedPrefixes) {
                if (packageName.startsWith(transformedPrefix)) {
                    result = true;
                    return result;
                }
            }
            // Included prefixes are checked before the blocked pattern and excluded prefixes, so a
            // class whose name starts with an included prefix is accepted even if it would also be
            // blocked or excluded.
            Set<String> included = includedPrefixes.get();
            if (included.size() > 0) {
                for (String prefix : included) {
                    if (className.startsWith(prefix)) {
                        result = true;
                        return result;
                    }
                }
            }
            // matches() needs the whole class name to fit the pattern, not just a part of it.
            if (blockedPattern.matcher(className).matches()) {
                return result;
            }

            for (String prefix : excludedPrefixes.get()) {
                if (className.startsWith(prefix)) {
                    return result;
                }
            }
            // Falling through every rule means acceptance by default.
            result = true;
            return result;
        } finally {
            // each class is cached in exactly one of the two sets
            if (result) {
                // putIfAbsent returns null only for the call that actually inserts, so the trace
                // line appears once per class while its entry lasts.
                if (acceptedClasses.putIfAbsent(clazz, marker) == null) {
                    if (logger.isTraceEnabled())
                        logger.trace(messages[0] + clazz);
                }
            } else if (rejectedClasses.putIfAbsent(clazz, marker) == null) {
                if (logger.isTraceEnabled())
                    logger.trace(messages[1] + clazz);
            }
        }

    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char input gets this extra XOR, so its result is the original char XORed with
        // both '\032' and 'M'.
        if (chars.length == 1)
            chars[0] = (char) (char) (chars[0] ^ '\032');
        return chars;
    }

    private static String decode(char[] chars) {
        for (int j = 0, length = chars.length; j < length; j++) {
            char c = chars[j];
            int decoded;
            // The XOR key cycles with period five over the index: index 7 gives 7 % 5 = 2, so that
            // char is XORed with '/'.
            switch (j % 5) {
                case 0:
                    decoded = 'M';
                    break;
                case 1:
                    decoded = '\024';
                    break;
                case 2:
                    decoded = '/';
                    break;
                case 3:
                    decoded = 'j';
                    break;
                default:
                    decoded = '\032';
            }
            c = (char) (c ^ decoded);
            chars[j] = c;
        }
        // Interning returns a canonical shared instance; the checks above still compare with
        // equals and startsWith.
        return new String(chars).intern();
    }

    /**
     * Must stay above the static block, since static fields and blocks run in textual order and
     * the block reads this array.
     */
    private static String[] blockedNames = new String[]
            {
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
                    decode(toChars("")),
            };
    private static Pattern blockedPattern;

    static {
        Set<String> blockedSet = new HashSet();
        for (String prefix : blockedNames) {
            blockedSet.add(prefix);
        }
        // Built once at class load from the de-duplicated names.
        blockedPattern = StringUtil.buildPattern(blockedSet, false);
    }

    private static ConcurrentMap<Class, Object> rejectedClasses = new BoundedCache<Class, Object>();
    private static ConcurrentMap<Class, Object> acceptedClasses = new BoundedCache<Class, Object>();
    /**
     * Only key presence matters in the caches; this single shared object is the value for every
     * entry.
     */
    private static Object marker = new Object();
    private AgentLogger logger;
    /**
     * Trace message prefixes: index 0 for newly accepted classes, index 1 for newly rejected ones.
     */
    private static final String[] messages = new String[]{
            decode(toChars("")),
            decode(toChars("")),
    };
}
