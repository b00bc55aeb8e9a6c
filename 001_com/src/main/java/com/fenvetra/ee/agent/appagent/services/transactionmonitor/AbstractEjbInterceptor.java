/*
 * Base class for interceptors whose transaction entry point type is always EJB. Subclasses share a
 * settings reference that applyConfig overwrites. A static name is built once at class load: each
 * character is XORed with a key picked by its position modulo 5.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public abstract class AbstractEjbInterceptor extends AbstractTransactionInterceptor {
   public static boolean enabled;
   public static boolean branchFlag;
   public static boolean loopBreakFlag;
   public static final String name = decodeString("".toCharArray());
   /** The transaction monitor settings last applied, refreshed on each intercepted call. */
   protected TransactionMonitorSettings settings;

   /**
    * Keeps the reference it is given, replacing any earlier one; passing null leaves settings null
    * for any later reader.
    */
   protected void applyConfig(TransactionMonitorSettings settings) {
      this.settings = settings;
   }

   @Override
   public TransactionEntryPointType getEntryPointType() {
      return TransactionEntryPointType.EJB;
   }

   // Decodes an obfuscated string constant with a repeating five-value XOR key.
   private static String decodeString(char[] chars) {
      // The loop rewrites the array it is given in place, and that same array then becomes the
      // String, so callers must pass an array they no longer need.
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int value = chars[index];
         // Keys repeat every five characters: 21, 83, 17, 60, 100. For example, index 7 gives 7 %
         // 5 = 2, so that character is XORed with 17.
         switch(index % 5) {
         case 0:
            value ^= 21;
            break;
         case 1:
            value ^= 83;
            break;
         case 2:
            value ^= 17;
            break;
         case 3:
            value ^= 60;
            break;
         default:
            value ^= 100;
         }

         chars[index] = (char)value;
      }

      // Interning returns the canonical instance, so equal decoded values share one String object.
      return (new String(chars)).intern();
   }
}
