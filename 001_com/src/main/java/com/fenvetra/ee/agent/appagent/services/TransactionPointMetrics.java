/*
 * Keeps static per-type statistics for transaction entry and exit points and renders them as a
 * text report. A static initializer first builds eight message fragments, then creates one
 * PointStats for each of seven entry types and four exit types. recordEntryPoint and
 * recordExitPoint add a load time to the matching PointStats, and buildReport walks both maps to
 * list each type's count and total. Types not registered at load time have no stats, and both
 * record methods skip them without any error.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.HashMap;
import java.util.Map;

public class TransactionPointMetrics {
    /**
     * Both maps are filled only in the static initializer and gain no keys afterwards, so lookups
     * can only succeed for the eleven registered types.
     */
    private static Map<TransactionEntryPointType, PointStats> entryPointStats;
    private static Map<TransactionExitPointType, PointStats> exitPointStats;
    /**
     * Message fragments used by recordEntryPoint and buildReport; each of the eight slots is set
     * by one XOR loop below.
     */
    private static final String[] strings = new String[8];


    static {
        {
            char[] chars;
            int key;
            int index;
            // Each block turns a literal into a char array and XORs every char in place with a key
            // picked by index % 5 from 70, 120, 50, 99, 3. The key is chosen in the loop body and
            // applied in the update clause. For example, the char at index 8 gets 8 % 5 = 3, key
            // 99.
            int length = (chars = "".toCharArray()).length;
            char ch;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            // Interning lets equal fragments share one String instance.
            strings[0] = new String(chars).intern();
            // The key cycle restarts at index 0 for each literal, so each fragment is transformed
            // on its own.
            length = (chars = "".toCharArray()).length;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            strings[1] = new String(chars).intern();
            length = (chars = "".toCharArray()).length;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            strings[2] = new String(chars).intern();
            length = (chars = "".toCharArray()).length;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            strings[3] = new String(chars).intern();
            length = (chars = "".toCharArray()).length;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            strings[4] = new String(chars).intern();
            length = (chars = "".toCharArray()).length;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            strings[5] = new String(chars).intern();
            length = (chars = "".toCharArray()).length;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            strings[6] = new String(chars).intern();
            length = (chars = "".toCharArray()).length;
            for (index = 0; length > index; ch = chars[index], chars[index++] = (char) (ch ^ key)) {
                switch (index % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 99;
                        break;
                    default:
                        key = 3;
                }
            }
            strings[7] = new String(chars).intern();
        }


        // HashMap iteration does not follow insertion order, so the order of blocks in buildReport
        // is the maps' hash order rather than the order of the puts below.
        entryPointStats = new HashMap<TransactionEntryPointType, PointStats>();
        exitPointStats = new HashMap<TransactionExitPointType, PointStats>();
        // Seven entry-point types are registered here; any entry type not listed has no
        // PointStats.
        entryPointStats.put(TransactionEntryPointType.EJB, new PointStats());
        entryPointStats.put(TransactionEntryPointType.JMS, new PointStats());
        entryPointStats.put(TransactionEntryPointType.POJO, new PointStats());
        entryPointStats.put(TransactionEntryPointType.SERVLET, new PointStats());
        entryPointStats.put(TransactionEntryPointType.STRUTS_ACTION, new PointStats());
        entryPointStats.put(TransactionEntryPointType.WEB_SERVICE, new PointStats());
        entryPointStats.put(TransactionEntryPointType.SPRING_BEAN, new PointStats());
        // Four exit-point types are registered here.
        exitPointStats.put(TransactionExitPointType.JDBC, new PointStats());
        exitPointStats.put(TransactionExitPointType.JMS, new PointStats());
        exitPointStats.put(TransactionExitPointType.WEB_SERVICE, new PointStats());
        exitPointStats.put(TransactionExitPointType.HTTP, new PointStats());
    }

    /**
     * Records the load time only when the type has a PointStats; a null or unregistered type makes
     * get return null and the record step is skipped.
     */
    public static void recordEntryPoint(TransactionEntryPointType type, long loadTimeNs) {
        // The flag is captured at entry, and the final step writes its inverse, so a change made
        // by another thread in between is overwritten.
        boolean toggle = DebugFlags.toggle;
        PointStats pointStats = entryPointStats.get(type);
        // Prints on every call, including when the lookup gave null, which string concatenation
        // renders as the text null.
        System.out.println(strings[0] + pointStats);
        if (pointStats != null) {
            pointStats.record(loadTimeNs);
        }
        // Inverts DebugFlags.toggle only while BciEngineState.enabled is true; otherwise the flag
        // is left as read.
        if (BciEngineState.enabled) DebugFlags.toggle = !toggle;
    }

    /**
     * Follows the same lookup-then-record path as recordEntryPoint, but with no printing and no
     * flag change.
     */
    public static void recordExitPoint(TransactionExitPointType type, long loadTimeNs) {
        PointStats pointStats = exitPointStats.get(type);
        if (pointStats != null) {
            pointStats.record(loadTimeNs);
        }
    }


    /**
     * Builds a header, then one numbered block per entry type and per exit type showing the count
     * and total read through get() on each PointStats, then a closing fragment.
     */
    public static String buildReport() {
        boolean toggle = DebugFlags.toggle;
        StringBuilder tmp = new StringBuilder();


        // Any exception stops the build, and the text appended so far is returned, so a failure
        // yields a shortened report instead of an error.
        try {
            // Both loops share this counter, so numbering runs on across sections. With seven
            // entry types listed first, the four exit types are numbered 8 to 11.
            int count = 1;
            tmp.append("\n").append(strings[7]).append("\n");
            tmp.append(strings[5]).append("\n");
            tmp.append(strings[7]).append("\n").append("\n").append("\n").append("\n");
            for (TransactionEntryPointType type : entryPointStats.keySet()) {
                tmp.append(count++).append("").append("\t").append(type.name()).append("\n");
                // The keys come from the map itself, so these repeated get calls always find a
                // PointStats.
                tmp.append(strings[3]).append(entryPointStats.get(type).getCount().get()).append(strings[6])
                        .append(entryPointStats.get(type).getTotal().get()).append(strings[1]).append("\n");
                tmp.append(strings[7]).append("\n").append("\n").append("\n").append("\n");
                if (toggle)
                    continue;
            }

            tmp.append("\n").append("\n").append("\n");
            tmp.append(strings[4]).append("\n");
            for (TransactionExitPointType type : exitPointStats.keySet()) {
                tmp.append(count++).append("").append("\t").append(type.name()).append("\n");
                tmp.append(strings[3]).append(exitPointStats.get(type).getCount().get()).append(strings[6])
                        .append(exitPointStats.get(type).getTotal().get()).append(strings[1]).append("\n");
                tmp.append(strings[7]).append("\n").append("\n").append("\n").append("\n");
                if (toggle)
                    continue;
            }

            // Closing fragment appended after both sections.
            tmp.append(strings[2]);
        } catch (Exception e) {
            // ignore
        }
        return tmp.toString();
    }
}
