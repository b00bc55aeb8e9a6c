/*
 * Thin wrappers over java.util.Arrays and java.lang.reflect.Array for filling arrays, and for
 * turning arrays and maps into text for logs.
 */
package com.fenvetra.ee.util.collections;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;

/**
 * Filling arrays, and the text of arrays (of objects or primitives) and maps for logs.
 */
public final class ArrayFiller
{
    private ArrayFiller()
    {
    }

    public static void fill(Object[] array, Object value)
    {
        Arrays.fill(array, value);
    }

    /**
     * The range is from inclusive and to exclusive; Arrays.fill throws when from is greater than
     * to or the range falls outside the array.
     */
    public static void fill(Object[] array, int from, int to, Object value)
    {
        Arrays.fill(array, from, to, value);
    }

    public static void fill(int[] array, int from, int to, int value)
    {
        Arrays.fill(array, from, to, value);
    }

    public static void fill(short[] array, int from, int to, short value)
    {
        Arrays.fill(array, from, to, value);
    }

    public static String toDebugString(Object[] array)
    {
        return Arrays.toString(array);
    }

    /**
     * The text of an array of any component type.
     */
    public static String arrayToString(Object array)
    {
        // Reads the elements one by one through reflection, boxing primitives, so an int[] prints
        // as "[1, 2]"; a non-array argument makes Array.getLength throw IllegalArgumentException.
        Object[] elements = new Object[Array.getLength(array)];
        for (int i = 0; i < elements.length; i++)
        {
            elements[i] = Array.get(array, i);
        }
        return Arrays.toString(elements);
    }

    public static boolean isMap(Object object)
    {
        return object instanceof Map;
    }

    public static String mapToString(Object map)
    {
        return String.valueOf(map);
    }
}
