/*
 * Works out a display name for a class seen during instrumentation. resolveName first scans the
 * annotations recorded in the ExitCallResult for one whose type is listed in
 * EjbMatchRuleChecker.ejbInterfaceNames, and returns that annotation's non-empty value under key
 * s[1]. If no annotation supplies a value, it uses the class name from classRef. When that name
 * contains PROXY_MARKER or ENHANCER_MARKER, it asks simpleNameOf about the runtime target instead.
 * simpleNameOf reads the same annotation value by reflection and picks the lookup by
 * TransactionMonitorService8.isStandalone(). Failing that, it returns the target's simple class
 * name, or its superclass's name when the simple name holds a marker.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AnnotationSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.objectweb.asm.Type;
import org.apache.log4j.Logger;

public class TransactionNameResolver {
   public static String resolveName(ClassRef classRef, ExitCallResult result) {
      boolean counterSet = TransactionMonitorCounters.activeCount != 0;
      AnnotationSpec[] annotations = result.getAnnotations();
      int index = 0;

      for(int count = annotations.length; index < count; ++index) {
         AnnotationSpec annotation = annotations[index];
         // Type.getType turns a JVM descriptor such as Lpkg/Foo; into the dotted name pkg.Foo,
         // which is the form held in ejbInterfaceNames.
         String className = Type.getType(annotation.getDescriptor()).getClassName();
         boolean matches = EjbMatchRuleChecker.ejbInterfaceNames.contains(className);
         if (matches || counterSet) {
            if (!matches) {
               BciEngineFlags.debugEnabled = !BciEngineFlags.debugEnabled;
            }

            String value = (String)annotation.getValues().get(s[1]);
            // A missing or empty value is not returned, so a matching annotation without a usable
            // value does not end the search by itself.
            if (value != null && !value.equals("")) {
               if (logger.isDebugEnabled()) {
                  logger.debug(s[2] + value + "");
               }

               return value;
            }
         }

         if (counterSet) {
            break;
         }
      }

      String name = lastSegment(classRef.getName());
      // In this case the static class name is replaced by what simpleNameOf finds on the runtime
      // target object.
      if (name.contains(PROXY_MARKER) || name.contains(ENHANCER_MARKER)) {
         name = simpleNameOf(result.getTarget());
      }

      if (logger.isDebugEnabled()) {
         logger.debug(s[0] + name + "");
      }

      return name;
   }

   /**
    * getInterfaces lists only the interfaces the runtime class declares directly, not inherited
    * ones. When there are none, null is returned rather than an empty array.
    */
   private String[] interfaceSimpleNames(Object target) {
      boolean counterSet = TransactionMonitorCounters.activeCount != 0;
      Class[] interfaces = target.getClass().getInterfaces();
      if (interfaces.length > 0) {
         String[] names = new String[interfaces.length];
         int nameIndex = 0;
         Class[] classes = interfaces;
         int length = interfaces.length;
         int index = 0;

         while(index < length) {
            Class type = classes[index];
            names[nameIndex++] = type.getSimpleName();
            ++index;
            if (counterSet) {
               break;
            }
         }

         return names;
      }

      return null;
   }

   /**
    * target must be non-null, because its class is read on every path.
    */
   public static String simpleNameOf(Object target) {
      String name = null;

      try {
         if (TransactionMonitorService8.isStandalone()) {
            name = (String)ReflectionHelper.getInheritedAnnotationValue(target.getClass(), EjbMatchRuleChecker.ejbInterfaceNames, s[1]);
         } else {
            name = (String)ReflectionHelper.getAnnotationValueFromSet(target, EjbMatchRuleChecker.ejbInterfaceNames, s[1]);
         }
      } catch (AgentException e) {
         if (logger.isDebugEnabled()) {
            logger.debug(s[3] + e.getMessage(), e);
         }
      }

      if (name != null && !name.equals("")) {
         if (logger.isDebugEnabled()) {
            logger.debug(s[2] + name + "");
         }

         return name;
      } else {
         if (logger.isDebugEnabled()) {
            logger.debug(s[0] + target.getClass().getSimpleName() + "");
         }

         if (target.getClass().getSimpleName().contains(PROXY_MARKER) || target.getClass().getSimpleName().contains(ENHANCER_MARKER)) {
            logger.debug(s[4]);
            return target.getClass().getSuperclass().getSimpleName();
         } else {
            String simpleName = target.getClass().getSimpleName();
            if (BciEngineFlags.debugEnabled) {
               ++TransactionMonitorCounters.activeCount;
            }

            return simpleName;
         }
      }
   }

   private static String lastSegment(String name) {
      int index = name.lastIndexOf("");
      return name.substring(index + 1);
   }

   private static final Logger logger;
   public static final String PROXY_MARKER;
   public static final String ENHANCER_MARKER;
   private static final String[] s;

   static {
      // Fills the two marker constants, the five-entry message table and the logger name, all with
      // the same toXorChars then xorDecode steps. s is assigned only after every entry is set.
      String[] strings = new String[5];
      PROXY_MARKER = xorDecode(toXorChars(""));
      ENHANCER_MARKER = xorDecode(toXorChars(""));
      strings[0] = xorDecode(toXorChars(""));
      strings[1] = xorDecode(toXorChars(""));
      strings[2] = xorDecode(toXorChars(""));
      strings[3] = xorDecode(toXorChars(""));
      strings[4] = xorDecode(toXorChars(""));
      s = strings;
      logger = Logger.getLogger(xorDecode(toXorChars("")));
   }

   /**
    * A one-character literal gets an extra XOR with 0x78 first; any other length passes through
    * unchanged.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x78;
      }
      return chars;
   }

   /**
    * Keys cycle through 52, 2, 95, 9, 120 by index modulo 5; for example, index 6 uses key 2. The
    * array is changed in place and the result is interned.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 52;
            break;
         case 1:
            key = 2;
            break;
         case 2:
            key = 95;
            break;
         case 3:
            key = 9;
            break;
         default:
            key = 120;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return (new String(chars)).intern();
   }
}
