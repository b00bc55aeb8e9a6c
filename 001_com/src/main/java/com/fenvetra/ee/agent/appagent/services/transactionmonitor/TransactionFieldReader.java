/*
 * Reads values out of an opaque request object by reflective paths through
 * ReflectionHelper.getValuePath, using paths and log messages from the strings table built in the
 * static block. The two string readers share readStringFieldLogged, which returns the value at a
 * path, or null after logging a non-suppressed AgentException. The map reader walks a set of keys
 * and, for each key, joins the list found at a key-specific path. The static fields callCount and
 * BciEngineState.enabled are read and written across these methods, so their results depend on
 * earlier calls.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionFieldReader {

   /**
    * Incremented by readStringField while BciEngineState.enabled is true, and read by
    * readAltStringField and readStringSetMap.
    */
   public static int callCount;
   /**
    * Entry 0 prefixes the field-read warning, 1 is the path to the key set, 2 starts each per-key
    * path and 3 prefixes the map-read warning. Entries 4 and 5 are the name and path of the main
    * field; 7 and 6 are the name and path of the alternative one.
    */
   private static final String[] strings;

   /**
    * The name in strings[4] only appears in the warning; the path in strings[5] does the read.
    */
   public static String readStringField(Logger log, Object on) {
      String fieldName = strings[4];
      String fieldPath = strings[5];
      // Null when the path read fails with an AgentException.
      String content = readStringFieldLogged(log, on, fieldName, fieldPath);
      if(BciEngineState.enabled) {
         ++callCount;
      }

      return content;
   }

   /**
    * Same as readStringField but with the other pair: the path comes from entry 6 and the name
    * from entry 7.
    */
   public static String readAltStringField(Logger log, Object on) {
      String fieldName = strings[7];
      String fieldPath = strings[6];
      String content = readStringFieldLogged(log, on, fieldName, fieldPath);
      if(callCount != 0) {
         BciEngineState.enabled = !BciEngineState.enabled;
      }

      return content;
   }

   public static Map<String, String> readStringSetMap(Logger log, Object on) {
      // Returned even after a failure, and keys put before the failure stay in it, so the map may
      // be partial.
      HashMap result = new HashMap();

      try {
         // Only AgentException is caught, so a value that is not a Set throws ClassCastException
         // to the caller. A null set gives an empty map.
         Set keys = (Set)ReflectionHelper.getValuePath(on, strings[1]);
         if(keys != null) {
            Iterator iterator = keys.iterator();

            do {
               if(!iterator.hasNext()) {
                  break;
               }

               String key = (String)iterator.next();
               // Builds the path from strings[2], the key and a trailing literal, reads a List
               // there and joins it with StringUtils.join. Key order follows the set's iterator.
               List keyValues = (List)ReflectionHelper.getValuePath(on, strings[2] + key + "");
               result.put(key, StringUtils.join(keyValues));
            } while(callCount == 0);
         }
      } catch (AgentException ex) {
         // Suppressed failures are dropped silently, and the logged throwable is the cause, not
         // the AgentException itself.
         if(!ex.isSuppressed()) {
            log.warn(strings[3] + ex.getMessage(), ex.getCause());
         }
      }

      return result;
   }

   private static String readStringFieldLogged(Logger log, Object on, String fieldName, String fieldPath) {
      try {
         // A non-String value throws ClassCastException, which is not caught here and reaches the
         // caller.
         return (String)ReflectionHelper.getValuePath(on, fieldPath);
      } catch (AgentException ex) {
         if(!ex.isSuppressed()) {
            // The message is the prefix, the field name, a space and the exception text.
            log.warn(strings[0] + fieldName + " " + ex.getMessage(), ex.getCause());
         }

         // Null tells the public readers that the field could not be read.
         return null;
      }
   }

   // Decodes the XOR-obfuscated string table.
   static {
      // Each block below decodes one literal with the same key, stores it at
      // decodedStrings[multiElement] and advances multiElement, so table order is block order.
      String[] decodedStrings = new String[8];
      int multiElement = 0;
      char[] localCharArray = "".toCharArray();
      int localCharArrayLength = localCharArray.length;
      char[] arrayOfChar = localCharArray;
      // The key by index mod 5 is 5, 119, 34, 66, 96; index 7 gets 34 and index 10 gets 5 again.
      // XOR works in place on a copy, because toCharArray returns a new array.
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      // Interned so equal strings share one instance.
      String decodedString = new String(arrayOfChar).intern();
      int decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Second block, with the same key cycle and steps as the first.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Third block, decoded the same way.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Fourth block; multiElement has been advanced three times by now.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Fifth block, same key cycle.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Sixth block, same key cycle.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Seventh block, same key cycle.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Eighth block, same key cycle.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // Final block, decoded like the others before the table is published.
      localCharArray = "".toCharArray();
      localCharArrayLength = localCharArray.length;
      arrayOfChar = localCharArray;
      for(int i = 0; (localCharArrayLength = localCharArrayLength) > i; i++) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch (i % 5) {
            case 0:
               c1 = 5;
               break;
            case 1:
               c1 = 119;
               break;
            case 2:
               c1 = 34;
               break;
            case 3:
               c1 = 66;
               break;
            default:
               c1 = 96;
               break;
         }
         arrayOfChar[i] = (char) (c ^ c1);
      }

      decodedString = new String(arrayOfChar).intern();
      decodedStringLength = localCharArrayLength;
      decodedStrings[multiElement] = decodedString;
      multiElement++;
      // strings is final, so the table is assigned once, after every block has run.
      strings = decodedStrings;
   }
}
