/*
 * Collects per-request diagnostic data for one thread. It aggregates exit calls, keyed first by
 * target component id and then by detail string, in an ExitCallCache created lazily; reset moves
 * the current maps (A for regular calls, C for prepared-statement batches) into the previous maps
 * (B and D). It also keeps per-name timing statistics for the current call, a capped list of
 * snapshot call entries, error log entries, and invocation data in a TransactionDataCollector that
 * is replaced by a private one on first write. Several fixed-size counters throttle debugging and
 * error checks. Most branches take their short path when ConstantsHolder.controlFlag is zero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.AbstractThreadTracker;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStack;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotAgent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDataCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorDiagnosticsManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ErrorLogEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExitCallCache;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.agent.util.ThreadUtils;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RequestSnapshotCollector extends AbstractThreadTracker implements TransactionContext3 {
   private static final Logger LOGGER = Logger.getLogger(decode(prepare("")));
   /**
    * Number of exit point types; setSampling sizes each per-name array with it so an exit point
    * type's ordinal can index it directly.
    */
   private static int slotLimit = ExitPointTypes.getTypeCount();
   private CallNode currentEntry;
   /**
    * Entries selected for the snapshot; addEntry only appends while the list is non-null, so
    * setCalls must supply it first.
    */
   protected List<CallNode> pendingEntries;
   /**
    * Raw count bumped by countExitCall; getDepth2 subtracts the current entry's exit calls and
    * children from it.
    */
   private final ConcurrentInteger  slotCounter = new ConcurrentInteger(0);
   /**
    * Starts as the shared default instance; ensureState swaps in a private collector before the
    * first write, so no write reaches the shared one.
    */
   private TransactionDataCollector propertyStore;
   private String requestId;
   SnapshotExitCall exitCallLocal;
   private volatile int logSequence;
   private Thread thread;
   private volatile int threadVersion;
   /**
    * Incremented each time an exit call is merged into an existing one with the same component and
    * detail; isActive compares it against SnapshotConstants.maxSnapshots.
    */
   private final Counter exitCallCounter;
   /**
    * Number of distinct exit calls stored; once it reaches SnapshotConfig2.maxExitCalls, addToMap
    * ignores every further call, including repeats.
    */
   private int exitCallCount;
   ExitCallCache dataStore;
   /**
    * Maps a call name to an array indexed by exit point type ordinal, whose slots hold count,
    * total duration, exit point id, failure count and depth.
    */
   private Map<String, int[][]> statsMap;
   private int limitCounter;
   private int debugCount;
   private long nextDebugTime;
   private int callCount;
   private int fieldCounter;
   private boolean flagged;
   private List<SegmentListener> listeners;
   private static final String[] stringConstants;

   public RequestSnapshotCollector(Thread thread) {
      this.propertyStore = TransactionDataCollector.defaultInstance;
      this.exitCallLocal = null;
      this.logSequence = 0;
      this.exitCallCounter = new ConcurrentInteger(0);
      this.limitCounter = 0;
      this.debugCount = 0;
      this.nextDebugTime = 0L;
      this.callCount = 0;
      this.fieldCounter = 0;
      this.thread = thread;
   }

   @Override
   public Thread getThread() {
      return this.thread;
   }

   @Override
   public void setThread(Thread thread) {
      // Bumped before the thread is replaced, so getDepth reports how many times the thread was
      // reassigned since construction.
      ++this.threadVersion;
      this.thread = thread;
   }

   @Override
   public int getDepth() {
      return this.threadVersion;
   }

   public CallNode getCurrentCall() {
      return this.currentEntry;
   }

   /**
    * Accumulates timing only for a current entry that has a name, has no exit call info and has
    * not been made reportable, and only when a context exists with statistics enabled. Example: a
    * first call taking 40 ms creates {1, 40, id, 0, depth}; a second, failed call taking 60 ms
    * gives {2, 100, id, 1, depth}.
    */
   public void setSampling(boolean failed, TransactionContext context) {
      if(this.currentEntry != null && !StringUtils.isEmpty(this.currentEntry.getName()) && this.currentEntry.getExitCallInfo() == null && !this.currentEntry.isReportable() && context != null && !context.isStatsDisabled()) {
         if(this.statsMap == null) {
            this.statsMap = new HashMap();
         }

         String name = this.currentEntry.getName();
         int[][] typeStats = (int[][])this.statsMap.get(name);
         if(typeStats == null) {
            typeStats = new int[slotLimit][];
            this.statsMap.put(name, typeStats);
         }

         int typeIndex = this.currentEntry.getExitPointType().ordinal();
         int[] stats = typeStats[typeIndex];
         if(stats == null) {
            // Slot 4 keeps the depth seen on the first call and is never updated afterwards.
            stats = typeStats[typeIndex] = new int[5];
            stats[0] = 0;
            stats[1] = this.currentEntry.getDuration();
            stats[2] = ExitPointIdRegistry.getInstance().idFor(this.currentEntry.getExitPointName());
            stats[3] = 0;
            stats[4] = this.currentEntry.getDepth();
            if(ConstantsHolder.controlFlag != 0) {
               stats[1] += this.currentEntry.getDuration();
            }
         } else {
            stats[1] += this.currentEntry.getDuration();
         }

         ++stats[0];
         if(failed) {
            ++stats[3];
         }
      }

   }

   public void setCurrentCall(CallNode entry) {
      this.currentEntry = entry;
   }

   public boolean isActive() {
      // Becomes true once the number of merged repeat exit calls reaches the snapshot limit.
      return this.exitCallCounter.getValue() >= SnapshotConstants.maxSnapshots;
   }

   public int getErrorCount() {
      return this.exitCallCounter.getValue();
   }

   public int getStallCount() {
      return this.exitCallCounter.getValue();
   }

   /**
    * Shifts the current maps into the previous slots (A to B, C to D) and clears the current ones;
    * any earlier contents of B and D are replaced.
    */
   public void reset() {
      ExitCallCache cache = this.getDataStore();
      cache.setCacheB(cache.getCacheA(false));
      cache.setCacheD(cache.getCacheC(false));
      cache.setCacheA((Map)null);
      cache.setCacheC((Map)null);
   }

   public List<SnapshotExitCall> getExitCallList() {
      ExitCallCache cache = this.getDataStore();
      // Returns only the calls moved aside by reset; an empty list when neither previous map
      // exists.
      return (List)(cache.getCacheB() == null && cache.getCacheD() == null?EmptyCollections.getEmptyList():this.mergeExitCalls(cache.getCacheB(), cache.getCacheD()));
   }

   /**
    * Flattens both two-level maps into one list, first then second, with component order following
    * each map's iteration order; either argument may be null.
    */
   private ArrayList<SnapshotExitCall> mergeExitCalls(Map<String, Map<String, SnapshotExitCall>> first, Map<String, Map<String, SnapshotExitCall>> second) {
      boolean stopEarly = ConstantsHolder.controlFlag != 0;
      ArrayList merged = new ArrayList(1);
      if(first != null) {
         Iterator iterator = first.values().iterator();

         while(iterator.hasNext()) {
            Map componentCalls = (Map)iterator.next();
            merged.addAll(componentCalls.values());
            if(stopEarly) {
               break;
            }
         }
      }

      if(second != null) {
         Iterator iterator = second.values().iterator();

         while(iterator.hasNext()) {
            Map componentCalls = (Map)iterator.next();
            merged.addAll(componentCalls.values());
            if(stopEarly) {
               break;
            }
         }
      }

      return merged;
   }

   /**
    * Clears the cache contents and drops it; the next getDataStore call builds a fresh cache from
    * the current service settings.
    */
   public void markCompleted() {
      if(null != this.dataStore) {
         this.dataStore.clearAll();
      }

      this.dataStore = null;
   }

   public ExitCallCache getDataStore() {
      if(null == this.dataStore) {
         this.dataStore = new ExitCallCache(TransactionMonitorService8.getInstance().getExitCallCacheSettings());
      }

      return this.dataStore;
   }

   public boolean isSampled() {
      return this.exitCallCount >= SnapshotConfig2.maxExitCalls;
   }

   public void addExitCall(SnapshotExitCall call) {
      // A prepared-statement batch is stored only in the batch map (C) when the flag is zero; any
      // other call goes to the regular map (A).
      if(call.isPreparedStmtBatch()) {
         this.addToMap(call, true);
         if(ConstantsHolder.controlFlag == 0) {
            return;
         }
      }

      this.addToMap(call, false);
   }

   /**
    * Calls without a detail string or a target component id are ignored, as is everything once the
    * distinct-call limit is reached; those early returns also leave the current entry unmarked.
    */
   private void addToMap(SnapshotExitCall call, boolean preparedBatch) {
      if(call.getDetailString() == null) {
         return;
      } else if(call.getToComponentId() == null) {
         return;
      } else if(this.exitCallCount >= SnapshotConfig2.maxExitCalls) {
         return;
      } else {
         Map componentMap = this.getComponentMap(call, this.getExitCallMap(preparedBatch));
         SnapshotExitCall existing = (SnapshotExitCall)componentMap.get(call.getDetailString());
         merge: {
            // The first call for a given component and detail string is stored as passed in and
            // counts toward the distinct-call limit.
            if(existing == null) {
               componentMap.put(call.getDetailString(), call);
               ++this.exitCallCount;
               HotspotSnapshotAgent.recordExitCalls(call, call);
               if(ConstantsHolder.controlFlag == 0) {
                  break merge;
               }
            }

            SnapshotExitCall copy;
            // On the first repeat, the stored object is replaced by a flagged copy, so the sums
            // below change the copy and not the object first passed in.
            if(!existing.isCloned()) {
               copy = new SnapshotExitCall(existing);
               copy.setCloned(true);
               copy.setDetailString(call.getDetailString());
               if(existing.hasBindVariables()) {
                  copy.addBindVariables(existing.getListOfBindVariables());
               }

               copy.setPreparedStmtBatch(existing.isPreparedStmtBatch());
               copy.setQueryDroppedCount(existing.getQueryDroppedCount());
               componentMap.put(call.getDetailString(), copy);
               existing = copy;
            }

            // Example: calls to the same statement taking 5 ms and then 7 ms leave one entry with
            // 12 ms and the second call's count added to the first.
            existing.addTimeTaken(call.getTimeTakenInMillis());
            existing.incrementCount(call.getCount());
            existing.incrementErrorCount(call.getErrorCount());
            existing.setAddBatchCountForPS(existing.getAddBatchCountForPS() + call.getAddBatchCountForPS());
            if(call.hasBindVariables()) {
               existing.addBindVariables(call.getListOfBindVariables());
            }

            existing.setQueryDroppedCount(existing.getQueryDroppedCount() + call.getQueryDroppedCount());
            this.exitCallCounter.incrementAndGet();
            HotspotSnapshotAgent.recordExitCalls(existing, call);
         }
      }

      // Marks the current entry reportable, which takes it out of setSampling's statistics from
      // then on.
      if(this.currentEntry != null) {
         this.currentEntry.setReportable(true);
      }

   }

   /**
    * Lazily creates the inner map for a component; when the cache is enabled and the flag is zero
    * it uses SnapshotExitCallCollector's cache type, otherwise a plain hash map.
    */
   private Map<String, SnapshotExitCall> getComponentMap(SnapshotExitCall call, Map<String, Map<String, SnapshotExitCall>> callsByComponent) {
      Map componentMap = (Map)callsByComponent.get(call.getToComponentId());
      if(componentMap == null) {
         if(this.getDataStore().isEnabled()) {
            componentMap = SnapshotExitCallCollector.createSnapshotCache();
            if(ConstantsHolder.controlFlag != 0) {
               componentMap = CollectionUtils2.newHashMap();
            }
         } else {
            componentMap = CollectionUtils2.newHashMap();
         }

         callsByComponent.put(call.getToComponentId(), (Map<String, SnapshotExitCall>)componentMap);
      }

      return (Map)componentMap;
   }

   private Map<String, Map<String, SnapshotExitCall>> getExitCallMap(boolean preparedBatch) {
      ExitCallCache cache = this.getDataStore();
      // Passes true here, unlike the read paths that pass false.
      return (Map)(preparedBatch?cache.getCacheC(true):cache.getCacheA(true));
   }

   public void setCallWithCorrelation(CallNode entry, TransactionInfo2 rule) {
      this.addEntry(entry, rule);
   }

   /**
    * Adds the current entry with the given rule, then each of its children with the metrics it
    * already carries; the return after the loop skips nothing further.
    */
   public void setCorrelation(TransactionInfo2 rule) {
      boolean stopEarly = ConstantsHolder.controlFlag != 0;
      this.addEntry(this.currentEntry, rule);
      if(null != this.currentEntry) {
         List children = this.currentEntry.getChildren();
         if(null != children) {
            int index = 0;

            while(index < children.size()) {
               this.addEntry((CallNode)children.get(index), ((CallNode)children.get(index)).getMetrics());
               ++index;
               if(stopEarly) {
                  break;
               }
            }

            return;
         }
      }

   }

   public void removeCall(CallNode entry) {
      if(null != this.pendingEntries) {
         this.pendingEntries.remove(entry);
      }

   }

   public void setCalls(List<CallNode> entries) {
      this.pendingEntries = entries;
   }

   public List<CallNode> getCalls() {
      return (List)(this.pendingEntries == null?EmptyCollections.getEmptyList():this.pendingEntries);
   }

   /**
    * Returns the live map, or a shared empty map before any statistics exist.
    */
   public Map<String, int[][]> getTimings() {
      return (Map)(this.statsMap == null?EmptyCollections.getEmptyMap():this.statsMap);
   }

   /**
    * Returns true for the first N calls, N being the service's error check limit, then false for
    * the rest of the request; with a limit of 3 the answers are true, true, true, false.
    */
   public boolean hasErrors() {
      if(this.limitCounter < TransactionMonitorService8.getInstance().getErrorCheckLimit()) {
         ++this.limitCounter;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Current calls from A and C followed by the previous ones from B and D; returns empty when A
    * and C are both absent, even if B or D hold calls.
    */
   public List<SnapshotExitCall> getExitCalls() {
      ExitCallCache cache = this.getDataStore();
      if(cache.getCacheA(false) == null && cache.getCacheC(false) == null) {
         return EmptyCollections.getEmptyList();
      }
      ArrayList exitCalls = this.mergeExitCalls(cache.getCacheA(false), cache.getCacheC(false));
      exitCalls.addAll(this.getExitCallList());
      return exitCalls;
   }

   /**
    * Drops the cache reference after collecting, without clearAll, so the returned maps stay
    * intact for the caller.
    */
   public Map<String, Map<String, SnapshotExitCall>>[] getExitCallMaps() {
      Map[] collected = SnapshotExitCallCollector.collectSnapshotExitCalls(this);
      this.dataStore = null;
      return collected;
   }

   /**
    * Example: with a counter of 10 and 3 exit calls on the current entry, returns 7; children are
    * subtracted only when the flag is non-zero or the entry has no exit calls.
    */
   public int getDepth2() {
      int depth = this.slotCounter.getValue();
      if(null != this.currentEntry) {
         if(null != this.currentEntry.getExitCalls() && this.currentEntry.getExitCalls().size() > 0) {
            depth -= this.currentEntry.getExitCalls().size();
            if(ConstantsHolder.controlFlag == 0) {
               return depth;
            }
         }

         if(null != this.currentEntry.getChildren() && this.currentEntry.getChildren().size() > 0) {
            depth -= this.currentEntry.getChildren().size();
         }
      }

      return depth;
   }

   public int getCount() {
      return this.slotCounter.getValue();
   }

   public void countExitCall() {
      this.slotCounter.incrementAndGet();
   }

   /**
    * Adds an entry only when a current context exists with capture enabled, the list has been set,
    * and it holds fewer than maxSnapshots entries. An added entry gets the rule as metrics, an
    * optional call stack and a CPU sample, and is marked reportable.
    */
   private void addEntry(CallNode entry, TransactionInfo2 rule) {
      TransactionContext context = TransactionMonitorService8.getInstance().getCurrentContext();
      if(null != context && !context.isCaptureDisabled() && this.pendingEntries != null && this.pendingEntries.size() < SnapshotConstants.maxSnapshots) {
         if(entry == null) {
            return;
         }

         entry.setMetrics(rule);
         if(this.pendingEntries == null) {
            this.pendingEntries = new Vector();
         }

         if(SnapshotConfig2.captureCallStacks) {
            entry.setCallStack(new CallStack(entry.getStartTime(), ThreadUtils.getThreadStack(this)));
         }

         HotspotSnapshotAgent.recordCpuSample(entry);
         this.pendingEntries.add(entry);
         entry.setReportable(true);
         if(ConstantsHolder.controlFlag == 0) {
            return;
         }
      }

      // Reached when the entry was not added (with the flag zero), so the debug line records a
      // rejected entry; a null entry returns earlier without logging.
      if(LOGGER.isDebugEnabled()) {
         LOGGER.debug(stringConstants[1] + entry + stringConstants[2]);
      }

   }

   /**
    * Synchronized and checking again, so when two threads pass the callers' unlocked check only
    * the first replaces the default collector.
    */
   private synchronized void ensureState() {
      if(this.propertyStore == TransactionDataCollector.defaultInstance) {
         this.propertyStore = new TransactionDataCollector();
      }

   }

   /**
    * Before any recordError or setStatus call this reads the shared default collector's data.
    */
   public Map<String, String> getProperties() {
      return this.propertyStore.getData();
   }

   public String getName() {
      return this.requestId;
   }

   public void setName(String requestId) {
      this.requestId = requestId;
   }

   /**
    * Hands out one reusable exit call object per collector, created on first use. With clear set,
    * detail string and properties are wiped; the very first call returns the new object without
    * clearing when the flag is zero.
    */
   public SnapshotExitCall takeExitCall(boolean clear) {
      if(this.exitCallLocal == null) {
         this.exitCallLocal = new RequestDataStore$SnapshotExitCallLocal(this);
         if(ConstantsHolder.controlFlag == 0) {
            return this.exitCallLocal;
         }
      }

      if(clear) {
         this.exitCallLocal.setDetailString(null);
         this.exitCallLocal.setProperties((NameValuePair[])null);
      }

      return this.exitCallLocal;
   }

   public boolean recordError(Object target, String className, String methodName, Object[] args, Throwable error, Object result, int index) {
      if(this.propertyStore == TransactionDataCollector.defaultInstance) {
         this.ensureState();
      }

      return this.propertyStore.recordInvocation(target, className, methodName, args, error, result, index);
   }

   /**
    * Ignored unless status tracking is enabled in SnapshotConfig2.
    */
   public void setStatus(String name, int value) {
      if(SnapshotConfig2.statusTrackingEnabled) {
         if(this.propertyStore == TransactionDataCollector.defaultInstance) {
            this.ensureState();
         }

         this.propertyStore.addCount(name, value);
      }

   }

   /**
    * Requires a current context; the check runs before the increment, so with a maximum of 2 the
    * sequences 1, 2 and 3 are accepted and the fourth call returns null.
    */
   public TransactionInfo2 createCorrelation(String first, String second, String third) {
      TransactionContext context = TransactionMonitorService8.getInstance().getCurrentContext();
      if(context != null && this.logSequence <= TransactionMonitorService8.getInstance().getMaxErrorLogEntries()) {
         ++this.logSequence;
         ErrorLogEntry entry = new ErrorLogEntry(first, second, third, this.logSequence);
         entry.setNodeName(TransactionMonitorService8.getNodeName());
         entry.setStartTime(ErrorDiagnosticsManager.findCount(entry));
         context.addError(entry);
         return entry;
      } else {
         return null;
      }
   }

   /**
    * Returns null unless pending entries, map A or map B is non-empty; otherwise an array whose
    * first slot is a fixed label, followed by the entries and all four cache maps.
    */
   public Object[] getArgs() {
      ExitCallCache cache = this.getDataStore();
      Object[] args;
      if(this.pendingEntries != null && this.pendingEntries.size() > 0 || cache.getCacheA(false) != null && cache.getCacheA(false).size() > 0 || cache.getCacheB() != null && cache.getCacheB().size() > 0) {
         Object[] values = new Object[]{stringConstants[0], this.pendingEntries, cache.getCacheA(false), cache.getCacheB(), cache.getCacheC(false), cache.getCacheD()};
         args = values;
      } else {
         args = null;
      }

      return args;
   }

   /**
    * Allows at most 20 true answers per collector, at least 10 ms apart; for example a true answer
    * at 100 ms sets the next allowed time to 110, so a call at 105 returns false.
    */
   public boolean isRecording() {
      long now = TimeUtil.getCurrentTimeMillis();
      if(this.debugCount < 20 && this.nextDebugTime <= now) {
         ++this.debugCount;
         this.nextDebugTime = now + 10L;
         return true;
      } else {
         if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(stringConstants[4] + this.debugCount + stringConstants[5] + this.nextDebugTime + stringConstants[3] + now);
         }

         return false;
      }
   }

   public int getThreadId() {
      return this.callCount;
   }

   public void clearState() {
      ++this.callCount;
   }

   /**
    * Bumps the counter that getThreadId reports, then passes the call to HotspotSnapshotAgent.
    */
   public void removeExitCall(SnapshotExitCall call) {
      this.clearState();
      HotspotSnapshotAgent.recordExitCall(call);
   }

   public boolean isFinished() {
      return this.flagged;
   }

   public void setRecording(boolean flagged) {
      this.flagged = flagged;
   }

   /**
    * Copies this collector's listeners into the segment context, creating the context's list only
    * when there is something to add.
    */
   public final void setOptions(SegmentContext context) {
      if(this.listeners != null && this.listeners.size() > 0) {
         if(context.getSegmentListeners() == null) {
            context.setSegmentListeners(new ArrayList());
         }

         CollectionUtils2.addAllIfNonNull(context.getSegmentListeners(), this.listeners);
      }

   }

   public final void setListener(SegmentListener listener) {
      if(this.listeners == null) {
         this.listeners = new ArrayList();
      }

      this.listeners.add(listener);
   }

   public void flush() {
      ++this.fieldCounter;
   }

   public int getSequence() {
      return this.fieldCounter;
   }

   /**
    * Static package-level accessors that let other classes in this package read the current entry
    * and collector and trigger ensureState.
    */
   static CallNode getEntryOf(RequestSnapshotCollector collector) {
      return collector.currentEntry;
   }

   static TransactionDataCollector getStateOf(RequestSnapshotCollector collector) {
      return collector.propertyStore;
   }

   static void ensureStateOf(RequestSnapshotCollector collector) {
      collector.ensureState();
   }

   // Single-character inputs get an extra XOR before decoding
   private static char[] prepare(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x76;
      }
      return chars;
   }

   // Decodes an XOR-obfuscated string constant
   private static String decode(char[] chars) {
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 40;
            break;
         case 1:
            key = 4;
            break;
         case 2:
            key = 18;
            break;
         case 3:
            key = 41;
            break;
         default:
            key = 118;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      stringConstants = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
   }
}
