/*
 * Measures one transaction. start records a clock reading and a two-value sample, and stop records
 * the elapsed time and a second sample. reportThreshold turns the difference into CPU, block and
 * wait sums and flushes the byte counters, all as metric aggregates keyed by the metric owner and
 * the call chain entries. start and stop each act at most once, guarded by started and finished;
 * stop does nothing unless start began, and reportThreshold records timings only after stop.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricAggregate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricReporter;
import com.fenvetra.ee.agent.util.AgentMonitorHolder;
import com.fenvetra.ee.util.spi.ThreadMonitor;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * Collects CPU, block, wait and I/O byte metrics for a transaction.
 */
public class PerformanceMetricsCollector {

    public static final String loggerName;
    /**
     * Takes the over-threshold messages, while timingLogger takes the start-time and
     * negative-elapsed messages.
     */
    private static Logger thresholdLogger;
    private static Logger timingLogger;

    private final MonitoredTransaction monitor;
    private final TransactionContext transaction;
    private final MetricService agentServices;
    private final List<ExitPointMatch> callChainEntries;
    /**
     * Clock reading taken in start; elapsedNanos is the later reading minus this one.
     */
    private long startTime;
    private long elapsedNanos;
    /**
     * Samples from takeSample, in which index 0 is read as block time and index 1 as wait time.
     */
    private long[] startSamples;
    private long[] endSamples;
    private int networkBytesRead;
    private int networkBytesWritten;
    private int diskBytesRead;
    private int diskBytesWritten;
    private int count;
    private boolean started;
    private boolean finished;

    /**
     * Clock used for every reading and sample, taken from AgentMonitorHolder when the collector is
     * built.
     */
    ThreadMonitor clock = AgentMonitorHolder.getMonitor();

    public PerformanceMetricsCollector(final MonitoredTransaction monitor, final TransactionContext transaction,
            final MetricService agentServices, List<ExitPointMatch> callChainEntries) {
        this.monitor = monitor;
        this.transaction = transaction;
        this.agentServices = agentServices;
        this.callChainEntries = callChainEntries;
        started = false;
        finished = false;
    }

    private static final String stringTag;
    /**
     * Does nothing once started or for a disabled transaction. It begins when the transaction has
     * an entry point and is not skipped, or when tracking is enabled and either the monitor
     * collects metrics or the transaction is tracked. Otherwise started stays false, and stop does
     * nothing.
     */
    public void start() {
		if (started || transaction.isDisabled()) {
			return;
		}
		if (isTrackable() || (TransactionMonitorService8.getInstance().isTrackingEnabled() && (monitor.isMetricsEnabled() || transaction.isTracked()))) {
			startTime = clock.getCurrentId();
			started = true;
            if (timingLogger.isDebugEnabled()) {
                timingLogger.debug(strings[0] + Long.toString(startTime));
            }
            startSamples = takeSample();
        }
    }

    private boolean isTrackable() {
        return transaction.getEntryPoint() != null && !transaction.isSkipped();
    }

    /**
     * Acts only between a successful start and the first stop. The elapsed time is the difference
     * of clock readings; for example, 5,000,000 and 7,500,000 give 2,500,000.
     */
    public void stop() {
        if (!started || finished || transaction.isDisabled()) {
            return;
        }
        elapsedNanos = clock.getCurrentId() - startTime;
        finished = true;
        endSamples = takeSample();
    }

    private static final String[] strings;
    /**
     * Static, so across all collectors the over-threshold warning is logged once; later cases go
     * only to debug.
     */
    private static boolean warned = false;

    /**
     * Records timings only after stop, for an enabled transaction. With a positive threshold, a
     * negative elapsed time is logged and clamped to zero, and elapsed divided by 1,000,000 is
     * truncated to millis (2,500,000 gives 2). With both samples, a run within the threshold
     * records millis as CPU with the block and wait deltas, while a run over it is only logged. A
     * zero or negative threshold records zeros. Byte counters are flushed on every call.
     */
    public void reportThreshold(int thresholdMillis) {
        final int debugCount = ConstantsHolder.flowFlag;
		if (finished && !transaction.isDisabled()) {
            if (thresholdMillis > 0) {
                if (elapsedNanos < 0) {
                    final String msg = strings[4]
                            + Long.toString(elapsedNanos)
                            + strings[3]
                            + Long.toString(startTime);
                    // On a .NET app agent the message goes to trace, and to warn only when
                    // debugCount is non-zero; otherwise it is always warned.
                    if(AgentManager.getInstance().isDotNetAppAgent()){
                    	timingLogger.trace(msg);
                    	if(debugCount != 0) {
	                        timingLogger.warn(msg);
	                    }
                    }
                    else{
                    	timingLogger.warn(msg);
                    }
                    elapsedNanos = 0;
                    finished = true;
                }
                int millis = (int) (elapsedNanos / 1000000);
			if (startSamples != null && endSamples != null) {
                    if (millis <= thresholdMillis) {
                        long blockDelta = endSamples[0] - startSamples[0];
                        long waitDelta = endSamples[1] - startSamples[1];
                        recordCpuBlockWait(millis, blockDelta, waitDelta);
                    }
                    // A non-zero debugCount forces this logging even within the threshold, plus an
                    // extra record of zeros below.
                    if (millis > thresholdMillis || debugCount != 0) {
                        if (thresholdLogger.isDebugEnabled()) {
                            thresholdLogger.debug(strings[2] + millis + strings[1] + thresholdMillis);
                        }
                        if (!warned) {
                            thresholdLogger.warn(strings[2] + millis + strings[1] + thresholdMillis);
                            warned = true;
                        }
                    }
                }
                if(debugCount != 0) {
                recordCpuBlockWait(0, 0, 0);
                }
            } else {
                recordCpuBlockWait(0, 0, 0);
            }
        }
        flushNetworkBytesRead();
        flushNetworkBytesWritten();
        flushDiskBytesRead();
        flushDiskBytesWritten();
    }

