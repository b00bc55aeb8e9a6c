/*
 * Collects match-point definitions, grouped by class match pattern into one
 * TopSummaryStatsProvider per pattern, each with its own EntryTable. registerMatchPoint finds or
 * creates the provider for the pattern and passes the definition to dispatch, which writes it into
 * that provider's table. getDefinitions hands the whole map to the caller and starts a new one, so
 * each definition is handed out once. Later registrations then go into a plain HashMap instead of
 * the bounded map the class starts with.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.BoundedMap;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.MapBacking;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class TransactionDataCollector2 implements TransactionDefinitionStore {

    private static final Logger logger;

    /**
     * Backing storage for the first entries map, created with a capacity argument of 1000.
     */
    private final MapBacking<String, TopSummaryStatsProvider> entryCache = new MapBacking<String, TopSummaryStatsProvider>(1000);

    /**
     * Bounded map over entryCache. Its limit argument is the number of TransactionEntryPointType
     * constants, and two of the strings are passed to it as well.
     */
    private Map<String, TopSummaryStatsProvider> entries = new BoundedMap<String, TopSummaryStatsProvider>(entryCache, EnumUtil.constantCount(TransactionEntryPointType.class),
            strings[9], strings[8]);

    /**
     * Table size at which dispatch switches to evicting insertion.
     */
    private static final int threshold = 100;

    public void registerMatchPoint(String operationName, String classMatchPattern, String methodMatchPattern, int timeSliceInMin, int minLatency, int errorThreshold, int maxDepth,
            String timeUnit) {
        // activeCount is read before dispatch runs. If it was non-zero, the shared toggleState is
        // flipped once per registration.
        int b = TransactionMonitorService5.activeCount;
        this.dispatch(getOrCreateEntry(classMatchPattern).getStore(), threshold, operationName, classMatchPattern, methodMatchPattern, timeSliceInMin, minLatency, errorThreshold, maxDepth,
                timeUnit);

        if (b != 0)
            BciEngineState.toggleState = !BciEngineState.toggleState;
    }

    private void dispatch(EntryTable entryTable, int thresHold, String operationName, String classMatchPattern, String methodMatchPattern, int timeSliceInMin, int minLatency, int errorThreshold,
            int maxDepth, String timeUnit) {
        if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + operationName + strings[1] + classMatchPattern + strings[5] + methodMatchPattern + strings[7] + timeSliceInMin + strings[6] + minLatency + strings[4]
                    + errorThreshold + strings[3] + maxDepth + strings[0] + timeUnit + "");
        }
        // A table holding 100 or more rows evicts its eldest row while inserting. While
        // activeCount is zero that is the only insertion. Otherwise the put below also runs, so
        // with 100 rows and a non-zero count the same definition is written twice.
        if (entryTable.size() >= thresHold) {
            entryTable.putEvictingEldest(operationName, timeUnit, methodMatchPattern, classMatchPattern, timeSliceInMin, minLatency, errorThreshold, maxDepth);
            if (TransactionMonitorService5.activeCount == 0) {
                return;
            }
        }
        entryTable.put(operationName, timeUnit, methodMatchPattern, classMatchPattern, timeSliceInMin, minLatency, errorThreshold, maxDepth);
    }

    /**
     * Lazily creates one provider per class pattern. The first registration for a pattern creates
     * it, and later ones reuse it.
     */
    private TopSummaryStatsProvider getOrCreateEntry(String key) {
        TopSummaryStatsProvider entry = entries.get(key);
        if (null == entry) {
            entry = new TopSummaryStatsProvider();
            entries.put(key, entry);
        }

        return entry;
    }

    public Map<String, TopSummaryStatsProvider> getDefinitions() {
        // Swaps in an empty map and returns the old one, so the caller owns everything registered
        // since the last call.
        Map<String, TopSummaryStatsProvider> tmpEntries = entries;
        entries = new HashMap<String, TopSummaryStatsProvider>();
        return tmpEntries;
    }

    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    static {
        // logger is assigned here, after the strings array in static order, using the same decode
        // helpers.
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    // First step of restoring an obfuscated string literal.
    private static char[] decodeChars(String x) {
        // The input is copied, and a one-character input has its character altered before the main
        // pass.
        char[] t = x.toCharArray();
        if (t.length == 1) {
            t[0] ^= 0x20;
        }
        return t;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String decodeString(char[] x) {
        char t[] = x;
        for (int i = 0, e = t.length; i < e; ++i) {
            char q = 0;
            switch (i % 5) {
                case 0:
                    q = 93;
                    break;
                case 1:
                    q = 77;
                    break;
                case 2:
                    q = 46;
                    break;
                case 3:
                    q = 116;
                    break;
                default:
                    q = 32;
                    break;
            }
            t[i] ^= q;
        }
        // Interning returns the shared canonical instance for equal text.
        return new String(t).intern();
    }
}
