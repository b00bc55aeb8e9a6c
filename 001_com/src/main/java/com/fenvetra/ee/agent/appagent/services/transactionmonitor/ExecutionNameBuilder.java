/*
 * Builds a display name for a method execution from the invoked object's runtime class plus either
 * an annotation-supplied method name or the invoked method's own name. buildName resolves the
 * class name through SpringBeanResolveInterceptor.resolveAlias. It then scans the class's public
 * methods whose name equals the invoked method name and asks ReflectionHelper for an annotation
 * value; the first element of that array becomes the method name. The pieces are joined in a
 * StringBuilder, and an empty result or any exception yields null, the latter logged at warn. The
 * string table and logger are filled once at class initialization by XORing literals with a
 * five-value cycling key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;

public class ExecutionNameBuilder {

   private static final Logger log;
   public static final String separator = "";
   public static final String prefix = "";
   /**
    * Entries 2 and 1 are the two arguments of the annotation lookup, 3 prefixes the debug line and
    * 0 is the warn message. Field initializers run in textual order, so this table exists before
    * the static block below sets log.
    */
   private static final String[] strings = {decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))};

   public static String buildName(MethodExecutionEnvironment methodExecutionEnvironment) {
      boolean enabled = AbstractTransactionSupport.enabled;

      try {
         StringBuilder builder = new StringBuilder();
         String className = null;
         String methodName = null;
         // Uses the runtime class, so a subclass or proxy yields its own name. A null invoked
         // object throws here, and buildName returns null through the outer catch.
         String objectBaseClassName = methodExecutionEnvironment.getInvokedObject().getClass().getName();
         objectBaseClassName = SpringBeanResolveInterceptor.resolveAlias(objectBaseClassName);
         // getMethods includes inherited public methods, and overloads share a name, so several
         // entries can pass the name test below.
         Method[] methods = methodExecutionEnvironment.getInvokedObject().getClass().getMethods();
         int length = methods.length;

         for(int i = 0; i < length; ++i) {
            Method method = methods[i];

            try {
               if(method.getName().equals(methodExecutionEnvironment.getMethodName())) {
                  Object value = ReflectionHelper.getMethodAnnotationValue(method, strings[2], strings[1]);
                  if(value != null) {
                     // The annotation value is expected to be a String array. Any other type
                     // throws ClassCastException, which the outer catch turns into null. An empty
                     // array leaves methodName unchanged.
                     String[] arr = (String[])value;
                     if(arr != null && arr.length > 0) {
                        methodName = arr[0];
                        if(!enabled) {
                           break;
                        }
                     }
                  }
               }
            } catch (AgentException ex) {
               // annotation value not readable on this method; skip it
            }

            if(enabled) {
               break;
            }
         }

         build:
         {
            if(className != null) {
               if(methodName != null) {
                  builder.append(className);
                  if(!methodName.startsWith("")) {
                     builder.append("");
                  }

                  builder.append(methodName);
                  if(!enabled) {
                     break build;
                  }
               }

               builder.append(className);
               builder.append("");
               builder.append(methodExecutionEnvironment.getMethodName());
               if(!enabled) {
                  break build;
               }
            }

            // With an annotation name, the result is the resolved class name, then the joiner
            // literal unless the name already begins with the tested prefix, then that name.
            // Without one, the result is the class name, the joiner and the invoked method name.
            if(methodName != null) {
               if(objectBaseClassName != null) {
                  builder.append(objectBaseClassName);
                  if(!methodName.startsWith("")) {
                     builder.append("");
                  }
               }

               builder.append(methodName);
               if(enabled) {
                  builder.append(objectBaseClassName);
                  builder.append("");
                  builder.append(methodExecutionEnvironment.getMethodName());
               }
            } else {
               builder.append(objectBaseClassName);
               builder.append("");
               builder.append(methodExecutionEnvironment.getMethodName());
            }
         }

         if(log.isDebugEnabled()) {
            log.debug(strings[3] + builder.toString());
         }

         // An empty builder maps to null, so callers never receive an empty name.
         return builder.length() != 0?builder.toString():null;
      } catch (Exception ex) {
         // Every exception is caught here, so lookup or cast failures never escape into the
         // instrumented call; the caller just sees null.
         log.warn(strings[0], ex);
         return null;
      }
   }

   // Applies the extra XOR step used for single-character constants.
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      // toCharArray gives a fresh array, so the in-place XOR here and in decodeString never
      // touches the literal. For one character, the net key at index 0 is 0x6e ^ 38 = 72.
      if(chars.length == 1) {
         chars[0] ^= 0x6e;
      }
      return chars;
   }

   // XOR-decodes an obfuscated string constant.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] arrayOfChar = chars;

      // The key by index is 0→38, 1→93, 2→87, 3→40, 4→110, then it repeats, so index 7 uses 87.
      // XOR is self-inverse, so running the same pass twice restores the input, and an empty array
      // yields an empty string.
      for(int i = 0; (length = length) > i; ++i) {
         char c = arrayOfChar[i];
         char c1 = 0;
         switch(i % 5) {
            case 0:
               c1 = 38;
               break;
            case 1:
               c1 = 93;
               break;
            case 2:
               c1 = 87;
               break;
            case 3:
               c1 = 40;
               break;
            default:
               c1 = 110;
         }

         arrayOfChar[i] = (char)(c ^ c1);
      }

      // intern returns the JVM's canonical instance for equal content.
      return new String(arrayOfChar).intern();
   }

   static {
      // Runs at class initialization, before any call to buildName can log.
      log = Logger.getLogger(decodeString(toXorChars("")));
   }
}
