/*
 * An interceptor that calls ThriftBinaryProtocolInterceptor.reset on method entry, may log a debug
 * line, and returns null as its state; onMethodEnd does nothing. Its id is the ordinal of
 * ThriftMessageWriteBeginInterceptor in FastInterceptorClassRegistry.Id. Its name, description,
 * debug text and logger name are decoded in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class HttpEntryInterceptor extends BciEngineState {
   private static final String interceptorDescription;
   /**
    * Based on an enum ordinal, so reordering those enum constants changes this id.
    */
   private static final int interceptorId;
   private static final String debugMessage;
   private static final Logger logger;
   private static final String interceptorName;

   @Override
   public Object onMethodBegin(Object target, String className, String methodName, Object[] args, int interceptorIndex) {
      // Runs on every entry, whatever the log level.
      ThriftBinaryProtocolInterceptor.reset();
      if(logger.isDebugEnabled()) {
         logger.debug(debugMessage);
      }

      // This null is the state that onMethodEnd receives, and onMethodEnd ignores it.
      return null;
   }

   @Override
   public void onMethodEnd(Object state, Object target, String className, String methodName, Object[] args, Throwable error, Object returnValue, int interceptorIndex) {
   }

   public int getInterceptorId() {
      return interceptorId;
   }

   @Override
   public String getName() {
      return interceptorName;
   }

   public String getDescription() {
      return interceptorDescription;
   }

   static {
      String debugText = decodeString(toXorChars(""));
      debugMessage = debugText;
      String descriptionText = decodeString(toXorChars(""));
      interceptorDescription = descriptionText;
      String nameText = decodeString(toXorChars(""));
      interceptorName = nameText;
      String loggerName = decodeString(toXorChars(""));
      logger = Logger.getLogger(loggerName);
      // Uses the position of that enum constant, not a value of its own.
      interceptorId = FastInterceptorClassRegistry.Id.ThriftMessageWriteBeginInterceptor.ordinal();
   }

   // Decodes an obfuscated string constant with a repeating five-value XOR key.
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int value = chars[index];
         // Key cycle: 4, 42, 3, 46, 54.
         switch(index % 5) {
         case 0:
            value ^= 4;
            break;
         case 1:
            value ^= 42;
            break;
         case 2:
            value ^= 3;
            break;
         case 3:
            value ^= 46;
            break;
         default:
            value ^= 54;
         }

         chars[index] = (char)value;
      }

      return (new String(chars)).intern();
   }

   // Flips the first character of very short inputs before the main decoding pass.
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      // A one-character input gets an extra XOR with 54. decodeString then applies 4 at index 0,
      // so the net key is 54 ^ 4 = 50.
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 54);
      }

      return chars;
   }
}
