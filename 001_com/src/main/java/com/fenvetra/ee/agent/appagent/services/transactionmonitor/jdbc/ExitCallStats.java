/*
 * Keeps statistics for one label: a running duration total and a count for each distinct name and
 * qualifier pair, held in insertion order. increment adds a pair or bumps its count.
 * describeEntries turns pairs into text lines and getEntryNames lists their names. Both stop after
 * the first pair when JdbcExitPointInterceptor.traceFlag is non-zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExitCallStats {
    private static final Logger logger;
    private String label;
    private int count;
    private long duration;
    /**
     * Each lookup builds a fresh StringPairKey, so matching depends on that class's equals and
     * hashCode; LinkedHashMap order fixes the order of both list methods.
     */
    private Map<StringPairKey, Integer> counts = new LinkedHashMap<>();
    private static final String[] strings = {decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))};

    /**
     * Adds to the running total without any bound or sign check, so a negative value lowers it.
     */
    public void addDuration(long duration) {
        this.duration += duration;
    }

    public ExitCallStats(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public long getDuration() {
        return this.duration;
    }

    public void increment(String name, String qualifier) {
        Integer old = this.counts.get(new StringPairKey(name, qualifier));
        // A missing pair, or one stored as zero, is first set to 1; with debug logging off, or
        // traceFlag at zero, the method returns here, so a new pair records 1 rather than 2.
        if(old == null || old.intValue() == 0) {
            this.counts.put(new StringPairKey(name, qualifier), 1);
            if(!logger.isDebugEnabled()) {
                return;
            }

            logger.debug(strings[3] + name + "");
            if(JdbcExitPointInterceptor.traceFlag == 0) {
                return;
            }
        }

        // For an existing pair the count goes up by one, e.g. 3 becomes 4, and is stored under a
        // new equal key.
        old = Integer.valueOf(old.intValue() + 1);
        this.counts.put(new StringPairKey(name, qualifier), old);
        if(logger.isDebugEnabled()) {
            logger.debug(strings[1] + name + strings[2] + old);
        }

    }

    public List<String> describeEntries() {
        // traceFlag is read once, so the whole loop sees a single value.
        int flag = JdbcExitPointInterceptor.traceFlag;
        List details = new ArrayList<>();

        // Each line holds the name, the qualifier when it is present, then the pair's count; with
        // a non-zero flag only the first pair is described.
        for(StringPairKey key : this.counts.keySet()) {
            StringBuilder builder = new StringBuilder();
            builder.append(key.getName()).append("");
            if(key.getQualifier() != null) {
                builder.append(key.getQualifier());
                if(flag != 0) {
                    builder.append("");
                }
            } else {
                builder.append("");
            }

            builder.append("");
            builder.append(this.counts.get(key));
            details.add(builder.toString());
            if(flag != 0) {
                break;
            }
        }

        if(logger.isDebugEnabled()) {
            logger.debug(strings[0] + details + "");
        }

        return details;
    }

    public List<String> getEntryNames() {
        int flag = JdbcExitPointInterceptor.traceFlag;
        List names = new ArrayList<>();

        // Returns one name per pair, so a name seen with two qualifiers appears twice; a non-zero
        // flag keeps only the first.
        for(StringPairKey key : this.counts.keySet()) {
            names.add(key.getName());
            if(flag != 0) {
                break;
            }
        }

        return names;
    }

    @Override
    public String toString() {
        return strings[4] + this.label + "";
    }

    static {
        logger = Logger.getLogger(decode(unmask("")));
    }

    // First step of restoring a masked string.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        // A one-character input has that character XORed with 0x1e before decode runs.
        if(chars.length == 1) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;

        // The character at index i is XORed with the key for i % 5, e.g. index 9 gives 4 and the
        // default key 30.
        for(int index = 0; length > index; ++index) {
            char value = chars[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 30;
            }

            chars[index] = (char)(value ^ key);
        }

        return (new String(chars)).intern();
    }
}
