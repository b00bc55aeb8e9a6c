/*
 * Reads a correlation header from a method's return value, but only after enableFlag has set the
 * shared flag. At method end, processHeader decodes a ByteBuffer or byte[] return value as text in
 * a constant charset. A header that is found starts a named activity, clears the flag and sets the
 * call state. The root transaction context then gets this interceptor as its attachment and a
 * timing of -1. So enableFlag must be called before the intercepted method returns for anything to
 * happen.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class ThriftCorrelationReaderInterceptor extends BciEngineState {
   // fields
   private static final Logger logger;
   private static final int INTERCEPTOR_ID;
   private static final String interceptorName;   
   private static final String[] strings;

   private static final long UNSET_VALUE = -1L;
   /**
    * One flag object is shared by all instances of this interceptor.
    */
   private static final ThreadFlag2 threadFlag;

   // interception
   public int getInterceptorId() {
      return INTERCEPTOR_ID;
   }
   
   @Override
   public String getName() {
      return interceptorName;
   }
   
   public String getDescription() {
      return strings[9];
   }

   @Override
   public boolean shouldCallOnMethodEnd() {
      return true;
   }

   @Override
   public boolean shouldPassReturnValueToOnMethodEnd() {
      return true;
   }
   
   @Override
   public Object onMethodBegin(Object invokedClass, String className, String methodName, Object[] params, int index) {
      return null;
   }
   
   @Override
   public void onMethodEnd(Object invokedObject, Object interceptorState, String className, String methodName, Object[] params,
            Throwable thrownException, Object returnValue, int interceptorIndex) {
      // When the flag is not set, the method does nothing at all.
      if (threadFlag.isSet()) {
         // The header is processed first, and the root context is fetched only afterwards.
         processHeader(returnValue);

         TransactionContext ctx = TransactionMonitorService8.getInstance().getHandle().getRootHandler();
         if (ctx != null) {
            ctx.setAttachment(this);
            // -1L here has the same value as UNSET_VALUE.
            ctx.recordTiming(-1L, null);
         }
      }
   }

   public static void enableFlag() {
      threadFlag.markSet();
   }
   
   private void processHeader(Object message) {
      // A null message, or one that is neither a ByteBuffer nor a byte[], reads no header and
      // leaves the flag set.
      if (message != null) {
         try {
            String correlationHeader = null;
            
            if (message instanceof ByteBuffer) {
               correlationHeader = readBuffer((ByteBuffer)message);
            } else if (message instanceof byte[]) {
               correlationHeader = readBytes((byte[])message);
            }
            
            if (correlationHeader != null) {
               TransactionMonitorService8.getInstance().startNamedActivity(correlationHeader);
               threadFlag.markCleared();
               MetricsReporter.setCallState();
               // The warning below is skipped only when a header was read and the counter is zero;
               // a nonzero counter logs it even after success.
               if (TransactionMonitorService7.instanceCounter == 0) {
                  return;
               }
            }
            logger.warn(strings[10]);
         } catch (UnsupportedEncodingException e) {
            logger.error(strings[11], e);
         }
      }
   }
   
   private String readBuffer(ByteBuffer buffer) throws UnsupportedEncodingException {
      String correlationHeader = null;
      
      // Direct and read-only buffers report no backing array, so they yield null plus a warning.
      if (buffer.hasArray()) {
         byte[] array = buffer.array();
         // The bytes from position to limit are decoded without moving the buffer's position; for
         // example, position 4 and limit 20 decode 16 bytes starting at array index 4.
         final int offset = buffer.position();
         final int length = buffer.limit() - buffer.position();
         correlationHeader = new String(array, offset, length, strings[1]);
         
         if (logger.isDebugEnabled()) {
            logger.debug(
                     strings[6] + length +
                              strings[4] + offset +
                     strings[3] + strings[8] +
                              ThriftBinaryProtocolInterceptor.BYTE_BUFFER_MODE + strings[5] +
                              correlationHeader + "");
         }
      } else {
         logger.warn(strings[7]);
      }
       
      return correlationHeader;
   }

   private String readBytes(byte[] array) throws UnsupportedEncodingException {
      // The whole array is decoded, with no offset or length.
      String correlationHeader = new String(array, strings[1]);

      if (logger.isDebugEnabled()) {
         logger.debug(strings[2] +
                         correlationHeader + strings[0] +
                         ThriftBinaryProtocolInterceptor.BYTE_ARRAY_MODE);
      }

      return correlationHeader;
   }

   static {
      // Twelve entries, each read by a fixed index in the methods above; the name and logger
      // category are decoded separately.
      String[] decoded = new String[12];
      interceptorName = decodeString(toXorChars(""));
      decoded[0] = decodeString(toXorChars(""));
      decoded[1] = decodeString(toXorChars(""));
      decoded[2] = decodeString(toXorChars(""));
      decoded[3] = decodeString(toXorChars(""));
      decoded[4] = decodeString(toXorChars(""));
      decoded[5] = decodeString(toXorChars(""));
      decoded[6] = decodeString(toXorChars(""));
      decoded[7] = decodeString(toXorChars(""));
      decoded[8] = decodeString(toXorChars(""));
      decoded[9] = decodeString(toXorChars(""));
      decoded[10] = decodeString(toXorChars(""));
      decoded[11] = decodeString(toXorChars(""));
      strings = decoded;
      // The id is an enum ordinal, so it depends on the order of that enum's constants.
      INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.ThriftBinaryProtocolCorrelationReaderInterceptor.ordinal();
      logger = Logger.getLogger(decodeString(toXorChars("")));
      threadFlag = new ThreadFlag2();
   }

   // decoding of the obfuscated string constants
   private static char[] toXorChars(String src) {
      char[] chars = src.toCharArray();
      // Only one-character input is flipped with a fixed mask; other input passes through
      // unchanged.
      if(chars.length == 1) chars[0] ^= 0x43;
      return chars;
   }
   private static String decodeString(char[] data) {
      // Each character is XORed with one of five keys chosen by its index modulo 5, and the result
      // is interned.
      for(int i = 0, len = data.length; i < len; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 66; break;
            case 1: key = 99; break;
            case 2: key = 104; break;
            case 3: key = 63; break;
            default: key = 67; break;
         }
         data[i] = (char)(data[i] ^ key);
      }
      return new String(data).intern();
   }

}
