/*
 * Reads a string out of a header object in two reflective steps. clearReference calls a
 * no-argument method on the header to get a handle, and readValue calls a no-argument method on
 * that handle and casts the result to String. Either step returns "" on failure, logging a warning
 * unless the AgentException is marked suppressed.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ReflectiveStrings {
  
  private static final Logger logger;

  public static final String handleFieldName;
  public static final String valueFieldName;

  private static final String[] decodedStrings;

  public static String clearReference(Object header) {
    try {
      Object handle = ReflectionHelper.invokeNoArg(header, handleFieldName);
      // The handle may be null, in which case readValue returns "" without calling anything.
      return readValue(handle);
    }
    catch (AgentException e) {
      if (!e.isSuppressed()) {
        logger.warn(decodedStrings[0] + 
          header, e);
      }
    }return "";
  }

  public static String readValue(Object stringHandle) {
    if (stringHandle == null) {
      return "";
    }
    try {
      // A result that is not a String throws ClassCastException, which this AgentException handler
      // does not catch.
      return (String)ReflectionHelper.invokeNoArg(stringHandle, valueFieldName);
    }
    catch (AgentException e) {
      if (!e.isSuppressed()) {
        logger.warn(decodedStrings[1] + 
          stringHandle, e);
      }
    }return "";
  }

  static
  {
    handleFieldName = decodeString(toXorChars(""));

    valueFieldName = decodeString(toXorChars(""));

    decodedStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    logger = Logger.getLogger(decodeString(toXorChars("")));
  }

  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    // For a one-character input this XOR with 'B' (66) is undone by the mask 66 at index 0, so the
    // character comes back unchanged.
    if (chars.length == 1) chars[0] = (char)(chars[0] ^ 'B');
    return chars;
  }

  /**
   * The mask cycles every five positions through 66, 21, 85, 42 and 66, and each character is
   * changed in place.
   */
  private static String decodeString(char[] chars) {
    int i = 0; for (int len = chars.length; i < len; i++) {
      int mask = 66;
      switch (i % 5) {
      case 0:
        mask = 66;
        break;
      case 1:
        mask = 21;
        break;
      case 2:
        mask = 85;
        break;
      case 3:
        mask = 42;
        break;
      case 4:
        mask = 66;
      }

      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
