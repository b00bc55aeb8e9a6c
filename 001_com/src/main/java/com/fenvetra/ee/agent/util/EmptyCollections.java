package com.fenvetra.ee.agent.util;

import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import java.util.Set;

/**
 * This class returns reusable empty instances of lists, sets, maps,
 * iterators and arrays.
 *
 */
public class EmptyCollections {
    
    /** the reusable empty map instance -- no reason not to return the same instance all the time! */
    private static final EmptyMap emptyMap = new EmptyMap();
    
    /** the reusable empty list instance -- no reason not to return the same instance all the time! */
    private static final EmptyList emptyList = new EmptyList();

    /** the reusable empty array instance -- no reason not to return the same instance all the time! */
    private static final Object[] emptyArray = new Object[0];
    
    /** the reusable empty iterator instance -- no reason not to return the same instance all the time! */
    private static final Iterator emptyIterator = new EmptyIterator();
    
    /** the reusable empty set instance -- no reason not to return the same instance all the time! */
    private static final EmptySet emptySet = new EmptySet();
    
    /**
     * @return Reusable empty map
     */
    public static <K, V> Map<K, V> getEmptyMap() {
        return emptyMap;
    }

    /**
     * @return Reusable empty list
     */
    public static <T> List<T> getEmptyList() {
        return emptyList;
    }

    /**
     * @return Reusable empty set
     */
    public static <T> Set<T> getEmptySet() {
        return emptySet;
    }
    
    /**
     * @return Reusable empty set -- note the set type itself is returned
     */
    static EmptySet getEmptySetRef() {
        return emptySet;
    }

    /**
     * @return Reusable empty list -- note the list type itself is returned
     */
    static EmptyList getEmptyListRef() {
        return emptyList;
    }

    /**
     * @return Reusable empty iterator
     */
    static Iterator getEmptyIterator() {
        return emptyIterator;
    }
    
    /**
     * @return Reusable empty array
     */
    static Object [] getEmptyArray() {
        return emptyArray;
    }
    
    public static int guard;

    static final class EmptyMap extends AbstractMap {
        public Set entrySet() {
            return emptySet;
        }
    }

    static final class EmptyList extends AbstractList implements RandomAccess {
        public Object get(int index) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }

        public int size() {
            return 0;
        }
    }

    static final class EmptySet extends AbstractSet {
        public Iterator iterator() {
            return emptyIterator;
        }

        public int size() {
            return 0;
        }
    }

    static final class EmptyIterator implements Iterator {
        public boolean hasNext() {
            return false;
        }

        public Object next() {
            throw new NoSuchElementException();
        }

        public void remove() {
            throw new IllegalStateException();
        }
    }
 }
