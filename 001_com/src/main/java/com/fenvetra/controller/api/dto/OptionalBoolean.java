/*
 * Boolean that may be absent: of and fromNullable create instances, get throws
 * IllegalStateException when absent, and toNullable converts back to a Boolean or null. Every
 * absent() call returns one shared static instance. The deprecated no-arg constructor and setters
 * create and change instances field by field.
 */
package com.fenvetra.controller.api.dto;

public class OptionalBoolean {
    private boolean present = false;

    private boolean value = false;

    /**
     * Returned by every absent() and fromNullable(null) call.
     */
    private static OptionalBoolean absentValue = new OptionalBoolean(false, false);

    private static final String NOT_PRESENT_MESSAGE;

    static {
        // the text is stored masked; it is unmasked once when the class loads
        char[] chars = "".toCharArray();
        int[] key = {63, 94, 68, 9, 17};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        NOT_PRESENT_MESSAGE = new String(chars).intern();
    }

    public static OptionalBoolean absent() {
        return absentValue;
    }

    public static OptionalBoolean of(boolean value) {
        return new OptionalBoolean(true, value);
    }

    public static OptionalBoolean fromNullable(Boolean value) {
        // A non-null Boolean is unboxed and passed to of.
        return value == null ? absent() : of(value);
    }

    private OptionalBoolean(boolean present, boolean value) {
        this.present = present;
        this.value = value;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean get() {
        if (!present) {
            throw new IllegalStateException(NOT_PRESENT_MESSAGE);
        }
        return value;
    }

    public Boolean toNullable() {
        // Autoboxes the value when present, else returns null.
        return present ? value : null;
    }

    public int hashCode() {
        // Sums Boolean hash codes (1231 for true, 1237 for false): present true with value false
        // gives 1231+1237 = 2468.
        return Boolean.valueOf(present).hashCode() + Boolean.valueOf(value).hashCode();
    }

    public boolean equals(Object obj) {
        if (obj instanceof OptionalBoolean == false) {
            return false;
        }
        OptionalBoolean that = (OptionalBoolean) obj;
        // Two absent instances are equal whatever value they hold; a present one must match both
        // presence and value.
        if (!present) {
            return !that.present;
        }
        return that.present && (value == that.value);
    }
    
    /**
     * Starts absent with value false, the same field values as absentValue.
     */
    @Deprecated
    public OptionalBoolean() {
    }

    @Deprecated
    public void setPresent(boolean present) {
        this.present = present;
    }

    @Deprecated
    public boolean isValue() {
        return value;
    }
    
    @Deprecated
    public void setValue(boolean value) {
        this.value = value;
    }
}