    /**
     * Installs a RangeRecorder on the clock around a fresh two-element array and returns that
     * array. The values read later are whatever that listener writes into it.
     */
    private long[] takeSample() {
        final long[] sample = new long[2];
        clock.setListener(new RangeRecorder(sample));
        return sample;
    }

    public long getElapsed() {
        return elapsedNanos;
    }

    /**
     * Byte counts accumulate as int sums until reportThreshold flushes them.
     */
    public void addNetworkBytesRead(int networkBytes) {
        networkBytesRead += networkBytes;
    }

    public void addNetworkBytesWritten(int networkBytes) {
        networkBytesWritten += networkBytes;
    }

    public void addDiskBytesRead(int diskSize) {
        diskBytesRead += diskSize;
    }

    public void addDiskBytesWritten(int diskSize) {
        diskBytesWritten += diskSize;
    }

    public int getCount() {
        return count;
    }

    public void addCount(int c) {
        count += c;
    }

    /**
     * Only a positive total is reported; a zero or negative total records nothing.
     */
    private void flushNetworkBytesRead() {
        if (networkBytesRead > 0) {
            recordCounter(BTPerformanceCounterType.NETWORK_BYTES_READ, networkBytesRead);
        }
    }

    private void flushNetworkBytesWritten() {
        if (networkBytesWritten > 0) {
            recordCounter(BTPerformanceCounterType.NETWORK_BYTES_WRITTEN, networkBytesWritten);
        }
    }

    private void flushDiskBytesRead() {
        if (diskBytesRead > 0) {
            recordCounter(BTPerformanceCounterType.DISK_BYTES_READ, diskBytesRead);
        }
    }

    private void flushDiskBytesWritten() {
        if (diskBytesWritten > 0) {
            recordCounter(BTPerformanceCounterType.DISK_BYTES_WRITTEN, diskBytesWritten);
        }
    }

    /**
     * Nothing is recorded without a monitor. The aggregate is obtained for the owner, counter type
     * and call chain, then recorded through recordFlag with the total.
     */
    private void recordCounter(BTPerformanceCounterType type, int value) {
        if (monitor != null) {
            final MetricAggregate metricAggregate =
                    MetricAggregate.obtain(TransactionMonitorService8.getMetricOwner(), type, callChainEntries);
            MetricReporter.recordFlag(monitor, metricAggregate, value);
        }
    }

    /**
     * Records the three values as sums against aggregates for the same owner and call chain, and
     * does nothing when monitor is null.
     */
    private void recordCpuBlockWait(long cpu, long block, long wait) {
        if (monitor != null) {
            final long keyValue = TransactionMonitorService8.getMetricOwner();

            // AVERAGE_CPU_USED
            MetricAggregate metricAggregate =
                    MetricAggregate.obtain(keyValue, BTPerformanceCounterType.AVERAGE_CPU_USED, callChainEntries);
            MetricReporter.recordSum(monitor, metricAggregate, agentServices, cpu);

            // AVERAGE_BLOCK_TIME
            metricAggregate =
                    MetricAggregate.obtain(keyValue, BTPerformanceCounterType.AVERAGE_BLOCK_TIME, callChainEntries);
            MetricReporter.recordSum(monitor, metricAggregate, agentServices, block);

            // AVERAGE_WAIT_TIME
            metricAggregate =
                    MetricAggregate.obtain(keyValue, BTPerformanceCounterType.AVERAGE_WAIT_TIME, callChainEntries);
            MetricReporter.recordSum(monitor, metricAggregate, agentServices, wait);
        }
    }

    static {
        final String[] a = new String[5];
        stringTag = decodeString(decodeChars(""));
        loggerName = decodeString(decodeChars(""));
        a[0] = decodeString(decodeChars(""));
        a[1] = decodeString(decodeChars(""));
        a[2] = decodeString(decodeChars(""));
        a[3] = decodeString(decodeChars(""));
        a[4] = decodeString(decodeChars(""));
        strings = a;

        thresholdLogger = Logger.getLogger(loggerName);
        timingLogger = Logger.getLogger(decodeString(decodeChars("")));
    }

    /**
     * A single-character input has that character XORed with 0xe before decodeString runs; longer
     * inputs pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0xe;
        return a;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5 (0→92, 1→63, 2→110,
     * 3→111, 4→14), then interns the result.
     */
    private static String decodeString(char[] a) {
        for (int i = 0, l; (l = a.length) > i; i++) {
            a[i] ^= i % 5 == 3 ? 111 : i % 5 == 0 ? 92 : i % 5 == 1 ? 63 : i % 5 == 2 ? 110 : 14;
        }
        return new String(a).intern();
    }
}
