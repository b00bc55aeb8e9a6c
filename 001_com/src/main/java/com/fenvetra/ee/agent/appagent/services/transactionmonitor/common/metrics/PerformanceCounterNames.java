/*
 * Maps each of six info-point counter types to a counter name string, built once at class load
 * from constants produced in the first static block. getCounterName is the lookup CounterMetricKey
 * uses when a key has no qualifier. The two static blocks must keep this order, because the map
 * block reads strings.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics;

import java.util.HashMap;
import java.util.Map;

public class PerformanceCounterNames {

    private static final String[] strings;

    static {
        String[] strTmp = new String[6];
        strings = strTmp;
        strTmp[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
    }

    private static final Map<InfoPointPerformanceCounterType, CounterName> counterNames;

    /**
     * For a type that is not in the map, get returns null and reading .value throws
     * NullPointerException.
     */
    static String getCounterName(InfoPointPerformanceCounterType t) {
        return counterNames.get(t).value;
    }

    static {
        counterNames = new HashMap<InfoPointPerformanceCounterType, CounterName>();
        counterNames.put(InfoPointPerformanceCounterType.CALLS_PER_MIN, new CounterName(strings[2]));
        counterNames.put(InfoPointPerformanceCounterType.NUMBER_OF_CALLS, new CounterName(strings[4]));
        counterNames.put(InfoPointPerformanceCounterType.AVERAGE_RESPONSE_TIME, new CounterName(strings[1]));
        counterNames.put(InfoPointPerformanceCounterType.ERRORS_PER_MIN, new CounterName(strings[3]));
        counterNames.put(InfoPointPerformanceCounterType.NUMBER_OF_ERRORS, new CounterName(strings[5]));
        counterNames.put(InfoPointPerformanceCounterType.AVERAGE_CPU_USED, new CounterName(strings[0]));
    }

    /**
     * Returns the characters unchanged; unlike the sibling classes, it has no single-character
     * branch.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();

        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index mod 5, then interns the
     * result.
     */
    private static String decodeString(char[] array) {
        for(int i=0, len = array.length; i<len; i++){
           char c = array[i];
           switch (i  % 5) {
              case 0: c ^= 29; break;
              case 1: c ^= 21; break;
              case 2: c ^= 78; break;
              case 3: c ^= 64; break;
              default: c ^= 93; break;
          }
          array[i] = c;
        }
        return new String(array).intern();
    }
}
