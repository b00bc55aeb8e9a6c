/*
 * Exit-call interceptor for a message channel call, capturing on method begin with timing enabled
 * and a CUSTOM exit point type. createInterceptorState decides whether the call is tracked and
 * returns a ValueHolder2 when it is. captureSnapshot builds a correlation header, from the
 * transaction's current call or a default one, and stores it under a constant key in the first
 * parameter's header map, reached by reflection. captureSnapshotWithCall copies the current
 * ValueHolder2's exit point name into the snapshot call. Additional handling always goes to the
 * CustomExitPointHandler4 singleton.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public class SpringIntegrationChannelExitInterceptor extends AbstractExitCallInterceptor {

   private static final Logger logger;

   private static final String name;
   private static final String description;
   private static final int interceptorId;

   private static final Class[] argTypes;

   /**
    * This instance field depends on the static logger, which the static block has already set
    * before any instance can be constructed.
    */
   private final LoggerAdapter adapter = new LoggerAdapter(logger);

   /**
    * Indices 0 to 7 are filled in the static block; each method below relies on a fixed index, so
    * entries must not be reordered.
    */
   private static final String[] strings;

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public int getInterceptorId() {
      return interceptorId;
   }

   @Override
   protected ExitCallHandler createAdditionalInterceptor(Object invokedObject, String invokedObjectClassName, String methodName, Object[] params, Throwable exception, Object returnValue, TransactionContext3 txn, CallNode call) {
      // The same singleton is returned whatever the arguments are.
      return CustomExitPointHandler4.getInstance();
   }

   @Override
   protected void captureSnapshot(Object invokedObject, String className, String methodName, Object[] params, Throwable exception, Object returnValue, TransactionContext txn) {
      // If an exception happens before assignment, headerStr is still null when the error is
      // logged.
      String headerStr = null;
      try {
         if (null != txn) {
            // txn.getCurrentCall() must be non-null here; a null would throw, and the catch below
            // would log it.
            headerStr = CorrelationHeaders.createExitHeader(txn, txn.getCurrentCall().getExitPointType(), txn.getCurrentCall().getName());
            headerStr += strings[1];
         } else {
            headerStr = CorrelationHeaders.createDefaultHeader();
         }

         // The first parameter is taken as the message; an empty params array throws, and the
         // catch below handles it.
         Object message = params[0];
         // the message headers map is reached reflectively
         if (null != message) {
            // Each reflective step is guarded: a no-arg method on the message, then a field of the
            // result, then a two-argument method on that value with the header key and value,
            // using the two Object parameter types in argTypes.
            final Object headers = ReflectionHelper.invokeNoArg(message, strings[6]);
            if (null != headers) {
               Object map = ReflectionHelper.getFieldValue(headers, strings[4]);
               if (null != map) {
                  ReflectionHelper.invokeMethodSafe(map, strings[5], argTypes,
                                                       new Object[] {strings[2], headerStr});
               }
            }
         }

         if (logger.isDebugEnabled()) {
            logger.debug(strings[0] + headerStr);
         }
      } catch (Throwable e) {
         logger.error(strings[3] + headerStr + "", e);
      }
   }

   @Override
   protected void captureSnapshotWithCall(Object invokedObject, String className, String methodName, Object[] params, Throwable exception, Object returnValue, SnapshotExitCall call) {
      // The cast requires the current call node to be a ValueHolder2, as created by
      // createInterceptorState; any other node type throws ClassCastException.
      ValueHolder2 name = (ValueHolder2) TransactionMonitorService8.getInstance().getCurrentCallNode();
      call.setDetailString(name.getExitPointName());
      call.setExitPointName(name.getExitPointName());
   }

   @Override
   protected boolean shouldCaptureOnBegin() {
      return true;
   }

   @Override
   protected boolean shouldCaptureOnEnd() {
      return false;
   }

   @Override
   protected boolean isBeginHookEnabled() {
      return true;
   }

   @Override
   protected boolean isTimingEnabled() {
      return true;
   }

   @Override
   protected TransactionExitPointType getExitPointType() {
      return TransactionExitPointType.CUSTOM;
   }

   @Override
   protected CallNode createInterceptorState(TransactionMonitorHandle handle, AbstractExitCallInterceptor thisInterceptor, Object invokedObject, String invokedObjectClassName, String methodName, Object[] params, int interceptorIndex) {
      // invokedObject must be non-null, because getClass is called on it.
      Class res = invokedObject.getClass();
      Class refClass = TransactionNameResolver2.resolveClass(invokedObject, adapter);

      // State is created only when the runtime class name lacks a constant substring and the
      // resolver either returned null or returned a class assignable from the object's class;
      // returning null leaves the call untracked.
      if (!res.getName().contains(strings[7]) &&
             (null == refClass || refClass.isAssignableFrom(invokedObject.getClass()))) {
         return new ValueHolder2(thisInterceptor);
      } else {
         return null;
      }
   }

   static {
      // Everything is assigned here, once, before any method can read it.
      String[] decoded = new String[8];
      description = decodeString(toXorChars(""));
      name = decodeString(toXorChars(""));
      decoded[0] = decodeString(toXorChars(""));
      decoded[1] = decodeString(toXorChars(""));
      decoded[2] = decodeString(toXorChars(""));
      decoded[3] = decodeString(toXorChars(""));
      decoded[4] = decodeString(toXorChars(""));
      decoded[5] = decodeString(toXorChars(""));
      decoded[6] = decodeString(toXorChars(""));
      decoded[7] = decodeString(toXorChars(""));
      strings = decoded;
      logger = Logger.getLogger(decodeString(toXorChars("")));
      // The id is the enum constant's ordinal, so reordering that enum changes the id.
      interceptorId = FastInterceptorClassRegistry.Id.SpringIntegrationMessageChannelExitInterceptor.ordinal();
      argTypes = new Class[] {Object.class, Object.class};
   }

   // decoding of the obfuscated string constants
   private static char[] toXorChars(String src) {
      char[] chars = src.toCharArray();
      // Only one-character input is flipped with a fixed mask; all other input is returned
      // unchanged.
      if(chars.length == 1) chars[0] ^= 0x34;
      return chars;
   }
   private static String decodeString(char[] data) {
      // Each character is XORed with one of five keys chosen by its index modulo 5.
      for(int i = 0, len = data.length; i < len; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 56; break;
            case 1: key = 101; break;
            case 2: key = 125; break;
            case 3: key = 47; break;
            default: key = 52; break;
         }
         data[i] = (char)(data[i] ^ key);
      }
      return new String(data).intern();
   }

}
