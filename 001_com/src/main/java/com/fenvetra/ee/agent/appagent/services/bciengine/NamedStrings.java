/*
 * Groups a name, a category and a list of strings. Constructors without a category fall back to
 * the shared default built in the static block. The array constructors copy elements one by one
 * into a fresh list, while the list constructors keep the caller's list itself.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.ArrayList;
import java.util.List;

public class NamedStrings {

    private String name;
    private String category;
    /**
     * Starts as an empty ArrayList, which the list constructors replace with the caller's list.
     */
    private List<String> items = new ArrayList<String>();
    private static String defaultCategory;

    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        char[] array = charArray;
        for (int i = 0; (length > i); ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = 'P';
                    break;
                }
                case 1: {
                    c2 = '\u0014';
                    break;
                }
                case 2: {
                    c2 = '$';
                    break;
                }
                case 3: {
                    c2 = 'Z';
                    break;
                }
                default: {
                    c2 = 'L';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        NamedStrings.defaultCategory = new String(array).intern();
    }

    public NamedStrings(final String name, final String category) {
        super();
        this.name = name;
        this.category = category;
    }

    public NamedStrings(final String name, final String category, final String[] array) {
        super();
        this.name = name;
        this.category = category;
        // A null array throws NullPointerException here; duplicates and null elements are kept as
        // given.
        for (final String s : array) {
            this.add(s);
        }
    }

    public NamedStrings(final String name, final String category, final List<String> list) {
        super();
        this.name = name;
        this.category = category;
        // Keeps the list by reference, so later calls to add change the caller's list, and add
        // fails if that list cannot be modified.
        this.items = list;
    }

    public NamedStrings(final String name, final String[] array) {
        super();
        this.name = name;
        // Uses the same default category as the two-argument list constructor.
        this.category = NamedStrings.defaultCategory;
        for (final String s : array) {
            this.add(s);
        }
    }

    public NamedStrings(final String name, final List<String> list) {
        super();
        this.name = name;
        this.category = NamedStrings.defaultCategory;
        this.items = list;
    }

    public void add(final String s) {
        this.items.add(s);
    }

    public String getName() {
        return this.name;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Returns the live list, so changes made by callers affect this object.
     */
    public List<String> getItems() {
        return this.items;
    }
}
