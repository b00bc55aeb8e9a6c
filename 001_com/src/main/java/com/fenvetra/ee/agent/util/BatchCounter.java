package com.fenvetra.ee.agent.util;

/**
 * A mutable int, counted up in place; equal to another BatchCounter of the same value.
 */
public final class BatchCounter {

    private int value;

    public BatchCounter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCount() {
        return value;
    }

    public int getFrequency() {
        return value;
    }

    public int getNthOccurrence() {
        return value;
    }

    public int increment() {
        return ++value;
    }

    public boolean equals(Object obj) {
        return obj instanceof BatchCounter && value == ((BatchCounter) obj).value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
