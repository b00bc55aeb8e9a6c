/*
 * Samples JVM memory and garbage-collection figures through the platform MXBeans and feeds them
 * into metric accumulators. The constructor first checks for an incompatible JVM setup. If it
 * finds none, it creates the heap, non-heap and GC metric groups, picks young and old collectors
 * by name and registers memory pools. After that, collect() is called repeatedly and runs the
 * heap, non-heap, GC and pool samplers in that order. Each sampler has its own disabled flag, set
 * on failure, so a failing source stops only its own metrics. applyConfig can add collector names
 * later, and the instance also answers memory queries for the boot-class retransformer it
 * registers with.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.AgentComponent;
import com.fenvetra.ee.agent.appagent.ABootClassRetransformer;
import com.fenvetra.ee.agent.appagent.kernel.RetryingTask;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one accumulator per reported figure. The accumulators stay null when the JVM check
 * disables collection, so every sampler tests its disabled flag before touching them.
 */
public class MemoryMetricsReporter extends ClassResolver
        implements AgentComponent, MemoryUsageSource {
    private static final Logger log;
    /**
     * Divisor for converting bytes to megabytes. Integer division truncates, so 14513656 bytes
     * becomes 13, since 13.84 is rounded down.
     */
    private static final int BYTES_PER_MB = 1024 * 1024;
    private final MetricService metricContext;
    private MetricAccumulator heapUsed;
    private MetricAccumulator heapCommitted;
    private MetricAccumulator heapMax;
    private MetricAccumulator nonHeapUsed;
    private MetricAccumulator nonHeapCommitted;
    private MetricAccumulator nonHeapMax;
    private MetricAccumulator gcTime;
    private MetricAccumulator youngGcCount;
    private MetricAccumulator youngGcTime;
    private MetricAccumulator oldGcCount;
    private MetricAccumulator oldGcTime;
    /**
     * Set by initMemoryPools. It stays null when the JVM check disables collection, and
     * getBootMemoryUsage relies on that to return null.
     */
    MemoryMXBean memoryBean = null;
    private GarbageCollectorMXBean youngGc;
    private GarbageCollectorMXBean oldGc;
    private MetricAttributes metricsGroup;
    /**
     * These sets are static and shared by every instance. The static block seeds them,
     * initCollectors adds names from the config, and the shown code never clears them.
     */
    private static final Set<String> youngCollectorNames, oldCollectorNames;
    private MetricAccumulator heapUsedPercent;
    private MetricAccumulator nonHeapUsedPercent;
    private boolean heapDisabled;
    private boolean nonHeapDisabled;
    private boolean poolsDisabled;
    private boolean gcDisabled;
    /**
     * Holds the same map object the caller passed in, so applyConfig's putAll also changes the
     * caller's map.
     */
    private Map<String, String> config = null;
    /**
     * Receives the chosen young and old collector beans and supplies the counts returned by
     * getInitialBootMemory and getUsedBootMemory.
     */
    GarbageCollectionMonitor statsSource;
    private String applicationName;
    /**
     * Pool names for which registerPool asks AgentFlags to watch the pool. The array is built from
     * strings, which the static block fills before any instance exists.
     */
    private final String[] monitoredPoolNames = new String[]{
            strings[10], strings[8],
            strings[9]};
    private final AgentRuntime eventSink;
    private static final String vmMarker, versionPrefix, sentinelName, fallbackName, argMarker;
    List<MemoryPoolMXBean> memoryPools = null;

    /**
     * Order matters here. The config is stored before detectIncompatibleJvm runs, and metricsGroup
     * is created before initCollectors, which builds the GC metrics under it.
     */
    public MemoryMetricsReporter(MetricService metricContext,
                                 MetricAttributes parent,
                                  Map<String, String> config,
                                 GarbageCollectionMonitor gcSource,
                                 AgentRuntime runtime) {
        // Snapshot of AgentFlags.flowCounter at entry. A nonzero value disables all four samplers
        // after setup, and the value is written back incremented at the end when
        // BciEngineState.enabled is set.
        int i = AgentFlags.flowCounter;


        this.metricContext = metricContext;
        this.config = config;
        this.statsSource = gcSource;
        this.eventSink = runtime;
        // Registers this object as the memory usage provider before any metric exists, so queries
        // can arrive while fields are still null.
        ABootClassRetransformer.registerMemoryUsageProvider(this);

        // The application name comes from config key strings[6] and is trimmed. A missing or empty
        // value falls back to fallbackName.
        this.applicationName = config.get(strings[6]);
        if (this.applicationName != null) {
            this.applicationName = this.applicationName.trim();
        }
        if (StringUtils.isEmpty(applicationName)) {
            this.applicationName = fallbackName;
        }
        // An incompatible setup turns off every sampler and skips metric creation, leaving the
        // accumulators, memoryBean and memoryPools null.
        if (detectIncompatibleJvm()) {
            gcDisabled = poolsDisabled = nonHeapDisabled = heapDisabled = true;
        } else {
            MetricAttributes heapGroup = parent.newChild();
            MetricAttributes nonHeapGroup = parent.newChild();
            this.metricsGroup = parent.newChild();

            // The two groups differ only in the value given for attribute strings[3], so the same
            // metric names (strings[7], strings[1], strings[4], strings[12]) resolve to separate
            // metrics.
            heapGroup.addAttribute(strings[3], strings[5]);
            nonHeapGroup.addAttribute(strings[3], strings[2]);

            heapUsed = MetricLookup.fetchMetric(heapGroup, strings[7], metricContext);
            heapUsedPercent = MetricLookup.fetchMetric(heapGroup, strings[1], metricContext);
            heapCommitted = MetricLookup.fetchMetric(heapGroup, strings[4], metricContext);
            heapMax = MetricLookup.fetchMetric(heapGroup, strings[12], metricContext);
            nonHeapUsed = MetricLookup.fetchMetric(nonHeapGroup, strings[7], metricContext);
            nonHeapUsedPercent = MetricLookup.fetchMetric(nonHeapGroup, strings[1], metricContext);
            nonHeapCommitted = MetricLookup.fetchMetric(nonHeapGroup, strings[4], metricContext);
            nonHeapMax = MetricLookup.fetchMetric(nonHeapGroup, strings[12], metricContext);

            metricsGroup.addPathSegment(strings[11]);

            initCollectors();
            initMemoryPools();

            // A nonzero flowCounter snapshot disables sampling even though the metrics were
            // already created.
            if (i != 0) {
                gcDisabled = poolsDisabled = nonHeapDisabled = heapDisabled = true;
            }
        }
        if (BciEngineState.enabled) {
            i++;
            AgentFlags.flowCounter = i;
        }
    }

    /**
     * Merges the new entries into the shared config and reruns initCollectors. Collectors already
     * found are kept, so new names can only fill in a young or old collector that is still
     * missing.
     */
    public void applyConfig(Map<String, String> config) {
        log.info(strings[44] + config);
        this.config.putAll(config);
        initCollectors();
    }

    /**
     * Adds the names from config keys strings[25] and strings[38] to the static sets, then looks
     * up only the collectors that are still null and hands them to statsSource. Each generation's
     * metrics are created once, guarded by its time metric being null. The shared gcTime metric
     * appears as soon as either collector exists. A failure while creating metrics is logged and
     * leaves the remaining metrics unset.
     */
    private void initCollectors() {
        youngCollectorNames.addAll(StringUtils.splitToList(config.get(strings[25])));
        oldCollectorNames.addAll(StringUtils.splitToList(config.get(strings[38])));
        if (youngGc == null) {
            youngGc = findYoungCollector();
            // statsSource receives the lookup result even when it is null.
            statsSource.setYoungGcBean(youngGc);
        }
        if (oldGc == null) {
            oldGc = findOldCollector();
            statsSource.setOldGcBean(oldGc);
        }
        try {
            if (youngGc != null && youngGcTime == null) {
                youngGcCount = MetricLookup.fetchForeverIncreasingMetric(metricsGroup, strings[37], metricContext);
                youngGcTime = MetricLookup.fetchForeverIncreasingMetric(metricsGroup, strings[40], metricContext);
                log.info(strings[33]);
            }
            if (oldGc != null && oldGcTime == null) {
                oldGcCount = MetricLookup.fetchForeverIncreasingMetric(metricsGroup, strings[39], metricContext);
                oldGcTime = MetricLookup.fetchForeverIncreasingMetric(metricsGroup, strings[35], metricContext);
                log.info(strings[36]);
            }
            if (((oldGc != null) || (youngGc != null)) && gcTime == null) {
                gcTime = MetricLookup.fetchForeverIncreasingMetric(metricsGroup, strings[41], metricContext);
                log.info(strings[34]);
            }
        } catch (Throwable t) {
            log.error(t.getMessage(), t);
        }
    }

    /**
     * Stores the memory MXBean and the pool list, logs the pool names and registers the monitored
     * pools. Any failure marks pools as disabled, so collectPools skips them. With a nonzero
     * flowCounter only the first pool is handled.
     */
    private void initMemoryPools() {
        int i = AgentFlags.flowCounter;


        memoryBean = ManagementFactory.getMemoryMXBean();
        try {
            memoryPools = ManagementFactory.getMemoryPoolMXBeans();
            List<String> poolNames = new ArrayList<String>();
            for (MemoryPoolMXBean memoryPoolMXBean : memoryPools) {
                poolNames.add(memoryPoolMXBean.getName());
                registerPool(memoryPoolMXBean);
                if (i != 0) {
                    break;
                }
            }
            log.info(strings[42] + poolNames);
        } catch (Throwable t) {
            log.error(strings[43], t);
            poolsDisabled = true;
        }
    }

    /**
     * Compares the pool's name with each monitored name and, on a match, hands the pool and
     * eventSink to AgentFlags.watchPool.
     */
    private void registerPool(MemoryPoolMXBean memoryPoolMXBean) {
        int i = AgentFlags.flowCounter;


        for (String poolName : monitoredPoolNames) {
            if (poolName.equals(memoryPoolMXBean.getName())) {
                AgentFlags.getInstance().watchPool(memoryPoolMXBean, eventSink);
                log.info(strings[0] + poolName + "");
            }
            if (i != 0) {
                break;
            }
        }
    }

    /**
     * Runs the samplers in a fixed order. Each returns at once when its flag is set, so a disabled
     * source does no work.
     */
    public void collect() {

        collectHeap();
        collectNonHeap();
        collectGc();
        collectPools();
    }

    private void collectNonHeap() {
        if (nonHeapDisabled) {
            return;
        }
        try {
            MemoryUsage usage = memoryBean.getNonHeapMemoryUsage();
            nonHeapUsed.addValue(usage.getUsed() / BYTES_PER_MB);
            nonHeapCommitted.addValue(usage.getCommitted() / BYTES_PER_MB);
            final long max = usage.getMax();
            // getMax returns -1 when the maximum is undefined, and then the max and percent
            // metrics are skipped. Example: used 14513656 of max 66650112 gives 21.78, which the
            // cast to long turns into 21.
            if (max != -1) {
                nonHeapMax.addValue(max / BYTES_PER_MB);
                nonHeapUsedPercent.addValue((long) (usage.getUsed() * 1.0 / max * 100.0));
            }
        } catch (IllegalArgumentException e) {
            // IllegalArgumentException is tolerated a limited number of times. The count is
            // compared before it is incremented, so with sequenceNumber 3 the fifth failure (count
            // 4) disables non-heap sampling. Any other Throwable disables it at once.
            if (nonHeapErrorCount++ > RuntimeFlags.sequenceNumber) {
                log.info(strings[24] + e);
                nonHeapDisabled = true;
            }
        } catch (Throwable e) {
            log.warn(strings[24], e);
            nonHeapDisabled = true;
        }
    }

    /**
     * Failure counters for IllegalArgumentException, compared with RuntimeFlags.sequenceNumber and
     * never reset.
     */
    private int nonHeapErrorCount;
    private int heapErrorCount;

    private void collectHeap() {
        if (heapDisabled) {
            return;
        }
        try {
            MemoryUsage usage = memoryBean.getHeapMemoryUsage();
            heapUsed.addValue(usage.getUsed() / BYTES_PER_MB);
            heapCommitted.addValue(usage.getCommitted() / BYTES_PER_MB);
            final long max = usage.getMax();
            // Same handling of an undefined -1 maximum as in collectNonHeap.
            if (max != -1) {
                heapMax.addValue(max / BYTES_PER_MB);
                heapUsedPercent.addValue((long) (usage.getUsed() * 1.0 / max * 100.0));
            }
        } catch (IllegalArgumentException e) {
            // Same tolerance rule as the non-heap sampler, but with its own counter.
            if (heapErrorCount++ > RuntimeFlags.sequenceNumber) {
                log.info(strings[23] + e);
                heapDisabled = true;
            }
        } catch (Throwable e) {
            log.warn(strings[23], e);
            heapDisabled = true;
        }
    }

    /**
     * Collection count and time are cumulative MXBean values, which is why they go to
     * forever-increasing metrics. gcTime is the sum of both collectors' times: young 120 and old
     * 300 give 420. Any failure disables GC sampling.
     */
    private void collectGc() {
        if (gcDisabled) {
            return;
        }
        try {
            long totalGcTime = 0;
            if (youngGc != null) {
                youngGcCount.addValue(youngGc.getCollectionCount());
                youngGcTime.addValue(youngGc.getCollectionTime());
                // getCollectionTime is read a second time here for the total, separately from the
                // value just given to the metric.
                totalGcTime = youngGc.getCollectionTime();
            }
            if (oldGc != null) {
                oldGcCount.addValue(oldGc.getCollectionCount());
                oldGcTime.addValue(oldGc.getCollectionTime());
                totalGcTime += oldGc.getCollectionTime();
            }
            if (((oldGc != null) || (youngGc != null))) {
                gcTime.addValue(totalGcTime);
            }
        } catch (Throwable e) {
            log.warn(strings[32], e);
            gcDisabled = true;
        }
    }

    /**
     * Resolves each pool's metrics on every call through a new child group that carries the pool
     * name under attribute strings[48]. Unlike the heap sampler, getMax is not checked for -1
     * here, and integer division turns -1 into 0.
     */
    private void collectPools() {
        int i = AgentFlags.flowCounter;
        if (poolsDisabled) {
            return;
        }

        for (Iterator<MemoryPoolMXBean> it = memoryPools.iterator(); it.hasNext(); ) {
            MemoryPoolMXBean memoryPool = it.next();
            try {
                MemoryUsage usage = memoryPool.getUsage();

                MetricAttributes poolGroup = metricsGroup.newChild();
                poolGroup.addAttribute(strings[48],
                        memoryPool.getName());
                MetricLookup.fetchMetric(poolGroup, strings[7], metricContext)
                        .addValue(usage.getUsed() / BYTES_PER_MB);
                MetricLookup.fetchMetric(poolGroup, strings[4], metricContext)
                        .addValue(usage.getCommitted() / BYTES_PER_MB);
                MetricLookup.fetchMetric(poolGroup, strings[12], metricContext)
                        .addValue(usage.getMax() / BYTES_PER_MB);
            } catch (IllegalArgumentException iae) {
                // Failure counts are kept per pool bean. Once the counter's increment result
                // exceeds sequenceNumber, the pool is removed from memoryPools and is not sampled
                // on later calls. Any other Throwable removes it at once.
                BatchCounter counter = poolErrorCounts.get(memoryPool);
                if (counter == null) {
                    counter = new BatchCounter(0);
                    poolErrorCounts.put(memoryPool, counter);
                }
                if (counter.increment() > RuntimeFlags.sequenceNumber) {
                    log.info(strings[50] + memoryPool.getName() + strings[49] + iae);
                    it.remove();
                }
            } catch (Throwable t) {
                log.warn(strings[50] + memoryPool.getName() + strings[49], t);
                it.remove();
            }
            // With a nonzero flowCounter only the first pool is sampled per call.
            if (i != 0) {
                break;
            }
        }
    }

    /**
     * Keyed by pool bean. Entries remain after their pool is removed from memoryPools.
     */
    private final Map<MemoryPoolMXBean, BatchCounter> poolErrorCounts = new HashMap<MemoryPoolMXBean, BatchCounter>();

    /**
     * Returns the first platform GC bean whose name is in youngCollectorNames and logs the match.
     * If none matches, it logs every bean name joined with strings[30] and returns null. An
     * exception is logged and also gives null.
     */
    private GarbageCollectorMXBean findYoungCollector() {
        int i = AgentFlags.flowCounter;
        try {
            StringBuilder sb = new StringBuilder();
            for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
                sb.append(bean.getName()).append(strings[30]);
                for (String youngCollectorName : youngCollectorNames) {
                    if (bean.getName().equals(youngCollectorName)) {
                        log.info(strings[29] + bean.getName());
                        return bean;
                    }
                    if (i != 0) {
                        break;
                    }
                }
                if (i != 0) {
                    break;
                }
            }
            log.warn(strings[31] + sb.toString() +
                    strings[28] + strings[26] + strings[25]);
        } catch (Throwable e) {
            log.warn(strings[27], e);
        }
        return null;
    }

    /**
     * Same search as findYoungCollector, but against oldCollectorNames and with its own log
     * messages.
     */
    private GarbageCollectorMXBean findOldCollector() {
        int i = AgentFlags.flowCounter;
        try {
            StringBuilder sb = new StringBuilder();
            for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
                sb.append(bean.getName()).append(strings[30]);
                for (String oldCollectorName : oldCollectorNames) {
                    if (bean.getName().equals(oldCollectorName)) {
                        log.info(strings[45] + bean.getName());
                        return bean;
                    }
                    if (i != 0) {
                        break;
                    }
                }
                if (i != 0) {
                    break;
                }
            }
            log.warn(strings[31] + sb.toString() +
                    strings[28] + strings[46] + strings[25]);
        } catch (Throwable e) {
            log.warn(strings[47], e);
        }
        return null;
    }

    private static final String[] strings;

    static {
        String[] as = new String[51];
        versionPrefix = fromScrambledChars(toScrambledChars(""));
        sentinelName = fromScrambledChars(toScrambledChars(""));
        fallbackName = fromScrambledChars(toScrambledChars(""));
        argMarker = fromScrambledChars(toScrambledChars(""));
        vmMarker = fromScrambledChars(toScrambledChars(""));
        as[0] = fromScrambledChars(toScrambledChars(""));
        as[1] = fromScrambledChars(toScrambledChars(""));
        as[2] = fromScrambledChars(toScrambledChars(""));
        as[3] = fromScrambledChars(toScrambledChars(""));
        as[4] = fromScrambledChars(toScrambledChars(""));
        as[5] = fromScrambledChars(toScrambledChars(""));
        as[6] = fromScrambledChars(toScrambledChars(""));
        as[7] = fromScrambledChars(toScrambledChars(""));
        as[8] = fromScrambledChars(toScrambledChars(""));
        as[9] = fromScrambledChars(toScrambledChars(""));
        as[10] = fromScrambledChars(toScrambledChars(""));
        as[11] = fromScrambledChars(toScrambledChars(""));
        as[12] = fromScrambledChars(toScrambledChars(""));
        as[13] = fromScrambledChars(toScrambledChars(""));
        as[14] = fromScrambledChars(toScrambledChars(""));
        as[15] = fromScrambledChars(toScrambledChars(""));
        as[16] = fromScrambledChars(toScrambledChars(""));
        as[17] = fromScrambledChars(toScrambledChars(""));
        as[18] = fromScrambledChars(toScrambledChars(""));
        as[19] = fromScrambledChars(toScrambledChars(""));
        as[20] = fromScrambledChars(toScrambledChars(""));
        as[21] = fromScrambledChars(toScrambledChars(""));
        as[22] = fromScrambledChars(toScrambledChars(""));
        as[23] = fromScrambledChars(toScrambledChars(""));
        as[24] = fromScrambledChars(toScrambledChars(""));
        as[25] = fromScrambledChars(toScrambledChars(""));
        as[26] = fromScrambledChars(toScrambledChars(""));
        as[27] = fromScrambledChars(toScrambledChars(""));
        as[28] = fromScrambledChars(toScrambledChars(""));
        as[29] = fromScrambledChars(toScrambledChars(""));
        as[30] = fromScrambledChars(toScrambledChars(""));
        as[31] = fromScrambledChars(toScrambledChars(""));
        as[32] = fromScrambledChars(toScrambledChars(""));
        as[33] = fromScrambledChars(toScrambledChars(""));
        as[34] = fromScrambledChars(toScrambledChars(""));
        as[35] = fromScrambledChars(toScrambledChars(""));
        as[36] = fromScrambledChars(toScrambledChars(""));
        as[37] = fromScrambledChars(toScrambledChars(""));
        as[38] = fromScrambledChars(toScrambledChars(""));
        as[39] = fromScrambledChars(toScrambledChars(""));
        as[40] = fromScrambledChars(toScrambledChars(""));
        as[41] = fromScrambledChars(toScrambledChars(""));
        as[42] = fromScrambledChars(toScrambledChars(""));
        as[43] = fromScrambledChars(toScrambledChars(""));
        as[44] = fromScrambledChars(toScrambledChars(""));
        as[45] = fromScrambledChars(toScrambledChars(""));
        as[46] = fromScrambledChars(toScrambledChars(""));
        as[47] = fromScrambledChars(toScrambledChars(""));
        as[48] = fromScrambledChars(toScrambledChars(""));
        as[49] = fromScrambledChars(toScrambledChars(""));
        as[50] = fromScrambledChars(toScrambledChars(""));
        strings = as;


        log = Logger.getLogger(fromScrambledChars(toScrambledChars("")));
        // Default collector names are added here; initCollectors later adds the configured ones to
        // the same sets.
        youngCollectorNames = new HashSet<String>();
        oldCollectorNames = new HashSet<String>();

        youngCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        oldCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        youngCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        youngCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        youngCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        oldCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        oldCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        oldCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        youngCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        youngCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        oldCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        oldCollectorNames.add(fromScrambledChars(toScrambledChars("")));
        oldCollectorNames.add(fromScrambledChars(toScrambledChars("")));
    }

    /**
     * Prints the float form of the used percentage for 14513656 of 66650112 bytes, about 21.78,
     * without the truncation the samplers apply.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(new Long(14513656L).floatValue() / new Long(66650112L).floatValue() * 100.0F);
    }

    /**
     * Reports true only when the VM name, the version and a JVM input argument all match their
     * markers. Any exception is logged and leaves the result false.
     */
    private boolean detectIncompatibleJvm() {
        int i = AgentFlags.flowCounter;
        boolean incompatible = false;

        try {
            String version = System.getProperty(strings[20]);
            String vmName = System.getProperty(strings[13]);
            // fallbackName serves both as the application-name fallback and as the upper bound of
            // this version comparison. That comparison uses the default locale's Collator, not
            // numeric order.
            if (vmName.contains(vmMarker)
                    && version.startsWith(versionPrefix)
                    && Collator.getInstance().compare(version, fallbackName) < 0) {
                // The first argument containing argMarker marks the setup as incompatible, logs a
                // warning and reports an error event. The scan then stops, and with a nonzero
                // flowCounter it stops after the first argument either way.
                List<String> args = ManagementFactory.getRuntimeMXBean().getInputArguments();
                if (args != null) {
                    for (String arg : args) {
                        if (arg.contains(argMarker)) {
                            incompatible = true;
                            log.warn(strings[22] + version +
                                    strings[16] + vmName +
                                    strings[14] + strings[18] +
                                    strings[19] + fallbackName +
                                    strings[15]);
                            reportEvent(strings[21]);
                            if (i == 0) {
                                break;
                            }
                        }
                        if (i != 0) {
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A missing system property makes contains or startsWith throw NullPointerException.
            // It is caught here, so the method returns false and collection stays enabled.
            log.error(strings[17], e);
        }
        return incompatible;
    }

    /**
     * Wraps the message in an ERROR-severity agent event stamped with the current time and passes
     * it to RetryingTask for delivery through eventSink.
     */
    private void reportEvent(String message) {
        AgentEventData data = new AgentEventData(
                TimeUtil.getCurrentTimeMillis(),
                NotificationSeverity.ERROR,
                EventType.AGENT_EVENT,
                null,
                message);
        new RetryingTask(data, eventSink).attemptDelivery();
    }

    /**
     * Returns statsSource's young GC count, or -1 when there is no statsSource.
     */
    public long getInitialBootMemory() {
        long initialBootMemory = -1;
        if (statsSource != null) {
            initialBootMemory = statsSource.getYoungGcCount();
        }
        return initialBootMemory;
    }

    /**
     * Returns statsSource's old GC count, or -1 when there is no statsSource.
     */
    public long getUsedBootMemory() {
        long usedBootMemory = -1;
        if (statsSource != null) {
            usedBootMemory = statsSource.getOldGcCount();
        }
        return usedBootMemory;
    }

    /**
     * Heap usage from the memory bean, or null when memoryBean was never set, as happens when the
     * JVM check disables collection.
     */
    public MemoryUsage getBootMemoryUsage() {
        return memoryBean != null ? memoryBean.getHeapMemoryUsage() : null;
    }

    /**
     * Defaults to true when no AgentFlags instance exists.
     */
    public boolean isPermGenAvailableForRetransform() {
        AgentFlags agentFlags = AgentFlags.getInstance();
        return agentFlags != null ? agentFlags.isPermGenAvailable() : true;
    }

    /**
     * Converts the value to a char array. Only a one-character value is XORed with 126; longer or
     * empty values pass through unchanged. The result is always passed on to fromScrambledChars.
     */
    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 126);
        }
        return chars;
    }

    // Reverses the position-dependent XOR mask applied to stored strings.
    private static String fromScrambledChars(char[] value) {
        // Masks cycle by position modulo 5: 39, 53, 31, 55, then 126, because case 4 keeps the
        // initial value. The array is changed in place, and the result is interned so equal
        // strings share one instance.
        int len = value.length;
        for (int curChar = 0; len > curChar; ++curChar) {
            char[] curCharArr = value;
            int charIndex = curChar;
            int cc = curCharArr[charIndex];
            int mask = 126;
            switch (curChar % 5) {
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    break;
                default:
                    mask = 39;
            }
            curCharArr[charIndex] = (char) (mask ^ cc);
        }
        return new String(value).intern();
    }
}
