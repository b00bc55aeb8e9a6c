/*
 * Long that may be absent: of and fromNullable create instances, get throws IllegalStateException
 * when absent, and toNullable returns a Long or null. absent() hands out one shared static
 * instance whose stored value is -1. The deprecated no-arg constructor and setters create and
 * change instances field by field.
 */
package com.fenvetra.controller.api.dto;

public class OptionalLong {
    private boolean present = false;

    /**
     * -1 is held while absent; get never returns it in that state.
     */
    private long value = -1;

    /**
     * Returned by every absent() and fromNullable(null) call.
     */
    private static OptionalLong absentValue = new OptionalLong(false, -1);

    private static final String NOT_PRESENT_MESSAGE;

    static {
        // the text is stored masked; it is unmasked once when the class loads
        char[] chars = "".toCharArray();
        int[] key = {112, 57, 47, 29, 55};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        NOT_PRESENT_MESSAGE = new String(chars).intern();
    }

    public static OptionalLong absent() {
        return absentValue;
    }

    public static OptionalLong of(long value) {
        return new OptionalLong(true, value);
    }

    public static OptionalLong fromNullable(Long value) {
        // A non-null Long is unboxed and passed to of.
        return value == null ? absent() : of(value);
    }

    private OptionalLong(boolean present, long value) {
        this.present = present;
        this.value = value;
    }

    public boolean isPresent() {
        return present;
    }

    public long get() {
        if (!present) {
            throw new IllegalStateException(NOT_PRESENT_MESSAGE);
        }
        return value;
    }

    public Long toNullable() {
        return present ? value : null;
    }

    public int hashCode() {
        // Adds Boolean and Long hash codes: present with value 5 gives 1231+5 = 1236.
        return Boolean.valueOf(present).hashCode() + Long.valueOf(value).hashCode();
    }

    public boolean equals(Object obj) {
        if (obj instanceof OptionalLong == false) {
            return false;
        }
        OptionalLong that = (OptionalLong) obj;
        // Absent instances are equal to each other whatever value they store; present ones must
        // also hold the same value.
        if (!present) {
            return !that.present;
        }
        return that.present && (value == that.value);
    }
    
    /**
     * Starts absent with value -1, like absentValue.
     */
    @Deprecated
    public OptionalLong() {
    }

    @Deprecated
    public void setPresent(boolean present) {
        this.present = present;
    }

    @Deprecated
    public long getValue() {
        return value;
    }
    
    @Deprecated
    public void setValue(long value) {
        this.value = value;
    }
}
