/*
 * Records per-thread method timing into a BootHotspotData buffer. methodStart pushes a frame
 * holding the start time, the offset of a three-int record in runData and the method's exit flag.
 * methodEnd pops that frame and writes hotspotId, start and end into the record. It hands the
 * record back when the call ran shorter than the trim threshold. Calls on one thread must pair up
 * in LIFO order, because both methods share stackPtr and dataPtr. Any error marks the data
 * corrupted instead of reaching the instrumented code.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.HotspotInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.FastInterceptable;

public class BoundHotspotInterceptor extends AFastMethodInterceptor implements FastInterceptable, IHotspotInterceptor {
   private static final String NAME = decodeString("".toCharArray());
   private static final String DESCRIPTION = decodeString("".toCharArray());
   private static final FastInterceptorClassRegistry.Id interceptorType;
   /**
    * Index 0 is reported by methodStart and index 1 by methodEnd.
    */
   private static final String[] errorMessages;

   static {
      errorMessages = new String[]{decodeString("".toCharArray()), decodeString("".toCharArray())};
      interceptorType = FastInterceptorClassRegistry.Id.BoundHotspotInterceptor;
   }

   public void methodStart(int hotspotId, int methodIndex, BootHotspotData hspotData) {
      try {
         // methodEnd must pick its time the same way, because both timestamps are subtracted from
         // txnStartTime and then from each other.
         long time = BootHotspotData.currentTime;
         if (hspotData.collectCPU) {
            time = BootHotspotData.threadCPUGetter.getCPUTimeForCurrentThread();
         }

         int stackPtr = hspotData.stackPtr;
         // Times are kept as int offsets from the transaction start, so a frame stores only the
         // elapsed part.
         hspotData.startTime[stackPtr] = (int)(time - hspotData.txnStartTime);
         // The stored offset is the frame's record position; its sign bit is set later only by a
         // child's methodEnd.
         hspotData.stack[stackPtr] = (short)hspotData.dataPtr;
         hspotData.isExitPoint[stackPtr] = HotspotDirectory.isExitArray[methodIndex];
         ++hspotData.callCount;
         // Reserves the three ints that methodEnd fills; for example, dataPtr 6 becomes 9 and this
         // frame remembers 6.
         hspotData.dataPtr += 3;
         ++hspotData.stackPtr;
      } catch (Throwable t) {
         // An exception here, such as a stack index past the array end, is absorbed; only the
         // corrupted flag and the report remain.
         hspotData.corrupted = true;
         BootHotspotData.gotException(t, errorMessages[0]);
      }

   }

   public void methodEnd(int hotspotId, int methodIndex, BootHotspotData hspotData) {
      try {
         long time = BootHotspotData.currentTime;
         if (hspotData.collectCPU) {
            time = BootHotspotData.threadCPUGetter.getCPUTimeForCurrentThread();
         }

         // The pop comes first so that stackPtr indexes the frame pushed by the matching
         // methodStart.
         --hspotData.stackPtr;
         int stackPtr = hspotData.stackPtr;
         // The sign bit of a stack entry is a flag; the low 15 bits hold the data offset.
         short dataPtr = (short)(hspotData.stack[stackPtr] & 32767);
         int startTime = hspotData.startTime[stackPtr];
         int endTime = (int)(time - hspotData.txnStartTime);
         // Example: start 100 and end 103 give elapsed 3, which is trimmed when the threshold is
         // 5.
         int elapsed = endTime - startTime;
         hspotData.runData[dataPtr + 0] = hotspotId;
         hspotData.runData[dataPtr + 1] = startTime;
         hspotData.runData[dataPtr + 2] = endTime;
         // Short calls are trimmed: their slot is released unless a flagged child must be passed to the parent.
         if (elapsed < hspotData.HOTSPOT_TRIM_THRESHOLD_MS) {
            // Inside this branch the flag is overwritten, so it ends false for any elapsed value
            // of zero or more.
            hspotData.corrupted = elapsed < 0;
            if (hspotData.stack[stackPtr] < 0 && stackPtr > 0) {
               // OR-ing in the sign bit flags the parent and leaves its low 15-bit offset intact.
               hspotData.stack[stackPtr - 1] |= -32768;
               if (HotspotController.loopGuard == 0) {
                  return;
               }
            }

            // Handing back the three ints lets the next call reuse the offset; for example,
            // dataPtr 9 returns to 6.
            hspotData.dataPtr -= 3;
         }
      } catch (Throwable t) {
         hspotData.corrupted = true;
         BootHotspotData.gotException(t, errorMessages[1]);
      }

   }

   /**
    * Supplies the delegator class through which instrumented code reaches methodStart and
    * methodEnd.
    */
   public Class getDelegatorClass() {
      return HotspotInterceptorDelegator.class;
   }

   @Override
   public String getName() {
      return NAME;
   }

   public String getDescription() {
      return DESCRIPTION;
   }

   /**
    * The id is the ordinal of this class's registry Id constant.
    */
   public int getInterceptorId() {
      return interceptorType.ordinal();
   }

   @Override
   public boolean shouldCallOnMethodEnd() {
      return true;
   }

   public int getPriority() {
      return 8000;
   }

   /**
    * This interceptor works only through methodStart and methodEnd, so both generic callbacks
    * reject every call.
    */
   @Override
   public Object onMethodBegin(Object firstArgument, String instrumenatationPointTypeId, String methodSignature, Object[] params, int callId) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void onMethodEnd(Object invokingObject, Object retVal, String className, String methodName, Object[] params, Throwable exception, Object firstArg, int callId) {
      throw new UnsupportedOperationException();
   }

   // XORs each character with a five-value rotating key.
   private static String decodeString(char[] chs) {
      int enclen = chs.length;

      for(int i = 0; i < enclen; ++i) {
         int mask;
         switch(i % 5) {
         case 0:
            mask = 107;
            break;
         case 1:
            mask = 33;
            break;
         case 2:
            mask = 67;
            break;
         case 3:
            mask = 83;
            break;
         default:
            mask = 42;
         }

         chs[i] = (char)(chs[i] ^ mask);
      }

      // The array passed in is rewritten in place, and interning makes equal results share one
      // instance.
      return (new String(chs)).intern();
   }
}
