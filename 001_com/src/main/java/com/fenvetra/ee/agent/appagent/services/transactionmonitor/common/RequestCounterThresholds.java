/*
 * Keeps one ThresholdPair per RequestCounter$Type, built from CacheFactory's create and capacity
 * calls, and reads its two values through getFirstThreshold and getSecondThreshold. The static
 * block runs loadThresholds once when the class loads. Later calls build a fresh map and swap it
 * in with a single write, so readers see either the old complete map or the new one.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Thresholds for the various Request Counter types.
 *
 */
public class RequestCounterThresholds {

    private static final Logger logger = Logger.getLogger(unscrambleString(toScrambledChars("")));
    /**
     * Replaced as a whole by loadThresholds and not changed after being assigned; volatile makes
     * the new map visible to other threads.
     */
    private volatile static Map<RequestCounter$Type, ThresholdPair> thresholdsByType = new HashMap<RequestCounter$Type, ThresholdPair>();

    private static final String debugPrefix = unscrambleString(toScrambledChars(""));

    static {
        loadThresholds();
    }

    public static void loadThresholds() {
        final Map<RequestCounter$Type, ThresholdPair> thresholdsMap = new HashMap<RequestCounter$Type, ThresholdPair>();

        thresholdsMap.put(RequestCounter$Type.SLOW,
                new ThresholdPair(CacheFactory.createPrimaryCache(), CacheFactory.getPrimaryCapacity()));

        thresholdsMap.put(RequestCounter$Type.STALL,
                new ThresholdPair(CacheFactory.createSecondaryCache(), CacheFactory.getSecondaryCapacity()));

        // ABANDONED uses the same secondary factory calls as STALL, but it gets its own
        // ThresholdPair and its own new cache object.
        thresholdsMap.put(RequestCounter$Type.ABANDONED,
                new ThresholdPair(CacheFactory.createSecondaryCache(), CacheFactory.getSecondaryCapacity()));

        thresholdsMap.put(RequestCounter$Type.DIAGNOSTIC,
                new ThresholdPair(CacheFactory.createTertiaryCache(), CacheFactory.getTertiaryCapacity()));

        thresholdsMap.put(RequestCounter$Type.ERROR,
                new ThresholdPair(CacheFactory.createQuaternaryCache(), CacheFactory.getQuaternaryCapacity()));

        thresholdsMap.put(RequestCounter$Type.THROWABLE,
                new ThresholdPair(CacheFactory.createQuinaryCache(), CacheFactory.getQuinaryCapacity()));

        thresholdsMap.put(RequestCounter$Type.HOTSPOT,
                new ThresholdPair(CacheFactory.createSenaryCache(), CacheFactory.getSenaryCapacity()));

        if (logger.isDebugEnabled()) {
            logger.debug(debugPrefix + thresholdsMap);
        }

        // Assigned only after all seven entries are in place, so no reader sees a half-filled map.
        thresholdsByType = thresholdsMap;
    }

    private RequestCounterThresholds() {
        // Utility class
    }

    /**
     * A type with no entry makes get return null, which throws NullPointerException here.
     */
    static int getFirstThreshold(RequestCounter$Type type) {
        return thresholdsByType.get(type).getFirst();
    }

    static int getSecondThreshold(RequestCounter$Type type) {
        return thresholdsByType.get(type).getSecond();
    }

    private static char[] toScrambledChars(final String s) {
        // Only a one-character input is changed, by XOR with 53; empty and longer inputs are
        // returned as they are.
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((int) chars[0] ^ 53);
        }
        return chars;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscrambleString(final char[] a) {
        final char[] chars = a;
        // Each char is XORed with one of five keys chosen by its index mod 5. The passed array is
        // changed in place before the result is interned.
        for (int length = chars.length, i = 0; i < length; ++i) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ 'z');
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ '\u001d');
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ '\u001b');
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ 'H');
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ '5');
                    break;
                }
            }
        }
        return new String(chars).intern();
    }
}
