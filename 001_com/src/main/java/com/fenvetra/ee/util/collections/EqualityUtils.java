/*
 * Thin equality helpers: isSame compares references and arraysEqual uses Arrays.equals, which
 * accepts nulls, while the map and collection variants call equals on self, so a null self throws
 * NullPointerException.
 */
package com.fenvetra.ee.util.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class EqualityUtils
{
    public static boolean isSame(Object self, Object other)
    {
        return self == other;
    }

    public static boolean stringMapsEqual(Map<String, String> self, Map<String, String> other)
    {
        return self.equals(other);
    }

    public static boolean arraysEqual(Object[] self, Object[] other)
    {
        return Arrays.equals(self, other);
    }

    public static <E> boolean collectionsEqual(Collection<E> self, Collection<E> other)
    {
        return self.equals(other);
    }

    public static <T, U> boolean mapsEqual(Map<T, U> self, Map<T, U> other)
    {
        return self.equals(other);
    }
}
