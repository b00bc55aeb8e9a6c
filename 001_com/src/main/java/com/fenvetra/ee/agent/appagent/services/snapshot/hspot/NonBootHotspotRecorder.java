/*
 * Records hotspot data for one transaction at a time into a BootHotspotData buffer and turns it
 * into a HotspotCallGraph. startTransaction resets the buffer and the two capture flags, then
 * picks the time base: the shared thread monitor's current id when the transaction context enables
 * CPU collection, otherwise the start time passed in. While the transaction runs, exit calls are
 * tagged with the index of the latest record. The run data holds three ints per call: an id and
 * two times. buildCallGraph and updateHotspotStats read those triples back and map each id to a
 * MethodEntry through its negation, and endTransaction reports the call count and resets.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.INonBootHotspotData;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.HttpRequestFlags;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.HotspotStore;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.store.MethodEntry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentMonitorHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.HotspotCallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.util.spi.ThreadMonitor;
import org.apache.log4j.Logger;

public class NonBootHotspotRecorder implements INonBootHotspotData {
    private static final Logger log;
    private static final CallStackRecorder callStackHelper;
    private boolean cpuEnabled;
    private boolean blockingEnabled;
    /**
     * Cached trace-level flag, read by buildCallGraph; it is taken at construction and taken again
     * by each startTransaction.
     */
    private boolean traceEnabled = log.isTraceEnabled();
    private final BootHotspotData hotspotData;
    /**
     * Shared by every recorder and set lazily by initClock on the first CPU-collecting
     * transaction; if the holder returns null, CPU transactions start at time 0.
     */
    private static ThreadMonitor clock;
    private static final String[] strings;

    static {
        strings = new String[]{decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")),
                decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")),
                decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")),
                decrypt(decrypt(""))};
        log = Logger.getLogger(decrypt(decrypt("")));
        callStackHelper = new CallStackRecorder();
    }

    /**
     * Capacities of 32767 (Short.MAX_VALUE) or more are rejected; hotspot indexes handed to exit
     * calls are cast to short.
     */
    public NonBootHotspotRecorder(int capacity) {
        if (capacity >= 32767) {
            throw new IllegalArgumentException(strings[8] + capacity + strings[9] + 32767 + strings[7]);
        } else {
            this.hotspotData = new BootHotspotData(this, capacity);
        }
    }

    public void startTransaction(long btId, String txnName, long txnStartTime) {
        // The reset comes first so capture flags from the previous transaction never carry over;
        // with no current context both flags stay false.
        this.resetState();
        TransactionContext transactionContext = TransactionMonitorService8.getInstance().getCurrentContext();
        if (transactionContext != null) {
            Toggleable toggleable = transactionContext.getCallInfo();
            this.cpuEnabled = HttpRequestFlags.isRequestCaptured(toggleable);
            this.blockingEnabled = HttpRequestFlags.isResponseCaptured(toggleable);
        }

        if (transactionContext != null && transactionContext.isCpuCollectionEnabled()) {
            if (clock == null) {
                initClock();
            }

            this.hotspotData.setCollectCPU(true);
            this.hotspotData.txnStartTime = clock != null ? clock.getCurrentId() : 0L;
            // When HotspotController.loopGuard is nonzero, the caller's start time replaces the
            // monitor id even in CPU mode.
            if (HotspotController.loopGuard != 0) {
                this.hotspotData.txnStartTime = txnStartTime;
            }
        } else {
            this.hotspotData.txnStartTime = txnStartTime;
        }

        // mostRecentTime starts equal to the start time, so the debug elapsed figure in
        // buildCallGraph is 0 unless later recording advances it.
        this.hotspotData.mostRecentTime = this.hotspotData.txnStartTime;
        this.hotspotData.setTxnName(txnName);
        this.hotspotData.setBTid(btId);
        this.traceEnabled = log.isTraceEnabled();
    }

    /**
     * The null check is repeated here so a monitor that is already assigned is never replaced.
     */
    private static void initClock() {
        if (clock == null) {
            clock = AgentMonitorHolder.getMonitor();
        }

    }

    private void resetState() {
        this.hotspotData.resetData();
        this.cpuEnabled = false;
        this.blockingEnabled = false;
    }

    public int endTransaction() {
        // The count is read before resetState runs; above 100000 calls the BT id and name are
        // disabled in the snapshot manager, e.g. 100001 disables but 100000 does not.
        int callCount = this.hotspotData.getCallCount();
        if (callCount > 100000) {
            TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder().markDisabled(this.hotspotData.getBtId(), this.hotspotData.getTxnName());
        }

        this.resetState();
        return callCount;
    }

    public boolean isInitialized() {
        return this.hotspotData.isInitialized();
    }

    public boolean isLastExitPoint() {
        return this.hotspotData.isLastHotspotAnExitPoint();
    }

    /**
     * Only in non-CPU mode: dataPtr - 3 is the start of the newest three-int record, e.g. dataPtr
     * 12 gives ordinal 9 (the fourth record). Then the current stack pointer is marked as an exit.
     */
    public void addExitIndex(CallNode node) {
        if (!this.hotspotData.collectCPU) {
            node.setOrdinal((short) (this.hotspotData.dataPtr - 3));
            this.markExitPoint();
        }

    }

    /**
     * Same index rule as addExitIndex, but it records the callee's time and error details on the
     * caller's exit call. addSelfExitCall records the call's own values.
     */
    public void addExitCall(SnapshotExitCall exitCall, SnapshotExitCall callee) {
        if (!this.hotspotData.collectCPU) {
            exitCall.addHotspotIndex((short) (this.hotspotData.dataPtr - 3), callee.getTimeTakenInMillis(), callee.getErrorDetails());
            this.markExitPoint();
        }

    }

    public void addSelfExitCall(SnapshotExitCall call) {
        if (!this.hotspotData.collectCPU) {
            call.addHotspotIndex((short) (this.hotspotData.dataPtr - 3), call.getTimeTakenInMillis(), call.getErrorDetails());
            this.markExitPoint();
        }

    }

    private void markExitPoint() {
        this.hotspotData.markStackPointerAsExit();
    }

    public int size() {
        return this.hotspotData.size();
    }

    @Override
    public String toString() {
        return strings[0] + this.hotspotData.toString();
    }

    /**
     * Copies each triple into three parallel arrays, resolves every id against the store, and
     * returns null as soon as one id has no entry, so a partial graph is never returned. A nonzero
     * loopGuard stops the copy after the first record and makes the resolve loop return null after
     * its first record.
     */
    public HotspotCallGraph buildCallGraph(HotspotStore hotspotStore, SnapshotExitCall[] calls) {
        int guard = HotspotController.loopGuard;
        MethodEntry firstEntry = null;
        // run data holds three values per recorded call
        int count = this.hotspotData.getDataPtr() / 3;
        int[] ids = new int[count];
        int[] times1 = new int[count];
        int[] times2 = new int[count];
        int[] runData = this.hotspotData.getRunData();
        int readIndex = 0;

        MethodEntry entry;
        int hotspotId;
        for (int i = 0; i < count; ++i) {
            ids[i] = runData[readIndex++];
            times1[i] = runData[readIndex++];
            times2[i] = runData[readIndex++];
            // CPU-mode times are nanosecond-scale and are scaled to milliseconds here, e.g.
            // 2500000 becomes 2.
            if (this.hotspotData.collectCPU) {
                times1[i] /= 1000000;
                times2[i] /= 1000000;
            }

            if (guard != 0) {
                break;
            }
        }

        HotspotCallGraph graph = new HotspotCallGraph(ids, times1, times2, count, calls);

        ResolvedCall resolvedCall;
        for (int i = 0; i < count; ++i) {
            // ~x + 1 is -x in two's complement, so a stored id of -7 looks up entry 7.
            hotspotId = ~ids[i] + 1;
            entry = hotspotStore.getEntryById(hotspotId);
            if (entry == null) {
                log.warn(strings[6] + hotspotId + strings[2] + ids[i] + strings[4] + hotspotStore.toString());
                return null;
            }

            // Resolution uses the request and response capture flags chosen in startTransaction.
            resolvedCall = callStackHelper.resolve(entry.className, entry.methodName, null, this.cpuEnabled, this.blockingEnabled);
            graph.addTransformationIdInfo(ids[i], entry.className, entry.methodName, resolvedCall);
            // The first resolved entry is kept so it can be traced again after the loop.
            if (i == 0) {
                firstEntry = entry;
                if (this.traceEnabled) {
                    log.trace(strings[3] + entry.className + "" + entry.methodName);
                }
            }

            if (guard != 0) {
                log.warn(strings[6] + hotspotId + strings[2] + ids[i] + strings[4] + hotspotStore.toString());
                return null;
            }
        }

        if (this.traceEnabled & firstEntry != null) {
            log.trace(strings[5] + firstEntry.className + "" + firstEntry.methodName);
        }

        if (log.isDebugEnabled()) {
            // The nanosecond difference is divided by 1000000 and cast to int, e.g. 45000000 gives
            // 45 ms.
            int elapsedMillis = (int) ((this.hotspotData.mostRecentTime - this.hotspotData.txnStartTime) / 1000000L);
            log.debug(strings[1] + Integer.toString(elapsedMillis));
        }

        return graph;
    }

    /**
     * The data is valid only if it is not corrupted, the stack pointer is back at 0 (every entry
     * matched by an exit), and at least one int was recorded. The first two failures are logged
     * with the transaction name and start time.
     */
    public boolean isValid() {
        if (this.hotspotData.isCorrupted()) {
            log.warn(strings[11] + this.hotspotData.getTxnName() + strings[12] + this.hotspotData.getTxnStartTime());
            return false;
        } else if (this.hotspotData.getStackPtr() != 0) {
            log.warn(strings[10] + this.hotspotData.getTxnName() + strings[12] + this.hotspotData.getTxnStartTime());
            return false;
        } else {
            return this.hotspotData.getDataPtr() > 0;
        }
    }

    public boolean isCorrupted() {
        return this.hotspotData.isCorrupted();
    }

    public int getCallCount() {
        return this.hotspotData.getCallCount();
    }

    public boolean isTracingEnabled() {
        return log.isTraceEnabled();
    }

    public void trace(Object o) {
        log.trace(o);
    }

    public void logError(Throwable e) {
        log.error(e.toString(), e);
    }

    public void info(Object o) {
        log.info(o);
    }

    /**
     * The trim threshold is HotspotController.minSampleCount, not a per-recorder value.
     */
    public int getTrimThreshold() {
        return HotspotController.minSampleCount;
    }

    public BootHotspotData getBootHotspotData() {
        return this.hotspotData;
    }

    public boolean isDebugEnabled() {
        return HotspotController.isBootSnapshot();
    }

    /**
     * Walks size() ints in steps of 3 and adds one hit to the negated id's entry only when both
     * times are positive, e.g. the triple (-4, 3, 0) adds nothing. It does nothing while the
     * manager has hotspots disabled.
     */
    public void updateHotspotStats() {
        int guard = HotspotController.loopGuard;
        HotspotSnapshotManager manager = TransactionMonitorService8.getInstance().getSnapshotService().getHotspotRecorder();
        if (manager.isHotspotEnabled()) {
            int[] runData = this.hotspotData.getRunData();
            int size = this.hotspotData.size();

            for (int i = 0; i < size; i += 3) {
                int id = runData[i];
                if (runData[i + 1] > 0 && runData[i + 2] > 0) {
                    MethodEntry entry = manager.getEntry(~id + 1);
                    if (entry != null) {
                        entry.addHits(1);
                    }
                }

                if (guard != 0) {
                    break;
                }
            }
        }

    }

    public boolean isCollectingCpu() {
        return this.hotspotData != null ? this.hotspotData.collectCPU : false;
    }

    /**
     * First pass: a one-character input has that character XORed with 51. Longer inputs pass
     * through unchanged before the keyed pass.
     */
    private static char[] decrypt(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 51;
        }

        return chars;
    }

    // XOR-decodes a string literal with a repeating five-value key
    private static String decrypt(char[] chars) {
        int length = chars.length;
        char[] data = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] buf = data;
            int index = i;
            char current = data[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 51;
            }

            buf[index] = (char) (current ^ key);
        }

        // Interning makes equal decoded strings share one instance.
        return new String(data).intern();
    }
}
