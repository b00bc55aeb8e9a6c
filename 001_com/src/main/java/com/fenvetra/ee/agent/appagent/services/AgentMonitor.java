/*
 * Static relay from instrumented code to the current ExecutionRecorder. initialize must run first:
 * it stores the event filter and installs a ThreadMonitorDelegate, the LazyClassEntry instance and
 * a DefaultExecutionRecorder. Two flags gate every report. agentRunning is turned on only by
 * setEnabled, and is turned off by shutdown, by resetState or by a filter release that is
 * accepted. reportingEnabled is turned on when ensureRecorder installs a
 * ReportingExecutionRecorder.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.util.javaspecific.ConcurrentKeySet;
import org.apache.log4j.Logger;

/**
 * Forwards execution events to the current execution recorder.
 */
public class AgentMonitor {
    private static Logger log = Logger.getLogger(
            AgentMonitor.decode(AgentMonitor.prepare("")));

    /**
     * Volatile, so that a flag changed on one thread is seen by instrumented threads without
     * locking.
     */
    protected static volatile boolean reportingEnabled = false;
    protected static volatile boolean agentRunning = false;

    /**
     * When true, a call that hits a suppressed state goes on to the normal report after recording
     * it as unreported.
     */
    public static boolean recoverable = false;

    private static final String[] strings = new String[]{
            decode(prepare("")),
            decode(prepare(""))};

    protected static volatile ThreadMonitorDelegate monitorService;
    /**
     * Starts as DisabledExecutionRecorder.INSTANCE, the same value that shutdown restores.
     */
    protected static volatile ExecutionRecorder executionRecorder = DisabledExecutionRecorder.INSTANCE;
    protected static LazyClassEntry registry;
    protected static ReportingService eventFilter;

    public static ThreadMonitorDelegate getMonitorService() {
        return monitorService;
    }

    /**
     * Stops reporting when the event filter accepts the update.
     */
    static void disableEventFiltered(int execTime, ConcurrentKeySet<Integer> keys) {
        // With no filter set by initialize, the release is skipped and agentRunning keeps its
        // value.
        if (eventFilter == null) return;
        if (eventFilter.releaseSlots(execTime, keys)) agentRunning = false;
    }

    /**
     * Stops reporting when the event filter accepts the update.
     */
    static void disableEvent(int key) {
        if (eventFilter == null) return;
        if (eventFilter.releaseSlot(key))
            agentRunning = false;
    }


    public static void reportEvent(String eventType, String clsName, int methodHash, Class clazz) {
        try {
            // Checked first, so a stopped agent does no other work, not even the suppressed-state
            // check.
            if (!agentRunning) return;

            if (ExceptionReporter.isSuppressed()) {
                // The event is recorded with false and the suppressed flag is cleared, so only
                // this call is affected. Example: running, suppressed and recoverable false give
                // one record, with false. Adding recoverable and reportingEnabled true gives two
                // records, false first and then true.
                executionRecorder.record(false, eventType, clsName, methodHash, clazz);
                ExceptionReporter.clearSuppressed();

                if (!recoverable) return;
            }

            if (reportingEnabled) executionRecorder.record(true, eventType, clsName, methodHash, clazz);
        } catch (Throwable error) {

            // Every Throwable is caught so that a reporting failure never reaches the instrumented
            // method; a failure of the logger itself is dropped too.
            try {
                log.error(strings[1], error);
            } catch (Throwable ignore) {
                // ignore
            }
        }
    }

    public static void reportExecution(MethodExecutionEnvironment eventDetails) {
        try {
            // Same gating as reportEvent, applied to a whole MethodExecutionEnvironment.
            if (!agentRunning) return;

            if (ExceptionReporter.isSuppressed()) {
                executionRecorder.record(false, eventDetails);
                ExceptionReporter.clearSuppressed();

                if (!recoverable) return;
            }

            if (reportingEnabled) executionRecorder.record(true, eventDetails);
        } catch (Throwable error) {

            try {
                log.error(strings[1], error);
            } catch (Throwable ignore) {
                // ignore
            }
        }
    }

    static void ensureRecorder() {
        // Double-checked: the outer test skips the lock once a ReportingExecutionRecorder is in
        // place, and the inner test repeats it while holding the lock.
        if (!(executionRecorder instanceof ReportingExecutionRecorder)) {
            synchronized (executionRecorder) {
                if (!(executionRecorder instanceof ReportingExecutionRecorder)) {
                    log.info(strings[0]);
                    // reportingEnabled is set before the new recorder is installed; both fields
                    // are volatile.
                    reportingEnabled = true;
                    executionRecorder = new ReportingExecutionRecorder(
                            monitorService, registry);
                }
            }
        }
    }


    public static void setExecutionRecorder(ExecutionRecorder execRecorder) {
        executionRecorder = execRecorder;
    }

    public static ExecutionRecorder getExecutionRecorder() {
        return executionRecorder;
    }


    /**
     * ensureRecorder, resetRecorder and resetState build their recorders from the monitorService
     * and registry set here.
     */
    static void initialize(ReportingService eventFilterService) {
        eventFilter = eventFilterService;
        monitorService = new ThreadMonitorDelegate();
        registry = LazyClassEntry.getInstance();
        executionRecorder = new DefaultExecutionRecorder(
                monitorService, registry);
    }

    public static void shutdown() {
        if (monitorService != null) monitorService.onStart();
        if (executionRecorder != null) executionRecorder = DisabledExecutionRecorder.INSTANCE;

        // Only agentRunning is cleared and reportingEnabled is left as it is; the cleared flag
        // alone makes both report methods return at once.
        agentRunning = false;
    }

    public static void resetRecorder() {
        // Unlike resetState, this leaves reportingEnabled and agentRunning unchanged.
        executionRecorder = new DefaultExecutionRecorder(monitorService, registry);
    }

    /**
     * Turns event reporting on or off.
     */
    public static void setEnabled(boolean enable) {
        agentRunning = enable;
    }

    /**
     * Reset current state.
     */
    public static void resetState() {

        if (executionRecorder != null) {
            // With a DefaultExecutionRecorder back in place and reportingEnabled false, a later
            // ensureRecorder installs a fresh ReportingExecutionRecorder.
            executionRecorder = new DefaultExecutionRecorder(monitorService, registry);
            reportingEnabled = false;
        }
        agentRunning = false;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 126;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ) {
            chars[i] ^= switch (i++ % 5) {
                case 0 -> 96;
                case 1 -> 3;
                case 2 -> 57;
                case 3 -> 19;
                default -> 126;
            };
        }
        return new String(chars).intern();
    }
}
