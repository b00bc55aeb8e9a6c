/*
 * Keeps a single LineRangeKey per (first, second) string pair, in a map that maps each key to
 * itself. Callers use it to add line ranges to a pair and to test whether a line falls inside one.
 * Each lookup builds a temporary key and depends on LineRangeKey's equals and hashCode to find the
 * stored one.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.HashMap;
import java.util.Map;

class StringPairTable {
    private final Map<LineRangeKey, LineRangeKey> entries = new HashMap();

    StringPairTable() {
    }

    LineRangeKey getOrCreate(String first, String second) {
        LineRangeKey key = new LineRangeKey(this, first, second);
        LineRangeKey existing = (LineRangeKey) this.entries.get(key);
        // On a miss the new key is stored as its own value, so later calls for the same pair get
        // this same object and their ranges accumulate on it.
        if (existing == null) {
            this.entries.put(key, key);
            existing = key;
        }

        return existing;
    }

    boolean contains(String first, String second) {
        return this.find(first, second) != null;
    }

    private LineRangeKey find(String first, String second) {
        LineRangeKey key = new LineRangeKey(this, first, second);
        LineRangeKey existing = (LineRangeKey) this.entries.get(key);
        return existing;
    }

    void addEntry(String first, String second, int start, int end) {
        this.getOrCreate(first, second).addRange(start, end);
    }

    /**
     * Returns false when the pair was never added; in that case no key is created.
     */
    boolean hasEntry(String first, String second, int line) {
        boolean found = false;
        LineRangeKey key = this.find(first, second);
        if (key != null) {
            found = key.containsLine(line);
        }

        return found;
    }
}
