/*
 * A transaction monitor interceptor whose config hooks return a name decoded at class load, a new
 * DefaultRuleResolver and a new DefaultConfigProvider. initializeConfig puts a new
 * DotNetJmsEntryPoint, built from the monitor context, into the inherited entry point holder.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;

public class DotNetJmsMonitorInterceptor extends AbstractTransactionMonitorInterceptor {
   private static final String displayName;

   @Override
   protected String getConfigName() {
      return displayName;
   }

   @Override
   protected RuleResolver getConfigSource() {
      // Builds a new resolver on every call; nothing is cached.
      return new DefaultRuleResolver();
   }

   @Override
   protected ClassNamerFactory getEntryPointSettings() {
      return new DefaultConfigProvider();
   }

   @Override
   protected void initializeConfig() {
      // The count is read before the new entry point is built, so the check reflects the state
      // before this construction.
      boolean shouldToggle = DotNetJmsEntryPoint.instanceCount != 0;
      this.entryPointHolder.setValue(new DotNetJmsEntryPoint(this.monitorContext));
      if(shouldToggle) {
         // Inverts the shared static flag rather than setting it, so two such calls cancel each
         // other out.
         BciEngineState.flowToggle = !BciEngineState.flowToggle;
      }

   }

   // Decodes the obfuscated name constant with a repeating five-value XOR key.
   static {
      char[] chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
            case 0:
               key = 22;
               break;
            case 1:
               key = 61;
               break;
            case 2:
               key = 120;
               break;
            case 3:
               key = 42;
               break;
            default:
               key = 58;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      displayName = (new String(chars)).intern();
   }
}
