/*
 * A concrete HotspotSnapshotAgent bound to the HotspotInterceptor registry id. Its enabled state
 * comes from HotspotController, and its name and description are decoded once at class
 * initialization.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;

public class HotspotInterceptor extends HotspotSnapshotAgent {
   private static final String NAME = decodeString("".toCharArray());
   private static final String DESCRIPTION = decodeString("".toCharArray());
   private static final FastInterceptorClassRegistry.Id interceptorType;

   static {
      interceptorType = FastInterceptorClassRegistry.Id.HotspotInterceptor;
   }

   /** The instance bound in the fast interceptor registry. */
   public static HotspotInterceptor getInstance() {
      // The cast requires the registry slot for this id to hold a HotspotInterceptor; any other
      // type throws ClassCastException.
      return (HotspotInterceptor) FastInterceptorClassRegistry.getFastInterceptorInstance(interceptorType.ordinal());
   }

   public boolean isEnabled() {
      // Enablement comes only from the controller's global switch, so every instance reports the
      // same value.
      return HotspotController.isEnabled();
   }

   public int getInterceptorId() {
      return interceptorType.ordinal();
   }

   @Override
   public String getName() {
      return NAME;
   }

   public String getDescription() {
      return DESCRIPTION;
   }

   // XORs each character with a five-value rotating key.
   private static String decodeString(char[] chs) {
      int enclen = chs.length;

      for(int i = 0; i < enclen; ++i) {
         int mask;
         switch(i % 5) {
         case 0:
            mask = 26;
            break;
         case 1:
            mask = 10;
            break;
         case 2:
            mask = 44;
            break;
         case 3:
            mask = 22;
            break;
         default:
            mask = 46;
         }

         chs[i] = (char)(chs[i] ^ mask);
      }

      // The input array is rewritten in place, and interning makes equal decoded strings share one
      // instance.
      return (new String(chs)).intern();
   }
}
