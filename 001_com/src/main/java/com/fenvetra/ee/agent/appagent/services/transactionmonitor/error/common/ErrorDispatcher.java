/*
 * Counts error events per key and reports them as metrics on a fixed schedule. The static mark
 * methods can be called from any thread; each sets a per-key flag and adds to that key's counter
 * in the shared counters map. Each instance registers every key with its diagnostics manager and
 * schedules itself to run every five seconds. A run publishes diagnostic data for keys that are
 * flagged but not yet registered, stores the returned numbers in longValues, then drains every
 * registered key's counter into the metrics collector. The maps, flags and publisher are static,
 * so all instances share them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigurationPublisher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ErrorDispatcher
        implements RunnableTask, LifecycleListener {
    private static Logger logger = Logger.getLogger(decode(prepare("")));
    public static final String ERROR_COUNT_KEY = decode(prepare(""));
    public static final String ERROR_LIMIT_KEY = decode(prepare(""));
    public static final String ERROR_RATE_KEY = decode(prepare(""));
    public static final String ERROR_CODE_KEY = decode(prepare(""));
    public static final String FIRST_ERROR_KEY = decode(prepare(""));
    public static final String EXCEPTION_KEY = decode(prepare(""));
    public static final String HTTP_ERROR_KEY = decode(prepare(""));
    public static final String RATE_KEY = decode(prepare(""));
    public static final String INDEXED_ERROR_KEY = decode(prepare(""));
    public static final String MAX_ERROR_KEY = decode(prepare(""));
    /**
     * run compares the size of longValues with this array's length to tell whether any key still
     * awaits publishing. A new key therefore needs an entry here, its own flag, a mark method and
     * its own block in run.
     */
    public static final String[] KEYS = {ERROR_COUNT_KEY, ERROR_LIMIT_KEY, ERROR_RATE_KEY, ERROR_CODE_KEY, FIRST_ERROR_KEY, EXCEPTION_KEY, HTTP_ERROR_KEY, RATE_KEY, INDEXED_ERROR_KEY, MAX_ERROR_KEY};
    /**
     * Maps each key the publisher has answered for to the Long it returned. reportMetrics walks
     * only these keys, so a key's counts are not reported until the key appears here.
     */
    static TrackedConcurrentMap<String, LongValueKey> longValues = new TrackedConcurrentMap();
    /**
     * Holds one counter per key, created on the first mark of that key. Counts raised before the
     * key is registered stay in the counter and go out with the first report after registration,
     * because only reportMetrics resets a counter.
     */
    static TrackedConcurrentMap<String, Counter> counters = new TrackedConcurrentMap();
    private IConfigurationChannel configChannel;
    /**
     * Static and replaced by every constructor call, so the most recently built instance decides
     * which channel all instances publish through.
     */
    private static ConfigurationPublisher configPublisher;
    private static volatile boolean initialized = false;
    private PendingResult registration;
    private ErrorDiagnosticsManager diagnostics;
    /**
     * Each flag turns true on the first mark of its key and nothing here clears it. run asks for
     * registration only for flagged keys, so a key that is never marked is never published.
     */
    static volatile boolean errorCountEnabled;
    static volatile boolean errorLimitEnabled;
    static volatile boolean errorCodeEnabled;
    static volatile boolean errorRateEnabled;
    static volatile boolean httpErrorEnabled;
    static volatile boolean firstErrorEnabled;
    static volatile boolean exceptionEnabled;
    static volatile boolean rateEnabled;
    static volatile boolean indexedErrorEnabled;
    static volatile boolean maxErrorEnabled;
    /**
     * Used by index: 0 when the task is scheduled, 1 for the debug timing line and 2 when a run
     * fails.
     */
    private static final String[] MESSAGES = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    /**
     * The publisher is created before scheduling, so the first run, five seconds later and every
     * five seconds after that, finds it set.
     */
    public ErrorDispatcher(IConfigurationChannel channel, ErrorDiagnosticsManager diagnosticsManager) {
        this.configChannel = channel;
        this.diagnostics = diagnosticsManager;
        for (int i = 0; i < KEYS.length; i++) {
            String str = KEYS[i];
            this.diagnostics.registerKey(str, new ErrorKey(str));
        }
        configPublisher = new ConfigurationPublisher(channel);


        this.registration = ConfigurationRegistry.getInstance().schedule(this, 5L, 5L, AgentTimeUnit.SECONDS);


        logger.info(MESSAGES[0] + this.registration);
    }

    public static TrackedConcurrentMap<String, Counter> getCounters() {
        return counters;
    }

    /**
     * Returns at once while the channel is not initialized or the agent is disabled. Any Throwable
     * is logged rather than thrown out of the task, and the finally block logs the elapsed time
     * whenever debug logging is on.
     */
    public void run() {
        long l = 0L;
        try {
            if (!this.configChannel.isInitializedAndAgentEnabled()) {
                return;
            }
            if (logger.isDebugEnabled()) {
                l = TimeUtil.getCurrentTimeMillis();
            }


            // Once every key has a value, the whole registration step is skipped. For example,
            // with three keys flagged and two already in longValues, only the third is requested.
            // The channel state is checked again because it can change after the first check.
            if ((longValues.size() != KEYS.length) && (this.configChannel.isInitializedAndAgentEnabled())) {
                ArrayList diagnosticData = new ArrayList();
                if ((!longValues.containsKey(ERROR_COUNT_KEY)) && (errorCountEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(ERROR_COUNT_KEY, ERROR_COUNT_KEY, ERROR_COUNT_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(ERROR_LIMIT_KEY)) && (errorLimitEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(ERROR_LIMIT_KEY, ERROR_LIMIT_KEY, ERROR_LIMIT_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(ERROR_RATE_KEY)) && (errorRateEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(ERROR_RATE_KEY, ERROR_RATE_KEY, ERROR_RATE_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(ERROR_CODE_KEY)) && (errorCodeEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(ERROR_CODE_KEY, ERROR_CODE_KEY, ERROR_CODE_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(FIRST_ERROR_KEY)) && (firstErrorEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(FIRST_ERROR_KEY, FIRST_ERROR_KEY, FIRST_ERROR_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(EXCEPTION_KEY)) && (exceptionEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(EXCEPTION_KEY, EXCEPTION_KEY, EXCEPTION_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(HTTP_ERROR_KEY)) && (httpErrorEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(HTTP_ERROR_KEY, HTTP_ERROR_KEY, HTTP_ERROR_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(RATE_KEY)) && (rateEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(RATE_KEY, RATE_KEY, RATE_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(INDEXED_ERROR_KEY)) && (indexedErrorEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(INDEXED_ERROR_KEY, INDEXED_ERROR_KEY, INDEXED_ERROR_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                if ((!longValues.containsKey(MAX_ERROR_KEY)) && (maxErrorEnabled)) {
                    diagnosticData.add(configPublisher.createDiagnosticData(MAX_ERROR_KEY, MAX_ERROR_KEY, MAX_ERROR_KEY, ApplicationDiagnosticDataType.ERROR));
                }
                // Nothing is published when no key is pending. A null reply stores nothing, so the
                // same keys are requested again on the next run.
                if (diagnosticData.size() > 0) {
                    Map<String, Long> counts = configPublisher.publish(diagnosticData, logger);
                    if (counts != null) {
                        Iterator<String> keys = counts.keySet().iterator();
                        while (keys.hasNext()) {
                            String str = keys.next();
                            // Each key in the reply is stored, and the same map is then handed to
                            // the diagnostics manager.
                            longValues.put(str, new LongValueKey(counts.get(str)));
                        }
                        this.diagnostics.storeCounts(counts);
                    }
                }
            }
            // Runs on every enabled run, even when nothing was published this time.
            reportMetrics();
        } catch (Throwable e) {
            logger.error(MESSAGES[2], e);
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug(MESSAGES[1] + (TimeUtil.getCurrentTimeMillis() - l));
            }
        }
    }

    /**
     * Creates the key's counter the first time it is needed, without a lock.
     */
    private static void addCount(String key, int count) {
        Counter counter = (Counter) counters.get(key);
        if (counter == null) {
            Counter newCounter = new ConcurrentInteger(0);
            // When another thread inserted a counter first, putIfAbsent returns that counter and
            // it is used instead of the new one, so neither thread's increment lands in a counter
            // the map does not hold.
            counter = (Counter) counters.putIfAbsent(key, newCounter);
            if (counter == null) {
                counter = newCounter;
            }
        }


        // The amount is added exactly as given, including zero or negative values.
        counter.addAndGet(count);
    }

    private static void addCount(String key) {
        addCount(key, 1);
    }

    /**
     * Each mark method sets its key's flag and then adds one, or the given amount, to that key's
     * counter.
     */
    public static void markErrorCount() {
        errorCountEnabled = true;
        addCount(ERROR_COUNT_KEY);
    }

    public static void markErrorLimit() {
        errorLimitEnabled = true;
        addCount(ERROR_LIMIT_KEY);
    }

    public static void markErrorRate() {
        errorRateEnabled = true;
        addCount(ERROR_RATE_KEY);
    }

    public static void markErrorCode() {
        errorCodeEnabled = true;
        addCount(ERROR_CODE_KEY);
    }

    public static void markFirstError() {
        firstErrorEnabled = true;
        addCount(FIRST_ERROR_KEY);
    }

    public static void markException() {
        exceptionEnabled = true;
        addCount(EXCEPTION_KEY);
    }

    /**
     * Adds the given amount rather than one. For example, markRate(2) followed by markRate(3)
     * leaves the counter at 5 until the next report.
     */
    public static void markRate(int count) {
        rateEnabled = true;
        addCount(RATE_KEY, count);
    }

    public static void markIndexedError(int count) {
        indexedErrorEnabled = true;
        addCount(INDEXED_ERROR_KEY, count);
    }

    public static void markMaxError(int count) {
        maxErrorEnabled = true;
        addCount(MAX_ERROR_KEY, count);
    }

    public static void markHttpError() {
        httpErrorEnabled = true;
        addCount(HTTP_ERROR_KEY);
    }

    /**
     * For each registered key, passes the stored Long and the count since the last report.
     * getAndSet(0) reads and clears the count in one call, so an increment that lands after the
     * call goes into the next report.
     */
    private void reportMetrics() {
        MetricsCollector metricsCollector = TransactionMonitorService8.getInstance().getMetricsCollector();

        IteratorAdapter<String> keys = longValues.keyIterator();
        while (keys.hasNext()) {
            String str = keys.next();

            metricsCollector.recordErrors(((LongValueKey) longValues.get(str)).getValue(), ((Counter) counters.get(str)).getAndSet(0));
        }
    }


    public void onStop() {
    }

    /**
     * Resets the shared publisher. onStop does nothing.
     */
    public void onStart() {
        configPublisher.reset();
    }

    // First step of decoding a string constant.
    private static char[] prepare(String value) {
        // Changes only a one-character input, by XOR with a fixed value, before decode applies its
        // own key. Longer inputs pass through unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        // The key for each character is picked by i % 5, so positions 0, 5 and 10 share one key
        // value. The result is interned, so equal constants share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
