/*
 * A RunnableTask that logs a set of pending methods with a prefix and then passes the same set to
 * the owner's snapshot store through addContexts.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.Set;

class SetUpdateTask implements RunnableTask {
   final Set pendingMethods;
   final HotspotSnapshotService owner;
   private static final String logPrefix = decodeString("".toCharArray());

   SetUpdateTask(HotspotSnapshotService owner, Set pendingMethods) {
      this.owner = owner;
      // Keeps the caller's set as given, so changes made before run() are what gets logged and
      // added.
      this.pendingMethods = pendingMethods;
   }

   public void run() {
      HotspotSnapshotService.getLogger().info(logPrefix + this.pendingMethods);
      HotspotSnapshotService.getSnapshotStore(this.owner).addContexts(this.pendingMethods);
   }

   // XORs each character with a five-value rotating key.
   private static String decodeString(char[] chs) {
      int enclen = chs.length;

      for(int i = 0; i < enclen; ++i) {
         int mask;
         switch(i % 5) {
         case 0:
            mask = 5;
            break;
         case 1:
            mask = 53;
            break;
         case 2:
            mask = 15;
            break;
         case 3:
            mask = 31;
            break;
         default:
            mask = 88;
         }

         chs[i] = (char)(chs[i] ^ mask);
      }

      // The input array is rewritten in place, and the result is interned.
      return (new String(chs)).intern();
   }
}
