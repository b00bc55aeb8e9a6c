/*
 * Records, per component key, the set of metric ids seen. The first recorded value or key
 * schedules a MetricSampler over that same map every 10 seconds. recordValue sends an event
 * through EventDispatcher when an id repeats, while registerKeys pre-creates entries marked with
 * Integer.MAX_VALUE. A lifecycle start cancels the sampler and clears the map, so the next record
 * schedules it again. registerListener passes the current keys to the BCI engine together with a
 * ClassUnloadHandler.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.collections.CollectionUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentKeySet;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

class MetricRegistry implements LifecycleListener {
	private static final Logger logger =
			Logger.getLogger(fromObfChars(toObfChars("")));
    /**
     * Seconds, used as both the initial delay and the repeat period.
     */
    private static final int REPORT_PERIOD = 10;
    /**
     * Metric ids per component
     */
    private TrackedConcurrentMap<String, ConcurrentKeySet<Integer>> counters =
            new TrackedConcurrentMap<String, ConcurrentKeySet<Integer>>();
    /**
     * Lifecycle flag
     */
    private volatile boolean scheduled = false;
    /**
     * Future for an asynchronous task
     */
    private PendingResult scheduledTask;
    private EventDispatcher dispatcher;
    private static final String[] messages =
			{fromObfChars(toObfChars("")),
					fromObfChars(toObfChars("")),
					fromObfChars(toObfChars("")),
					fromObfChars(toObfChars("")),
					fromObfChars(toObfChars("")),
					fromObfChars(toObfChars(""))
			};

    {
        dispatcher = new EventDispatcher();
    }

    PendingResult getScheduledTask() {
        return scheduledTask;
    }

    public TrackedConcurrentMap<String, ConcurrentKeySet<Integer>> getCounters() {
        return counters;
    }

    void recordValue(String component, String className, String methodName, int metricId) {
        if (component == null) return;
        if (logger.isDebugEnabled()) {
            logger.debug(messages[3] + component + messages[2]);
        }
        // Get and then putIfAbsent: if another thread inserts first, putIfAbsent returns that
        // thread's set and it is used, so both ids end up in one set.
        ConcurrentKeySet<Integer> metrics = counters.get(component);
        if (metrics == null) {
            ConcurrentKeySet<Integer> set = new ConcurrentKeySet<Integer>();
            metrics = counters.putIfAbsent(component, set);
            if (metrics == null) {
                metrics = set;
            }
        }

        // add returns false when the id is already present, so the event is dispatched only for a
        // repeat. For example, the first call for ("a", 7) only stores 7, and the second call
        // dispatches.
        if (!metrics.add(metricId)) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[5] + component + "" + metricId + "");
            }
            dispatcher.dispatch(component, className, methodName);
        }
        // The check and the set happen under one lock so that concurrent first calls schedule
        // once. The flag is set only after schedule returns, so if scheduling throws, the next
        // call tries again.
        synchronized (this) {
            if (!scheduled) {
                schedule();
                scheduled = true;
            }
        }
    }

    void registerKeys(String... keys) {
        boolean recoverable = AgentMonitor.recoverable;
        // Null or empty input returns before any scheduling.
        if (keys == null || keys.length == 0) {
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(messages[3] + CollectionUtils.safeToString((Object) keys) + messages[2]);
        }
        for (String componentKey : keys) {
            // Keys already in the map keep their existing sets and ids.
            if (!counters.containsKey(componentKey)) {
                ConcurrentKeySet<Integer> created = new ConcurrentKeySet<Integer>();
                ConcurrentKeySet<Integer> metrics = counters.putIfAbsent(componentKey, created);
                if (metrics == null) {
                    metrics = created;
                }
                // Integer.MAX_VALUE marks a registered key. A false result means the marker was
                // already in a set that another thread created for the same key, and this is
                // logged.
                if (!metrics.add(Integer.MAX_VALUE)) {
                    logger.info(messages[1] + componentKey + messages[0]);
                }
            }
            if (recoverable) break;
        }
        synchronized (this) {
            if (!scheduled) {
                schedule();
                scheduled = true;
            }
        }
    }

    private void schedule() {
        MetricSampler sampler =
                new MetricSampler(counters, this);
        logger.info(messages[4]);
        // The future is stored so that stop can cancel it.
        scheduledTask =
                getScheduler()
                        .getRollup(
                                sampler,
                                REPORT_PERIOD,
                                REPORT_PERIOD,
                                AgentTimeUnit.SECONDS
                        );
    }

    protected SliceProvider getScheduler() {
        return ConfigurationRegistry.getSliceProvider();
    }

    /**
     * Keys are copied to an array at call time, so keys added afterwards are not passed to the
     * engine.
     */
    protected synchronized void registerListener(TrackedConcurrentMap<String, ConcurrentKeySet<Integer>> counters)
            throws ReportingException {
        ClassUnloadHandler unloadHandler = new ClassUnloadHandler(counters, this);
        String[] itemScope = counters.keySet().toArray(new String[counters.size()]);
        TransactionMonitorService8
                .getInstance()
                .getMonitor()
                .getBciEngine()
                .instrumentClassesByName(unloadHandler, itemScope);
    }

    /**
     * Cancel scheduled task, if it was set.
     */
    public synchronized void stop() {
        if (scheduledTask != null) {
            // cancel(false) does not interrupt a sample that is already running.
            scheduledTask.cancel(false);
        }
        // Clearing the flag lets the next recordValue or registerKeys call schedule a new sampler.
        scheduled = false;
    }

    public void removeCounter(String signature) {
        counters.remove(signature);
    }

    public void onStart() {
        // Stops the sampler before clearing, so that ids from an earlier run are dropped and the
        // next record starts a fresh schedule.
        stop();
        if (counters != null) {
            counters.clear();
        }
    }

    public void onStop() {
    }


    private static char[] toObfChars(String plainText) {
        char[] chars = plainText.toCharArray();
        if (chars.length != 1) return chars;
        // Only a one-character string is changed, by XOR with a fixed key.
        chars[0] ^= 'S';
        return chars;
    }


    private static String fromObfChars(char[] chars)
    {
        for (int i = 0, count = chars.length; i < count; i++) {
            // XORs each char with a key that cycles every five positions, then interns the result.
            chars[i] ^= ((i % 5 == 0) ? '!' : (i % 5 == 1) ? '\\' : (i % 5 == 2) ? '\t' : (i % 5 == 3) ? 'g' : 'S');
        }
        return new String(chars).intern();
    }


}
