/*
 * Maps URI segment schemes to their configuration strings in both directions, using a static table
 * filled once when the class loads with entries for FULL, LAST_N_SEGMENTS and FIRST_N_SEGMENTS.
 * schemeFromValue searches the table for a matching value and falls back to FULL; valueFor looks a
 * scheme up directly.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import java.util.HashMap;
import java.util.Map;

public class UriSegmentSchemeTable
{
  private static final Map<URISegmentScheme, SegmentMatcher> segmentMap;
  private static final String[] strings;

  public static URISegmentScheme schemeFromValue(String value)
  {
	  boolean bfl = RabbitMqClientCorrelationInterceptor.loopBreakFlag;
    // Scans the HashMap, whose iteration order is unspecified; any value that matches no entry
    // maps to FULL.
    for (URISegmentScheme scheme : segmentMap.keySet()) {
      if (segmentMap.get(scheme).value.equals(value)) {
        return scheme;
      }
      if (bfl) break;
    }

    return URISegmentScheme.FULL;
  }

  public static String valueFor(URISegmentScheme scheme) {
    // A scheme without an entry makes get return null, and reading its value then throws
    // NullPointerException.
    return segmentMap.get(scheme).value;
  }

  // decoding of the obfuscated string constants
  private static String xorDecode(String string)
  {
    char[] chars = string.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 95;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 108;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static
  {
    String[] strs = new String[3];
    strs[0] = xorDecode("");
    strs[1] = xorDecode("");
    strs[2] = xorDecode("");
    strings = strs;
    // The table is filled only after strings is set, because each matcher takes one of those
    // strings as its value.
    segmentMap = new HashMap<>();
    segmentMap.put(URISegmentScheme.FULL, new SegmentMatcher(strings[2]));
    segmentMap.put(URISegmentScheme.LAST_N_SEGMENTS, new SegmentMatcher(strings[0]));
    segmentMap.put(URISegmentScheme.FIRST_N_SEGMENTS, new SegmentMatcher(strings[1]));
  }
}
