/*
 * Static one-line wrappers over java.util collection, array and hash helpers, each handing its
 * work straight to Arrays, Collections or the collection passed in. Several methods are exact
 * duplicates of others: toTypedArray and toArray, asSet, setFromArray and toHashSet, and
 * sortNatural and sort. None of the methods keeps state between calls.
 */
package com.fenvetra.ee.util.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils2 {
    public static int loopGuard;

    /**
     * If array is big enough it is filled and returned, with the slot after the last element set
     * to null; otherwise a new array of array's runtime type is allocated.
     */
    public static <T> T[] toTypedArray(Collection<? extends T> collection, T[] array) {
        return collection.toArray(array);
    }

    public static <T> T[] toArray(Collection<? extends T> collection, T[] array) {
        return collection.toArray(array);
    }

    /**
     * The size is read before the copy, so the collection must not grow while it is copied; a null
     * element throws NullPointerException when it is unboxed.
     */
    public static long[] toLongArray(Collection<Long> collection) {
        long[] result = new long[collection.size()];
        int i = 0;
        for (Long value : collection) {
            result[i++] = value;
        }
        return result;
    }

    public static String arrayToString(Object[] array) {
        return Arrays.toString(array);
    }

    public static String collectionToString(Collection<?> collection) {
        return String.valueOf(collection);
    }

    public static String mapToString(Map<?, ?> map) {
        return String.valueOf(map);
    }

    /**
     * Returns a fixed-size view backed by array: set writes through to the array, while add and
     * remove throw UnsupportedOperationException.
     */
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

    /**
     * Duplicates collapse and array order is lost; the set is a new copy, independent of the array
     * afterwards.
     */
    public static <T> Set<T> asSet(T[] array) {
        return new HashSet<T>(Arrays.asList(array));
    }

    public static <T> Set<T> setFromArray(T[] array) {
        return new HashSet<T>(Arrays.asList(array));
    }

    public static <T> Set<T> toHashSet(T[] array) {
        return new HashSet<T>(Arrays.asList(array));
    }

    /**
     * Because index is an int, List.remove(int) is chosen even for a List<Integer>, so this
     * removes by position and returns the removed element.
     */
    public static <T> T removeAt(List<T> list, int index) {
        return list.remove(index);
    }

    /**
     * False when the collection did not change, e.g. a set that already holds item.
     */
    public static <T> boolean addItem(Collection<T> collection, T item) {
        return collection.add(item);
    }

    /**
     * A null source is a no-op, so target is only touched when there is something to add.
     */
    public static <T> void addAllIfNonNull(Collection<T> target, Collection<? extends T> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    public static int queueSize(Collection<?> queue) {
        return queue.size();
    }

    /**
     * These return shared immutable instances; any attempt to modify them throws
     * UnsupportedOperationException.
     */
    public static <K, V> Map<K, V> emptyMapOf() {
        return Collections.emptyMap();
    }

    public static <T> List<T> emptyListOf() {
        return Collections.emptyList();
    }

    public static <T> Set<T> emptySetOf() {
        return Collections.emptySet();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    /**
     * capacity sizes the table, not the entry count: HashMap rounds it up to a power of two and
     * resizes past a 0.75 load, so 16 holds 12 entries before growing.
     */
    public static <K, V> HashMap<K, V> newHashMapWithCapacity(int capacity) {
        return new HashMap<K, V>(capacity);
    }

    /**
     * A view, not a copy: later changes to map show through, while writes through the result
     * throw.
     */
    public static <K, V> Map<K, V> readOnlyMap(Map<K, V> map) {
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> void putAllMaps(Map<K, V> target, Map<? extends K, ? extends V> source) {
        target.putAll(source);
    }

    /**
     * Both copy, so the result is a snapshot that later changes to the map do not affect.
     */
    public static <K, V> Collection<V> valuesOf(Map<K, V> map) {
        return new ArrayList<V>(map.values());
    }

    public static <K, V> Set<K> keySetOf(Map<K, V> map) {
        return new HashSet<K>(map.keySet());
    }

    /**
     * Collections.sort is stable, so elements the comparator ranks equal keep their relative
     * order.
     */
    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        Collections.sort(list, comparator);
    }

    public static void reverseList(List<?> list) {
        Collections.reverse(list);
    }

    public static <T extends Comparable<? super T>> void sortNatural(List<T> list) {
        Collections.sort(list);
    }

    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        Collections.sort(list);
    }

    public static <T> void sortArray(T[] array, Comparator<? super T> comparator) {
        Arrays.sort(array, comparator);
    }

    /**
     * Null gives 0, the same as an empty set or map but not an empty list, whose hash is 1.
     */
    public static int collectionHashCode(Collection<?> collection) {
        return collection == null ? 0 : collection.hashCode();
    }

    public static int mapHashCode(Map<?, ?> map) {
        return map == null ? 0 : map.hashCode();
    }

    /**
     * Unlike the two methods above, a null list throws NullPointerException.
     */
    public static int hashCodeOf(List<?> list) {
        return list.hashCode();
    }

    /**
     * Follows the Map.hashCode rule of summing key hash XOR value hash per entry, but lowercases
     * keys first (default locale), so maps that differ only in key case hash alike; values stay
     * case-sensitive. Example: {"A"="x"} and {"a"="x"} both give 97 ^ 120 = 25. The sum wraps on
     * int overflow, and a null map, key or value counts as 0.
     */
    public static int caseInsensitiveMapHash(Map<String, String> map) {
        int hash = 0;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                hash += (key == null ? 0 : key.toLowerCase().hashCode()) ^ (entry.getValue() == null ? 0 : entry.getValue().hashCode());
            }
        }
        return hash;
    }

    public static int arrayHashCode(Object[] array) {
        return Arrays.hashCode(array);
    }

    /**
     * True when both are null, or when they have the same length and equal elements pair by pair;
     * nested arrays are compared by reference.
     */
    public static boolean arraysEqual(Object[] first, Object[] second) {
        return Arrays.equals(first, second);
    }
}
