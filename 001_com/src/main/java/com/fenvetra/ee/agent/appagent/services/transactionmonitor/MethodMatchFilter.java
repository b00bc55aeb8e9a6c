/*
 * Decides whether a class and the class names reported for one of its methods match a rule. A
 * class is rejected unless its name ends with one constant suffix and differs from one excluded
 * name. The class names from the ExitCallResult are then scanned for a name ending with a second
 * suffix. All instances compare equal to each other and share one hash code.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher2;

class MethodMatchFilter extends RuleMatcher2 {

   private static final String[] strings;

final TransactionMonitorService7 service;

   MethodMatchFilter(TransactionMonitorService7 service) {
      super();

      this.service = service;
   }

   @Override
   public boolean matches(ClassRef klass, ClassHolder target, ExitCallResult method) {
      // The counter is read once, so the whole scan uses the same value; when it is nonzero, only
      // the first class name is ever examined.
      int instanceCounter = TransactionMonitorService7.instanceCounter;

      String cl = klass.getName();
      if (!cl.endsWith(strings[1])) {
          return false;
      } // if

      if (cl.equals(strings[0])) {
          return false;
      } // if

      final String[] stackNames = method.getClassNames();
      // An empty array of class names skips the loop and yields false.
      for (final String stackName : stackNames) {
         if (stackName.endsWith(strings[2])) {
            return true;
         }
         if (instanceCounter != 0) {
            return false;
         }
      }

      return false;
   }   

   @Override
   public boolean equals(Object another) {
      // Equality depends only on the runtime class, not on the service held, which keeps it
      // consistent with hashCode.
      return (another != null)
              ? another.getClass().equals(this.getClass())
              : false;
   }

   @Override
   public int hashCode() {
      return getClass().hashCode();
   }

   // decoding of the obfuscated string constants
   private static String decodeString(char[] data) {
      // Each character is XORed with one of five keys, picked by its index modulo 5, so the keys
      // repeat every five characters.
      for(int i = 0, len = data.length; i < len; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 92; break;
            case 1: key = 11; break;
            case 2: key = 107; break;
            case 3: key = 83; break;
            default: key = 57; break;
         }
         data[i] = (char)(data[i] ^ key);
      }
      return new String(data).intern();
   }
   static {
	   // The three entries are built once at class initialization and are read by index in
	   // matches.
	   strings = new String[] {
		decodeString("".toCharArray()),
		decodeString("".toCharArray()),
		decodeString("".toCharArray())
	   };
   }

}
