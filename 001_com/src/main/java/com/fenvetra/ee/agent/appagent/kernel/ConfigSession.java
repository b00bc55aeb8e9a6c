/*
 * Collects metric values into aggregators kept per MetricDefinition, and also serves as the
 * MetricAggregatorRegistry that the MetricGenerator reads. The add, update and report methods each
 * pick a fixed aggregation and rollup for a path and feed the matching aggregator. Once start has
 * run, one fixed-rate task asks the generator to roll up the window that just closed, and a second
 * task runs the event queue, which passes results to AppAgentMetricSender. stop cancels both tasks
 * and stops the sender, and enable and disable toggle the generator.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricEventQueue;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricGenerator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.AdvancedAverageAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.AverageAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.ForeverIncreasingAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.ObservationAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.SumAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.percentiles.PercentileAggregator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorRegistry;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricDefinition;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricRegistrationException;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent's metric service: keeps one aggregator per metric definition, rolls them up into a time window
 * every minute ({@link MetricGenerator}) and has {@link AppAgentMetricSender} register and upload the windows
 * to the controller of the configuration channel.
 */
public class ConfigSession implements MetricService, MetricAggregatorRegistry {
    private static final Logger logger = Logger.getLogger(ConfigSession.class.getName());
    private final AgentLogger agentLogger = new LoggerAdapter(logger);
    /**
     * Several definitions may map to the same aggregator, because getCompositeAggregation binds
     * its parts to one instance.
     */
    private final ConcurrentHashMap<MetricDefinition, MetricAggregator2> aggregations = new ConcurrentHashMap<MetricDefinition, MetricAggregator2>();
    private final AppAgentMetricSender metricSender;
    private final MetricGenerator metricGenerator;
    /**
     * The task handles are null until start runs; stop checks for that.
     */
    private volatile PendingResult generateTask;
    private volatile PendingResult sendTask;

    public ConfigSession(IConfigManager configManager, EventService eventService) {
        // The window length is narrowed to int for the sender.
        this.metricSender = new AppAgentMetricSender(configManager.getIConfigChannel(), this.agentLogger,
                (int) MetricGenerator.WINDOW_MS, ConfigSession.class.getSimpleName(), eventService);
        // The generator reads aggregators from this registry, and the queue hands the generator's
        // output to metricSender.
        this.metricGenerator = new MetricGenerator(this, new MetricEventQueue(this.metricSender, AgentType.APPLICATION_AGENT));
    }

    public void start() {
        // The sender is started before any task can hand it data.
        this.metricSender.start();
        ConfigurationRegistry scheduler = ConfigurationRegistry.getInstance();
        // The delay runs to the next window boundary so rollups line up with the wall clock: with
        // a 60000 ms window and the clock at 125000 ms, 125000 % 60000 is 5000, the delay is
        // 55000, and the first run falls at 180000.
        long sinceWindow = MetricGenerator.WINDOW_MS - TimeUtil.getCurrentTimeMillis() % MetricGenerator.WINDOW_MS;
        this.generateTask = scheduler.scheduleAtFixedRate(new RunnableTask() {
            public void run() {
                // Passes the start of the window that just closed, one window before now; at
                // 180000 that is 120000.
                ConfigSession.this.metricGenerator.generate(TimeUtil.getCurrentTimeMillis() - MetricGenerator.WINDOW_MS);
            }
        }, sinceWindow, MetricGenerator.WINDOW_MS, AgentTimeUnit.MILLISECONDS);
        // The event queue itself is the scheduled runnable, and it first runs one send interval
        // after start.
        this.sendTask = scheduler.scheduleAtFixedRate(this.metricGenerator.getMetricEventQueue(),
                this.metricSender.getSendIntervalMs(), this.metricSender.getSendIntervalMs(), AgentTimeUnit.MILLISECONDS);
    }

    public void stop() {
        for (PendingResult task : new PendingResult[]{this.generateTask, this.sendTask}) {
            // The null check lets stop run even if start never did.
            if (task != null) {
                task.cancel(false);
            }
        }
        // The sender is stopped only after both tasks are cancelled.
        this.metricSender.stop();
    }

    public void enable() {
        this.metricGenerator.enable();
    }

    public void disable() {
        this.metricGenerator.disable();
    }

    public MetricAccumulator getMetricSeries(String name, MetricAggregatorType aggregatorType, MetricTimeRollupType timeRollup,
            MetricClusterRollupType clusterRollup, MetricHoleHandlingType holeHandling) {
        // A new MetricDefinition is built on each call, so repeated calls reach the same
        // aggregator only through MetricDefinition equality in the map.
        return getAggregation(new MetricDefinition(name, aggregatorType, timeRollup, clusterRollup, holeHandling));
    }

    /**
     * This agent reports the metrics of its own node only, so the node name does not change the series.
     */
    public MetricAccumulator getMetricSeriesForNode(String name, MetricAggregatorType aggregatorType, MetricTimeRollupType timeRollup,
            MetricClusterRollupType clusterRollup, MetricHoleHandlingType holeHandling, String nodeName) {
        return getMetricSeries(name, aggregatorType, timeRollup, clusterRollup, holeHandling);
    }

