/*
 * Holds each thread's hotspot recording state and the entry points that drive it. A thread's
 * BootHotspotData sits in a shared array indexed by thread id, or in a thread-local when the id
 * does not fit. Both stores are handed to BootHotspotData at class initialization so boot-side
 * code sees the same storage. startTransaction creates and binds a NonBootHotspotRecorder on first
 * use. Later calls forward CPU samples and exit calls to that recorder, getCurrentSize ends its
 * transaction, and releaseCurrentData unbinds it. isApplicable runs during instrumentation,
 * recording each candidate method with the snapshot manager and enforcing its limit.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.INonBootHotspotData;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.hotspot.HotspotInlineTemplate;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.MethodEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.agent.util.ArrayScrubber;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

public abstract class HotspotSnapshotAgent extends AbstractInterceptor {
   private static final Logger log = Logger.getLogger(HotspotSnapshotAgent.decodeString(HotspotSnapshotAgent.decodeChars("")));
   /**
    * The field is volatile so a replacement made by resetHotspotArray is seen by every thread.
    */
   private static volatile BootHotspotData[] hotspotArray = new BootHotspotData[5000];
   /**
    * Used only for threads whose id is at least the array length.
    */
   private static final ThreadLocalCleaner<BootHotspotData> hotspotThreadLocal = new ThreadLocalCleaner<>();
   private static final boolean verbose = false;
   private static final String[] messages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

   static {
      // The static block hands the array and thread-local to the boot class and registers the
      // array with ArrayScrubber.
      BootHotspotData.setHotspotArray(hotspotArray);
      ArrayScrubber.getInstance().track(hotspotArray);
      BootHotspotData.setHotspotThreadLocal(hotspotThreadLocal);
   }

   @Override
   public Object onMethodBegin(Object firstArgument, String instrumenatationPointTypeId, String methodSignature, Object[] params, int callId) {
      return null;
   }

   @Override
   public void onMethodEnd(Object invokingObject, Object retVal, String className, String methodName, Object[] params, Throwable exception, Object firstArg, int callId) {
   }

   public static void recordTransaction(TransactionContext txnContext) {
      int gl = HotspotController.loopGuard;
      long tid = txnContext.getTransaction().getId();
      HotspotSnapshotManager manager = TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder();
      // && binds tighter than ||, so an excluded transaction still starts when a hotspot was
      // requested for it or collect-all is on.
      if (!manager.isExcluded(tid) && manager.isIncluded(tid) || txnContext.isHotspotRequested() || HotspotController.isCollectAll()) {
         startTransaction(tid, txnContext.getHotspotSnapshotName(), HotspotScheduler.getCurrentTime());
         // Without debug logging the method returns right after starting the transaction.
         if (!log.isDebugEnabled()) {
            return;
         }

         log.debug(messages[0] + tid + messages[3]);
         if (gl == 0) {
            return;
         }
      }

      // The branches from here on only log, noting an excluded transaction or one that was not
      // selected.
      if (log.isDebugEnabled() && manager.isExcluded(tid)) {
         log.debug(messages[4] + tid + messages[1]);
         if (gl == 0) {
            return;
         }
      }

      if (log.isDebugEnabled()) {
         log.debug(messages[4] + tid + messages[2]);
      }

   }

   /**
    * Both the global controller switch and the per-transaction check in the snapshot service must
    * be true.
    */
   public static boolean isEnabledFor(long txnId) {
      boolean flag = false;
      if (HotspotController.isEnabled()) {
         flag = TransactionMonitorService8.getInstance().getSnapshotService().isHotspotEnabled(txnId);
      }

      return flag;
   }

   // Threads whose id fits the shared array use it; all others fall back to the thread-local.
   private static BootHotspotData currentHotspotData() {
      long tId = Thread.currentThread().getId();
      // Example: with 5000 slots, thread id 42 uses slot 42 while id 7000 uses the thread-local.
      if (tId < (long)hotspotArray.length) {
         return hotspotArray[(int)tId];
      } else {
         BootHotspotData bhsData = (BootHotspotData)hotspotThreadLocal.get();
         return bhsData;
      }
   }

   private static void setCurrentHotspotData(BootHotspotData bhsData) {
      long tId = Thread.currentThread().getId();
      if (tId < (long)hotspotArray.length) {
         // Clearing a bound slot first runs updateHotspotStats on its recorder; replacing one
         // value with another does not.
         if (hotspotArray[(int)tId] != null && bhsData == null) {
            ((INonBootHotspotData)hotspotArray[(int)tId].getNonBootHotspotData()).updateHotspotStats();
         }

         hotspotArray[(int)tId] = bhsData;
         if (HotspotController.loopGuard == 0) {
            return;
         }
      }

      BootHotspotData ht = (BootHotspotData)hotspotThreadLocal.get();
      // The thread-local path also flushes stats before clearing.
      if (ht != null && bhsData == null) {
         ((INonBootHotspotData)ht.getNonBootHotspotData()).updateHotspotStats();
      }

      hotspotThreadLocal.set(bhsData);
   }

   public static void startTransaction(long tid, String txnRecorderClipboard, long startTime) {
      BootHotspotData bhsData = currentHotspotData();
      INonBootHotspotData bospot = bhsData != null ? bhsData.getNonBootHotspotData() : null;
      // When nothing is bound, a recorder of size 4096 is created and its boot data bound to this
      // thread; otherwise the existing recorder is reused.
      if (bospot == null) {
         bospot = new NonBootHotspotRecorder(4096);
         bhsData = bospot.getBootHotspotData();
         setCurrentHotspotData(bhsData);
      }

      bospot.startTransaction(tid, txnRecorderClipboard, startTime);
   }

   public static NonBootHotspotRecorder getRecorder() {
      BootHotspotData bhsData = currentHotspotData();
      return bhsData != null ? (NonBootHotspotRecorder)bhsData.getNonBootHotspotData() : null;
   }

   /**
    * Returns the recorder after unbinding it, so the caller holds the only path to it; this runs
    * updateHotspotStats.
    */
   public static NonBootHotspotRecorder releaseCurrentData() {
      BootHotspotData bhsData = currentHotspotData();
      NonBootHotspotRecorder bospot = bhsData != null ? (NonBootHotspotRecorder)bhsData.getNonBootHotspotData() : null;
      setCurrentHotspotData((BootHotspotData)null);
      return bospot;
   }

   public static int getCurrentSize() {
      BootHotspotData bhsData = currentHotspotData();
      NonBootHotspotRecorder bospot = bhsData != null ? (NonBootHotspotRecorder)bhsData.getNonBootHotspotData() : null;
      // This calls endTransaction, so reading the size also ends the recorder's transaction; -1
      // means no recorder is bound.
      return bospot != null ? bospot.endTransaction() : -1;
   }

   public static void recordCpuSample(CallNode callNode) {
      // Samples are dropped under global CPU collection, and also when no initialized recorder is
      // bound.
      if (!BootHotspotData.isGlobalCollectCPU()) {
         BootHotspotData bhsData = currentHotspotData();
         NonBootHotspotRecorder bospot = bhsData != null ? (NonBootHotspotRecorder)bhsData.getNonBootHotspotData() : null;
         if (bospot != null && bospot.isInitialized()) {
            bospot.addExitIndex(callNode);
         }
      }

   }

   public static void recordExitCalls(SnapshotExitCall cpuExit, SnapshotExitCall timeExit) {
      if (!BootHotspotData.isGlobalCollectCPU()) {
         BootHotspotData bhsData = currentHotspotData();
         NonBootHotspotRecorder bospot = bhsData != null ? (NonBootHotspotRecorder)bhsData.getNonBootHotspotData() : null;
         if (bospot != null && bospot.isInitialized()) {
            bospot.addExitCall(cpuExit, timeExit);
         }
      }

   }

   public static void recordExitCall(SnapshotExitCall call) {
      if (!BootHotspotData.isGlobalCollectCPU()) {
         BootHotspotData bhsData = currentHotspotData();
         NonBootHotspotRecorder bospot = bhsData != null ? (NonBootHotspotRecorder)bhsData.getNonBootHotspotData() : null;
         if (bospot != null && bospot.isInitialized()) {
            bospot.addSelfExitCall(call);
         }
      }

   }

   @Override
   public boolean shouldCallOnMethodEnd() {
      return true;
   }

   @Override
   public boolean shouldPassParamsToOnMethodBegin() {
      return false;
   }

   @Override
   public boolean shouldPassReturnValueToOnMethodEnd() {
      return false;
   }

   public static void clearHotspotData(Thread mThread) {
      // The thread argument is not used; the calling thread's binding is the one cleared.
      setCurrentHotspotData((BootHotspotData)null);
   }

   public static void resetHotspotArray() {
      try {
         // Order matters: the old array is untracked before it is replaced, and the new one is
         // published to the boot class and tracked. Data in the old array is dropped without a
         // stats update.
         hotspotThreadLocal.refresh();
         ArrayScrubber.getInstance().untrack(hotspotArray);
         hotspotArray = new BootHotspotData[5000];
         BootHotspotData.setHotspotArray(hotspotArray);
         ArrayScrubber.getInstance().track(hotspotArray);
      } catch (Exception ex) {
         // Any Exception during the reset is logged as a warning rather than rethrown.
         log.warn(messages[5], ex);
      }

   }

   public static boolean isCollecting() {
      BootHotspotData bhsData = currentHotspotData();
      NonBootHotspotRecorder bospot = bhsData != null ? (NonBootHotspotRecorder)bhsData.getNonBootHotspotData() : null;
      // Defaults to true when no initialized recorder is bound; otherwise the recorder's
      // last-exit-point state decides.
      boolean c = true;
      if (bospot != null && bospot.isInitialized()) {
         c = bospot.isLastExitPoint();
      }

      return c;
   }

   public int getPriority() {
      return 8000;
   }

   @Override
   public BaseInlineContext createInlineContext() {
      // Gives the inline template this instance, so inlined code reaches this interceptor.
      return new HotspotInlineTemplate(this);
   }

   @Override
   public boolean isApplicable(int classDepth, int methodDepth, long classMatchMask, long methodMatchMask, String className, String methodName, String signature) {
      boolean ret = true;
      HotspotSnapshotManager manager = TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder();
      // If the lookup misses, the method is recorded with its signed depth and looked up again. A
      // lookup that still misses leaves the result true.
      MethodEntry entry = manager.findEntry(className, methodName);
      if (entry == null) {
         manager.recordEntry(className, methodName, classDepth);
         entry = manager.findEntry(className, methodName);
      }

      if (entry != null) {
         if (classDepth < 0) {
            // A negative depth is made positive before addLine; for example, -3 becomes 3.
            classDepth = -classDepth;
         }

         entry.addLine(classDepth);
         ret = entry.putSignature(classMatchMask, methodMatchMask);
         // A signature accepted by putSignature is still refused once the manager's limit is
         // reached, and an info message is logged.
         if (ret && !manager.enforceLimit()) {
            ret = false;
            log.info(messages[8] + className + messages[6] + methodName + messages[7]);
         }
      }

      return ret;
   }

   public static boolean isGlobalCpuCollection() {
      return BootHotspotData.isGlobalCollectCPU();
   }

   // First step of the string decoding: single-character strings get an extra mask.
   private static char[] decodeChars(String chars) {
      char[] chs = chars.toCharArray();
      // Only single-character strings get the extra mask; longer strings pass through unchanged.
      if (chs.length == 1) {
         chs[0] ^= 'r';
      }

      return chs;
   }

   // XORs each character with a five-value rotating key.
   private static String decodeString(char[] chs) {
      int enclen = chs.length;

      for(int i = 0; i < enclen; ++i) {
         int mask;
         switch(i % 5) {
         case 0:
            mask = 28;
            break;
         case 1:
            mask = 26;
            break;
         case 2:
            mask = 36;
            break;
         case 3:
            mask = 72;
            break;
         default:
            mask = 114;
         }

         chs[i] ^= mask;
      }

      // Interning makes equal decoded strings share one instance.
      return (new String(chs)).intern();
   }
}
