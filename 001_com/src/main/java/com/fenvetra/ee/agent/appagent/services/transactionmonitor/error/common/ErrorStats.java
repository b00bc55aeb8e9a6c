/*
 * Holds a named error group: its tag map, the set of ids in the group and an optional list of
 * timed stack traces. The list is created on the first addStackTrace call, and emptiness is judged
 * by the id set alone.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.util.BoundedArrayList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.StackTrace;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ErrorStats {
    private String name;
    private Map<String,String> tags;
    private Set<Long> ids;
    private List<StackTrace> stackTraces;
    /**
     * Shared instance with an empty name, empty tags and empty ids, so isEmpty is true for it; the
     * static block builds it after MESSAGES.
     */
    public static ErrorStats EMPTY;
    private static final String[] MESSAGES;

    public ErrorStats(String name, Map<String, String> tags, Set<Long> ids) {
        this.name = name;
        this.tags = tags;
        this.ids = ids;
    }

    public ErrorStats() {
    }

    public String getName() {
        return this.name;
    }

    public Map<String,String> getTags() {
        return this.tags;
    }

    public Set<Long> getIds() {
        return this.ids;
    }

    public boolean isEmpty() {
        // Only the ids count here: an instance with tags or stack traces but no ids is still
        // empty.
        return this.ids.isEmpty();
    }

    public void addStackTrace(long time, String value) {
        if (this.stackTraces == null) {
            // Created lazily with capacity argument 40 and two message strings, so getStackTraces
            // returns null until the first trace is added.
            this.stackTraces = new BoundedArrayList<StackTrace>(40, MESSAGES[0], MESSAGES[1]);
        }
        this.stackTraces.add(new StackTrace(time, value));
    }

    public List<StackTrace> getStackTraces() {
        return this.stackTraces;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public void setIds(Set<Long> ids) {
        this.ids = ids;
    }

    // Reverses the XOR encoding of the message literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 86;
                    break;
            }
            // The key is chosen by the character's position modulo 5, and the result is interned
            // so equal messages share one String.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        MESSAGES = new String[]{decode(""),
                decode("")
        };
        EMPTY = new ErrorStats("", CollectionUtils2.emptyMapOf(), CollectionUtils2.emptySetOf());
    }
}
