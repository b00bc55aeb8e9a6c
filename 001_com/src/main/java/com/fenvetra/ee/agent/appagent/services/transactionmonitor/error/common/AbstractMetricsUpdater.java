/*
 * Periodically publishes queued diagnostic data and reports error counts to the metrics collector.
 * The constructor registers the instance as a fixed-rate task. Each run first checks that the
 * agent is initialized and enabled. When the pending counter is positive, it hands the pending
 * list to the subclass's aggregator and stores each returned value whose name has a tracker.
 * Finally every stored name reports its value together with the calls counted since the previous
 * run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.CallCountTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigurationPublisher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractMetricsUpdater  implements RunnableTask {
    private static final int INITIAL_DELAY = 5;
    private static final int PERIOD = 60;
    private IConfigurationChannel configurationChannel;
    private ErrorDiagnosticsManager consumer;
    private PendingResult registration;
    /**
     * Log text fragments, picked by index in the constructor and in run.
     */
    private static final String[] MESSAGES = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};

    protected AbstractMetricsUpdater(IConfigurationChannel configChannel, ErrorDiagnosticsManager consumer) {
        this.configurationChannel = configChannel;
        this.consumer = consumer;
        // Schedules this task to first run 5 seconds after construction and then every 60 seconds;
        // the returned handle is kept in registration and logged with the updater's name.
        this.registration = ConfigurationRegistry.getInstance().scheduleAtFixedRate(this, 5L, 60L, AgentTimeUnit.SECONDS);
        this.getLogger().info(this.getName() + MESSAGES[4] + this.registration);
    }

    protected AbstractMetricsUpdater() {
    }

    protected abstract Logger getLogger();

    protected abstract ConfigurationPublisher getAggregator();

    /**
     * Maps a name to its stored value; run fills it, and reportMetrics reads it using the same
     * names as getStatsMap.
     */
    protected abstract TrackedConcurrentMap<String, LongValueKey> getMetrics();

    protected abstract TrackedConcurrentMap<String, CallCountTracker> getStatsMap();

    /**
     * Number of names still waiting for a published value; run lowers it once per matched name and
     * skips publishing while it is zero or below.
     */
    protected abstract AtomicInteger getPendingCount();

    protected abstract String getName();

    protected abstract List<ApplicationDiagnosticData> getPendingList();

    protected void reportMetrics() {
        MetricsCollector collector = TransactionMonitorService8.getInstance().getMetricsCollector();
        IteratorAdapter it = this.getMetrics().keyIterator();
        while (it.hasNext()) {
            String name = (String)it.next();
            CallCountTracker stats = this.getStatsMap().get(name);
            if (stats == null) continue;
            // getAndSet(0) reads and clears the call counter in one atomic step, so each run
            // reports only the calls made since the previous one: a counter at 7 records 7 and
            // restarts at 0, and three more calls record 3 on the next run.
            collector.recordErrors(this.getMetrics().get(name).getValue().longValue(), stats.getTotalCounter().getAndSet(0));
        }
    }

    @Override
  public void run() {
        long startTime = 0;
        try {
            // Nothing is published or reported while the agent is uninitialized or disabled.
            if (!this.configurationChannel.isInitializedAndAgentEnabled()) {
                return;
            }
            if (this.getLogger().isDebugEnabled()) {
                // The start time is taken only when debug logging is on, because only the debug
                // line in finally uses it.
                startTime = TimeUtil.getCurrentTimeMillis();
            }
            if (this.getPendingCount().get() > 0 && this.configurationChannel.isInitializedAndAgentEnabled()) {
                List<ApplicationDiagnosticData> pendingList = this.getPendingList();
                if (pendingList.size() > 0) {
                    Map<String, Long> stats = this.getAggregator().publish(pendingList, this.getLogger());
                    if (stats != null) {
                        for (String key : stats.keySet()) {
                            // A returned name with no tracker is not stored and does not lower the
                            // pending counter, but it still reaches the consumer below.
                            if (!this.getStatsMap().containsKey(key)) continue;
                            this.getLogger().info(MESSAGES[0] + key + MESSAGES[3] + stats.get(key));
                            this.getMetrics().put(key, new LongValueKey(stats.get(key)));
                            this.getStatsMap().get(key).setDisabled(true);
                            this.getPendingCount().decrementAndGet();
                        }
                        this.consumer.storeCounts(stats);
                    }
                }
            }
            this.reportMetrics();
        }
        catch (Throwable ex) {
            // Throwable is caught so that no failure, including an Error, propagates out of run;
            // it is only logged.
            this.getLogger().error(MESSAGES[2], ex);
        }
        finally {
            if (this.getLogger().isDebugEnabled()) {
                this.getLogger().debug(MESSAGES[1] + (TimeUtil.getCurrentTimeMillis() - startTime));
            }
        }
    }

    // Reverses the XOR encoding of the message literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
