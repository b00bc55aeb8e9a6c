/*
 * Keeps the counts of transaction names seen for one entry point, together with the entry point, a
 * count and a timestamp fixed at construction. recordName counts names in nameCounts but admits a
 * new name only while the map is below the context's maximum entry-point count, and raises
 * limitReached once that size is reached. recordOther counts names in otherCounts with no cap.
 * Both maps are concurrent so that recording can run on several threads, and the two
 * toNameValuePairs methods export them as name and counter pairs.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.TransactionEntryPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TransactionNameCounter {
    /**
     * entryPoint, count and timestamp are set only by the constructor, and no method here changes
     * them.
     */
    private TransactionEntryPoint entryPoint;
    private int count;
    private long timestamp;
    private boolean limitReached = false;
    /**
     * Per-name counters for names admitted under the entry-point limit.
     */
    private ConcurrentMap<String,AtomicInteger> nameCounts = new ConcurrentHashMap<String, AtomicInteger>();
    /**
     * Per-name counters filled by recordOther with no size limit.
     */
    private ConcurrentMap<String,AtomicInteger> otherCounts = new ConcurrentHashMap<String, AtomicInteger>();
    private static final String[] strings;

    public TransactionNameCounter(TransactionEntryPoint entryPoint, int count, long timestamp) {
        this.entryPoint = entryPoint;
        this.count = count;
        this.timestamp = timestamp;
    }

    public TransactionEntryPoint getEntryPoint() {
        return this.entryPoint;
    }

    public int getCount() {
        return this.count;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the field itself rather than a copy, so callers see later updates and can change the
     * map.
     */
    public Map<String,AtomicInteger> getNameCounts() {
        return this.nameCounts;
    }

    public Map<String,AtomicInteger> getOtherCounts() {
        return this.otherCounts;
    }

    public NameValuePair[] toNameValuePairs() {
        boolean enabled = DebugFlags.enabled;
        // The array is sized from the map's current size and filled by walking its keys, and each
        // pair gets the AtomicInteger counter as its value.
        NameValuePair[] nvps = new NameValuePair[this.nameCounts.size()];
        int idx = 0;

        for (String key : this.nameCounts.keySet()) {
            nvps[idx++] = new NameValuePair(key, this.nameCounts.get(key));
            if (enabled) {
                break;
            }
        }

        return nvps;
    }

    public NameValuePair[] toOtherNameValuePairs() {
        boolean enabled = DebugFlags.enabled;
        NameValuePair[] nvps = new NameValuePair[this.otherCounts.size()];
        int idx = 0;

        for (String key : this.otherCounts.keySet()) {
            nvps[idx++] = new NameValuePair(key, this.otherCounts.get(key));
            if (enabled) {
                break;
            }
        }

        return nvps;
    }

    /**
     * A name already present is always incremented. A new name is created only while fewer than
     * getMaxEntryPointCount() names exist; otherwise the call counts nothing. Example: with a
     * maximum of 3, recording a, b and c sets limitReached, and a later new name d is ignored.
     */
    public void recordName(String name, AgentLogger logger) {
        boolean b = DebugFlags.enabled;
        AtomicInteger counter = this.nameCounts.get(name);
        if (null == counter) {
            if (this.nameCounts.size() < TransactionMonitorService8.getContext().getMaxEntryPointCount()) {
                if (logger.isTraceEnabled()) {
                    logger.trace(strings[1] + name + strings[0] + this.entryPoint + "");
                }

                // putIfAbsent settles a race with another thread adding the same name, so the
                // first counter stored is the one incremented and no count goes to a discarded
                // counter.
                AtomicInteger counter2 = this.nameCounts.putIfAbsent(name, new AtomicInteger(0));
                if (counter2 != null) {
                    counter = counter2;
                    if (b) {
                        counter = this.nameCounts.get(name);
                    }
                } else {
                    counter = this.nameCounts.get(name);
                }

                counter.getAndIncrement();
                if (b) {
                    counter.getAndIncrement();
                }
            }
        } else {
            counter.getAndIncrement();
        }

        // Checked on every call, including calls for existing names. limitReached becomes true
        // once the map holds the maximum and is never cleared by this method.
        if (this.nameCounts.size() >= TransactionMonitorService8.getContext().getMaxEntryPointCount()) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3] + this.entryPoint + strings[2]);
            }

            this.limitReached = true;
        }

    }

    /**
     * Same race handling as recordName, but without any limit on how many names otherCounts holds.
     */
    public void recordOther(String name) {
        AtomicInteger counter = this.otherCounts.get(name);
        if (counter == null) {
            AtomicInteger counter2 = this.otherCounts.putIfAbsent(name, new AtomicInteger(0));
            if (counter2 != null) {
                counter = counter2;
                if (DebugFlags.enabled) {
                    counter = this.otherCounts.get(name);
                }
            } else {
                counter = this.otherCounts.get(name);
            }
        }

        counter.incrementAndGet();
    }

    /**
     * Stays true after recordName sets it until a caller clears it through setLimitReached.
     */
    public boolean isLimitReached() {
        return this.limitReached;
    }

    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }

    // Decodes the obfuscated string constants with a key cycling over five values
    static {
        // strings[1] and strings[0] frame the trace message for a newly admitted name; strings[3]
        // and strings[2] frame the debug message logged when the limit is reached.
        String[] str = new String[4];
        char[] chars = "".toCharArray();
        int length = chars.length;
        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    chars[i] = (char)(c ^ 'O');
                    break;
                case 1:
                    chars[i] = (char)(c ^ '-');
                    break;
                case 2:
                    chars[i] = (char)(c ^ '&');
                    break;
                case 3:
                    chars[i] = (char)(c ^ '8');
                    break;
                default:
                    chars[i] = (char)(c ^ 1);
            }
        }
        str[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    chars[i] = (char)(c ^ 'O');
                    break;
                case 1:
                    chars[i] = (char)(c ^ '-');
                    break;
                case 2:
                    chars[i] = (char)(c ^ '&');
                    break;
                case 3:
                    chars[i] = (char)(c ^ '8');
                    break;
                default:
                    chars[i] = (char)(c ^ 1);
            }
        }
        str[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    chars[i] = (char)(c ^ 'O');
                    break;
                case 1:
                    chars[i] = (char)(c ^ '-');
                    break;
                case 2:
                    chars[i] = (char)(c ^ '&');
                    break;
                case 3:
                    chars[i] = (char)(c ^ '8');
                    break;
                default:
                    chars[i] = (char)(c ^ 1);
            }
        }
        str[2] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    chars[i] = (char)(c ^ 'O');
                    break;
                case 1:
                    chars[i] = (char)(c ^ '-');
                    break;
                case 2:
                    chars[i] = (char)(c ^ '&');
                    break;
                case 3:
                    chars[i] = (char)(c ^ '8');
                    break;
                default:
                    chars[i] = (char)(c ^ 1);
            }
        }
        str[3] = (new String(chars)).intern();
        strings = str;
    }
}