    public void addValue(String metricPath, long value) {
        // The same path sent through addValue and through updateValue builds two definitions that
        // differ in every type argument.
        getMetricSeries(metricPath, MetricAggregatorType.AVERAGE, MetricTimeRollupType.AVERAGE,
                MetricClusterRollupType.INDIVIDUAL, MetricHoleHandlingType.REGULAR_COUNTER).addValue(value);
    }

    public void updateValue(String metricPath, long value) {
        getMetricSeries(metricPath, MetricAggregatorType.SUM, MetricTimeRollupType.SUM,
                MetricClusterRollupType.COLLECTIVE, MetricHoleHandlingType.RATE_COUNTER).addValue(value);
    }

    public void addRolledUpValue(String metricPath, long value, MetricAggregatorType aggregatorType,
            MetricTimeRollupType timeRollupType, MetricClusterRollupType clusterRollupType) {
        getMetricSeries(metricPath, aggregatorType, timeRollupType, clusterRollupType,
                MetricHoleHandlingType.REGULAR_COUNTER).addValue(value);
    }

    public void reportValue(String metricPath, long metricValue) {
        // OBSERVATION aggregation with CURRENT time rollup; the aggregator comes from the
        // OBSERVATION case of createAggregation.
        getMetricSeries(metricPath, MetricAggregatorType.OBSERVATION, MetricTimeRollupType.CURRENT,
                MetricClusterRollupType.COLLECTIVE, MetricHoleHandlingType.REGULAR_COUNTER).addValue(metricValue);
    }

    public MetricGenerator getMetricGenerator() {
        return this.metricGenerator;
    }

    public MetricAggregatorRegistry getMetricCollection() {
        return this;
    }

    public MetricAggregator2 getAggregation(MetricDefinition definition) {
        // A plain get comes first so the common path creates nothing. On a miss two threads may
        // each create an aggregator; putIfAbsent keeps the one stored first, and both threads
        // return it while the other is discarded.
        MetricAggregator2 aggregator = this.aggregations.get(definition);
        if (aggregator == null) {
            MetricAggregator2 created = createAggregation(definition.getAggregatorType());
            aggregator = this.aggregations.putIfAbsent(definition, created);
            if (aggregator == null) {
                aggregator = created;
            }
        }
        return aggregator;
    }

    /**
     * One aggregator whose values are reported under the definition and under each of its parts.
     */
    public MetricAggregator2 getCompositeAggregation(MetricDefinition definition, MetricDefinition[] parts) {
        // Parts that already have an aggregator keep it, since putIfAbsent never overwrites; only
        // unbound parts share the returned one.
        MetricAggregator2 aggregator = getAggregation(definition);
        for (MetricDefinition part : parts) {
            this.aggregations.putIfAbsent(part, aggregator);
        }
        return aggregator;
    }

    public MetricAggregator2 createAggregation(MetricAggregatorType type) {
        // A null type throws NullPointerException from the switch; AVERAGE and every type without
        // its own case get an AverageAggregator.
        switch (type) {
            case ADVANCED_AVERAGE:
                return new AdvancedAverageAggregator();
            case SUM:
                return new SumAggregator();
            case OBSERVATION:
                return new ObservationAggregator();
            case OBSERVATION_FOREVERINCREASING:
                return new ForeverIncreasingAggregator();
            case PERCENTILE:
                return new PercentileAggregator(this.agentLogger);
            default:
                return new AverageAggregator();
        }
    }

    public MetricAggregator2 setAggregation(MetricDefinition definition, MetricAggregator2 aggregator) {
        // Replaces unconditionally and returns the previous aggregator, or null if there was none.
        return this.aggregations.put(definition, aggregator);
    }

    public void removeAggregation(MetricDefinition definition) {
        this.aggregations.remove(definition);
    }

    /**
     * Takes the aggregator off the definitions it reports under, before it is bound to a new one.
     */
    public void addAggregation(final MetricAggregator2 aggregator) {
        // Removal through the values view writes through to the map and compares by identity, so
        // an equal but distinct aggregator stays bound.
        this.aggregations.values().removeIf(bound -> bound == aggregator);
    }

    public MetricAggregator2 requireAggregation(MetricDefinition definition) throws MetricRegistrationException {
        MetricAggregator2 aggregator = this.aggregations.get(definition);
        if (aggregator == null) {
            // Unlike getAggregation, this never creates an aggregator; the message is the
            // definition's string form.
            throw new MetricRegistrationException(String.valueOf(definition));
        }
        return aggregator;
    }

    public void clearAggregations() {
        this.aggregations.clear();
    }

    public MetricDefinition[] getMetricDefinitions() {
        // Returns a snapshot array in which composite parts appear as separate entries alongside
        // their main definition.
        return this.aggregations.keySet().toArray(new MetricDefinition[0]);
    }
}
