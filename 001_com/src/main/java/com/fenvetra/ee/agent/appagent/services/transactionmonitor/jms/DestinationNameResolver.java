/*
 * Maps a JMS provider name to a canonical name by looking for known aliases inside it, and caches
 * each answer in a static concurrent map. It also offers exact equality checks against three fixed
 * names held in strings. Two threads that miss on the same key at once can each run lookupName,
 * and the later put replaces the earlier one.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

public class DestinationNameResolver
{
    static final Logger logger;
    public static final String defaultName;
    private static TrackedConcurrentMap<String, String> nameCache;
    private static final String[] strings;

  static
  {
    // Slots 0, 3 and 4 are the names compared by isTemporaryName, isTopicName and isQueueName.
    // Slots 1 and 2 are the debug message parts used by resolve.
    String[] arrayOfString = new String[5];
    defaultName = decodeXor(toXorChars(""));
    arrayOfString[0] = decodeXor(toXorChars(""));
    arrayOfString[1] = decodeXor(toXorChars(""));
    arrayOfString[2] = decodeXor(toXorChars(""));
    arrayOfString[3] = decodeXor(toXorChars(""));
    arrayOfString[4] = decodeXor(toXorChars(""));
    strings = arrayOfString;
    logger = Logger.getLogger(decodeXor(toXorChars("")));
    nameCache = new TrackedConcurrentMap<>();
  }

  public static String resolve(String jmsName)
  {
    String mapped = nameCache.get(jmsName);
    if (mapped == null) {
      mapped = lookupName(jmsName);
      // Misses that fall back to defaultName are cached too, so an unknown name is scanned against
      // the alias list only once.
      nameCache.put(jmsName, mapped);
    }
    if (logger.isDebugEnabled()) {
      logger.debug(strings[2] + mapped + strings[1] + jmsName);
    }
    return mapped;
  }

  private static String lookupName(String jmsName) {
    boolean ignored = JmsExitCall.flag;
    // The first alias in knownNames order that occurs as a substring wins. For example, "xabcx"
    // contains both "ab" and "abc", and whichever comes first in the list picks the mapped name.
    for (String alias : JmsNameConstants.knownNames) {
      if (jmsName.contains(alias)) {
        return JmsNameConstants.aliasToName.get(alias);
      }
      if (ignored) {
        break;
      }
    }
    // Returned when no alias occurs in jmsName.
    return defaultName;
  }

  public static boolean isQueueName(String name)
  {
    // Exact, case-sensitive comparison; a null name throws NullPointerException here and in the
    // two checks below.
    return name.equals(strings[4]);
  }

  public static boolean isTopicName(String name)
  {
    return name.equals(strings[3]);
  }

  public static boolean isTemporaryName(String name)
  {
    return name.equals(strings[0]);
  }

  // First step of restoring an encoded string constant; single-character strings get an extra mask.
  private static char[] toXorChars(String str) {
    char[] array = str.toCharArray();
    if (array.length == 1) {
      array[0] ^= 0x5b;
    }
    return array;
  }

  // XORs each character with a five-step repeating key and interns the result.
  private static String decodeXor(char[] arr) {
    int len = arr.length;
    for (int i = 0; len > i; i++) {
      char value = arr[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 98;
          break;
        case 2:
          key = 83;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 91;
      }
      arr[i] = (char) (value ^ key);
    }
    return new String(arr).intern();
  }
}
