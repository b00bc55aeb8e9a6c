/*
 * Interceptor hook that passes a finished method's details to the current transaction context. It
 * keeps no per-call state at method begin. At method end it reads the account profile, then gives
 * the interceptor state, class and method names, parameters, exception and return value to
 * recordError on the child context, or on the root context when there is no child. The should...
 * flags ask the engine for parameters, the end callback and the return value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.controller.api.dto.AccountProfile;
import org.apache.log4j.Logger;

public class PojoDataGatheringInterceptor extends BciEngineState {

   // fields
   public static final String name = decodeString(toXorChars(""));
   private static final String description = decodeString(toXorChars(""));
   private static final Logger logger = Logger.getLogger(decodeString(toXorChars(""))); 

   @Override
   public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int interceptorIndex) {
      // here we does not hold any state

      return null;
   }

   @Override
   public void onMethodEnd(Object invokedObject, Object interceptorState, String className, String methodName, Object[] params, Throwable exception, Object returnValue, int interceptorIndex) {
      AccountProfile profile = AgentManager.getInstance().getProfile();
      // A null profile does not stop recording; only a profile that explicitly reports data
      // collectors as disabled does.
      if(profile != null && !profile.isDataCollectorsEnabled()) {
    	  //data collectors disabled, nothing to do here...
    	  return;
      }

      // The child context takes precedence; when both it and the root context are null, nothing is
      // recorded.
      TransactionContext3 ctx = TransactionMonitorService8.getInstance().getHandle().getChildHandler();

      if (null == ctx) {
         ctx = TransactionMonitorService8.getInstance().getHandle().getRootHandler();
      } // if

      if (null != ctx) {
          ctx.recordError(interceptorState, className, methodName, params, exception, returnValue, interceptorIndex);
      } // if
   }

   @Override
   public boolean shouldPassParamsToOnMethodBegin() {
      return true;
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
   public String getName() {
      return name;
   }
   
   public String getDescription() {
      return description;
   }
   
   public int getInterceptorId() {
      // The id comes from the registry each time rather than being cached in a field.
      return FastInterceptorClassRegistry.getPojoDgInterceptorId();
   }

   // decoding of the obfuscated string constants
   private static char[] toXorChars(String src) {
      char[] chars = src.toCharArray();
      // Only a string of exactly one character has that character flipped with a fixed mask before
      // decodeString runs; longer or empty input passes through unchanged.
      if(chars.length == 1) chars[0] ^= 0x40;
      return chars;
   }
   private static String decodeString(char[] data) {
      // Each character is XORed with one of five keys chosen by its index modulo 5, and the result
      // is interned.
      for(int i = 0, len = data.length; i < len; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 16; break;
            case 1: key = 15; break;
            case 2: key = 124; break;
            case 3: key = 121; break;
            default: key = 64; break;
         }
         data[i] = (char)(data[i] ^ key);
      }
      return new String(data).intern();
   }

}
