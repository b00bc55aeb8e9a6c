/*
 * A call-tree node built on CallNode that adds a label and a map of string properties, with the
 * exit-call interceptor passed through to the superclass. The constructor logs a debug message and
 * sets the label to a default taken from the messages table. toString joins two table entries with
 * the label and the properties. At class load the logger name and every message are produced by
 * toXorChars followed by xorDecode.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import org.apache.log4j.Logger;

import java.util.Map;

public class TransactionInfo extends CallNode {
   public TransactionInfo(AbstractExitCallInterceptor interceptor) {
      super(interceptor);
      logger.debug(messages[1]);
      this.label2 = messages[0];
   }

   @Override
   public String toString() {
      // properties stays null until setProperties is called, and string concatenation then prints
      // the text null rather than failing.
      return messages[3] + this.label2 + messages[2] + this.properties + "";
   }

   public void setLabel2(String label2) {
      this.label2 = label2;
   }

   public String getLabel2() {
      return this.label2;
   }

   public void setProperties(Map<String, String> properties) {
      this.properties = properties;
   }

   public Map<String, String> getProperties() {
      return this.properties;
   }

   private String label2;
   private Map<String, String> properties;
   private static final Logger logger;
   /**
    * This field initializer runs before the static block below, because static initializers run in
    * textual order.
    */
   private static final String[] messages = {xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

   static {
      logger = Logger.getLogger(xorDecode(toXorChars("")));
   }

   /**
    * A one-character literal gets an extra XOR with 0x75 before xorDecode runs; a literal of any
    * other length passes through unchanged.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x75;
      }
      return chars;
   }

   /**
    * Each character is XORed in place with a key picked by its index modulo 5 from 94, 124, 53,
    * 60, 117, and the result is interned. The array passed in is changed by this call.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 94;
            break;
         case 1:
            key = 124;
            break;
         case 2:
            key = 53;
            break;
         case 3:
            key = 60;
            break;
         default:
            key = 117;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return (new String(chars)).intern();
   }
}
