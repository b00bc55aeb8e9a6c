/*
 * Builds a name string that starts with the table entry s[9] and adds the value returned by a
 * no-argument method called by reflection on a target object. It also records attributes in the
 * caller's map as it goes. resolveName first writes two fixed attribute entries and then tries the
 * reflective call. On success it stores the returned name under key s[1] and appends it to the
 * result; on AgentException it stores s[5] under that key instead. Every key, value, method name
 * and log message comes from the table s, which the static initializer fills once when the class
 * loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Map;

class AgentNameResolver implements NameResolver {
   /**
    * The attributes map is written to, so it must be non-null and mutable, and any entries already
    * under these keys are overwritten. The flag and logger are the caller's; flag is not read
    * here.
    */
   public String resolveName(Object target, Map<String, String> attributes, boolean flag, Logger logger) {
      StringBuilder builder = new StringBuilder(s[9]);
      attributes.put(s[8], s[0]);
      attributes.put(s[2], s[6]);

      try {
         // The reflective result is cast to String, so a method returning some other type raises
         // ClassCastException. That exception is not caught here and reaches the caller; only
         // AgentException is handled.
         String name = (String)ReflectionHelper.invokeNoArgMethod(target, s[4]);
         // If the reflective method returns null, the map receives a null value and the builder
         // appends the text null.
         attributes.put(s[1], name);
         builder.append("").append(name);
         logger.debug(s[3]);
      } catch (AgentException e) {
         // The fallback goes under the same key as the success path, so after a normal return the
         // caller always finds an entry for s[1].
         attributes.put(s[1], s[5]);
         logger.debug(s[7]);
      }

      return builder.append("").toString();
   }

   // Synthetic accessor constructor.
   AgentNameResolver(ThreadLocalFlag flag) {
      this();
   }

   /**
    * Table of the ten strings used as the result prefix, attribute keys and values, the reflective
    * method name and the log messages. Only the static initializer below fills it, and no shown
    * code changes it afterwards.
    */
   private static final String[] s;

   static {
      // All ten entries are made by the same steps. Take a literal's characters, XOR each one in
      // place with a key chosen by its index modulo 5 from the cycle 52, 24, 41, 32, 20, then
      // intern the new string. For example, the character at index 7 uses key 41, because 7 % 5 is
      // 2.
      String[] strings = new String[10];
      char[] chars;
      int length;
      int key;

      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         // Both operands fit in 16 bits, so the cast back to char loses nothing, and XOR with the
         // same key again restores the earlier character.
         chars[i] = (char)(chars[i] ^ key);
      }

      // Interning makes every equal string share one instance, so the keys put into the caller's
      // map are the same objects as any other interned string with that text.
      strings[0] = (new String(chars)).intern();
      // toCharArray gives a new array each time, so the in-place XOR for one entry never touches
      // the characters of another.
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[1] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[2] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[3] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[4] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[5] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[6] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[7] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[8] = (new String(chars)).intern();
      chars = "".toCharArray();
      length = chars.length;
      for (int i = 0; length > i; i++) {
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 24;
            break;
         case 2:
            key = 41;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 20;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      strings[9] = (new String(chars)).intern();
      // The field is assigned only once all ten slots are filled, so resolveName never sees a
      // partly filled table.
      s = strings;
   }

   /**
    * The package-level constructor that takes a ThreadLocalFlag calls this one and ignores its
    * argument.
    */
   private AgentNameResolver() {
   }
}
