/*
 * Collects JMX metrics for the agent and keeps its JMX rules in step with the controller. The
 * constructor copies settings into the static RuntimeFlags, builds a JmxFetcher and a
 * JmxRuleRegistry over it, and schedules this object's run after retryCount seconds, plus a
 * CounterLogTask. run reads the MBean server metric map, gives it to the registry and creates the
 * MBeanPoller; until then collect, update and CollectionTask have no poller to use.
 * populateRequest puts the last rule update time into outgoing requests, and sends the server
 * names once after discovery. applyResponse registers or removes rules or alerts and moves
 * lastUpdateTime forward.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.JmxMetricReader;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.MBeanPoller;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricGenerator;
import com.fenvetra.ee.agent.commonservices.metricgeneration.MetricObserver;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.lite.LiteAlert;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class JmxMetricCollector implements RunnableTask, JmxService, AgentComponent, MetricObserver {
    private static final Logger logger = Logger.getLogger(xorToString(xorChars("")));

    private final int batchSize = 10;
    private JmxRuleRegistry ruleManager;
    private JmxFetcher fetcher;
    private final PendingResult scheduler;
    /**
     * Null until run succeeds; volatile because collect, update and CollectionTask read it on
     * other threads.
     */
    private volatile MBeanPoller collector = null;
    private final SliceProvider executor;
    private RunnableTask flushTask;
    private MetricService agentKernel;
    private AgentContext agentContext;

    private boolean timingEnabled = false;
    /**
     * Total milliseconds spent in collect while timing is on; exposed through getElapsedMillis.
     */
    private AtomicInteger elapsedMillis = new AtomicInteger(0);
    private PendingResult timerHandle;
    /**
     * Set by run when a new poller is installed; cleared by populateRequest after it sends the
     * server names once.
     */
    private volatile boolean rulesDirty = false;
    /**
     * -1 means no rule timestamp has been recorded yet; populateRequest turns that case into a
     * since value of -22.
     */
    private long lastUpdateTime = -1l;

    public JmxMetricCollector(SliceProvider sliceProvider, MetricService agentKernel, Map<String, String> properties, AgentContext agentContext) {
        this.flushTask = new CollectionTask(this);
        this.agentKernel = agentKernel;
        this.agentKernel.getMetricGenerator().addObserver(this);
        this.agentContext = agentContext;

        // RuntimeFlags fields are static, so the last collector built decides these values for all
        // readers; the defaults are 120, 2 and false when a key is missing or does not parse.
        RuntimeFlags.retryCount = StringUtils.toIntDefault((String) properties.get(strings[0]), 120);
        RuntimeFlags.threadLimit = StringUtils.toIntDefault((String) properties.get(strings[5]), 2);
        RuntimeFlags.gcEnabled = StringUtils.toBoolean((String) properties.get(strings[4]), false);

        this.fetcher = new JmxFetcher(agentKernel);
        this.ruleManager = new JmxRuleRegistry(this.fetcher);

        logger.info(strings[3] + RuntimeFlags.retryCount + strings[2]);
        // The handle returned here is the one stop cancels; with the default retryCount, run is
        // requested after 120 seconds.
        this.scheduler = sliceProvider.getSliceSince(this, RuntimeFlags.retryCount, AgentTimeUnit.SECONDS);
        this.timingEnabled = StringUtils.toBoolean((String) properties.get(strings[1]), false);
        // The handle is kept in timerHandle, which nothing in this class cancels.
        this.timerHandle = sliceProvider.getRollup(new CounterLogTask(this), RuntimeFlags.retryCount, 60L, AgentTimeUnit.SECONDS);
        this.executor = sliceProvider;
        // This flips BciEngineFlags.verbose rather than setting it, so the result depends on its
        // earlier value.
        if (JmxAttributeMetric.verbose) {
            BciEngineFlags.verbose = !BciEngineFlags.verbose;
        }
    }

    /**
     * With reset set, since starts at -1. Without reset, or when verbose is on, it becomes
     * lastUpdateTime, or -22 while that is still -1. Example: reset false and lastUpdateTime 500
     * gives 500; reset false and lastUpdateTime -1 gives -22; reset true with verbose off gives
     * -1.
     */
    public void populateRequest(RequestContext rc) {
        boolean reset = rc.isReset();
        if (reset) {
            rc.setSince(-1l);
        }
        if (!reset || JmxAttributeMetric.verbose) {
            if (this.lastUpdateTime == -1l) {
                rc.setSince(-22l);
                if (JmxAttributeMetric.verbose) {
                    rc.setSince(this.lastUpdateTime);
                }
            } else {
                rc.setSince(this.lastUpdateTime);
            }
        }

        // The names come from the registry's MBean server map keys, so they are sent only in the
        // first request after run installs a poller.
        if (this.rulesDirty) {
            Set names = this.ruleManager.getMbeanServers().keySet();
            rc.setRuleNames((String[]) names.toArray(new String[names.size()]));

            this.rulesDirty = false;
        }
    }

    public JmxRuleRegistry getRuleManager() {
        return this.ruleManager;
    }

    /**
     * Replaces the registry's server map only when both the registry and the new map are non-null.
     * It neither rebuilds the poller nor sets rulesDirty.
     */
    public void refreshMetrics() {
        JmxMetricReader metricReader = new JmxMetricReader(new LoggerAdapter(logger), this.agentContext.getConfiguration());
        Map metricMap = metricReader.getMetricMap();
        if ((this.ruleManager != null) && (metricMap != null)) {
            logger.info(strings[14]);

            this.ruleManager.setMbeanServers(metricMap);
        }
    }

    public void applyResponse(RequestContext rc) {
        // In the lite edition, alert removals are applied before new alerts are registered, and
        // lastUpdateTime is copied from the response as is, whatever its value.
        if (AgentManager.getInstance().isLiteEdition()) {
            String[] arrayOfString = rc.getRuleNames();
            if ((null != arrayOfString) && (arrayOfString.length > 0)) {
                this.ruleManager.removeAlerts(arrayOfString);
            }

            LiteAlert[] arrayOfLiteAlert = rc.getAlerts();
            if ((null != arrayOfLiteAlert) && (arrayOfLiteAlert.length > 0)) {
                this.ruleManager.registerAlerts(arrayOfLiteAlert);
            }

            this.lastUpdateTime = rc.getLastUpdated();
            return;
        }

        // Starts at Long.MIN_VALUE so any rule timestamp wins. If this value is still there after
        // both loops, no rules arrived and lastUpdateTime stays unchanged.
        long latestRuleUpdate = -9223372036854775808L;

        Map configMap = rc.getConfigMap();
        if (null != configMap) {
            // The JMX_CONFIG entry of the config map holds the set passed to removeRules; removals
            // run before registrations.
            Set removedConfigs = (Set) configMap.get(EntityType.JMX_CONFIG.name());
            if ((null != removedConfigs) && (removedConfigs.size() > 0)) {
                this.ruleManager.removeRules(removedConfigs);
            }
        }

        JMXMetricRule[] rules = rc.getRules();
        if ((null != rules) && (rules.length > 0)) {
            this.ruleManager.registerRules(rules);

            for (JMXMetricRule rule : rules) {
                if (rule.getLastUpdated() > latestRuleUpdate)
                    latestRuleUpdate = rule.getLastUpdated();
                // With verbose on, only the first rule's timestamp is compared.
                if (JmxAttributeMetric.verbose)
                    break;
            }
        }
        JMXMetricRule[] defaultRules = rc.getDefaultRules();
        if ((null != defaultRules) && (defaultRules.length > 0)) {
            this.ruleManager.registerRules(defaultRules);

            for (JMXMetricRule rule : defaultRules) {
                if (rule.getLastUpdated() > latestRuleUpdate)
                    latestRuleUpdate = rule.getLastUpdated();
                if (JmxAttributeMetric.verbose)
                    break;
            }
        }
        if (latestRuleUpdate != -9223372036854775808L) {
            this.lastUpdateTime = latestRuleUpdate;
        }
        long serverLastUpdated = rc.getLastUpdated();
        // A positive server timestamp overrides the rule maximum. Example: rules stamped 100 and
        // 300 with a response stamp of 0 give 300; a response stamp of 400 gives 400.
        if (serverLastUpdated > 0L) {
            this.lastUpdateTime = serverLastUpdated;
        }
        if (logger.isDebugEnabled())
            logger.debug(strings[15] + this.lastUpdateTime + strings[16] + serverLastUpdated);
    }

    /**
     * Reacts only to the MetricGenerator.CHANGE_EVENT object, compared by identity, and only once
     * a poller exists. Each such event schedules a separate CollectionTask run 10 ms later.
     */
    public void update(Observable observable, Object event) {
        if ((event == MetricGenerator.CHANGE_EVENT) && (null != this.collector)) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[13]);
            }
            this.executor.getSliceSince(this.flushTask, 10L, AgentTimeUnit.MILLISECONDS);
        }
    }

    public void configure(Map<String, String> properties) {
        // The current value is passed as the default, so a missing or unparsable key leaves timing
        // unchanged.
        this.timingEnabled = StringUtils.toBoolean((String) properties.get(strings[1]), this.timingEnabled);
    }

    public void collect() {
        // No polling happens until the config channel reports that it is initialized and that the
        // agent is enabled.
        if (!this.agentContext.getKernel().getConfigManager().getIConfigChannel().isInitializedAndAgentEnabled()) {
            return;
        }

        long tmpStartMs = 0L;
        if (this.timingEnabled) {
            tmpStartMs = System.currentTimeMillis();
        }
        if (this.collector != null) {
            this.collector.poll();
        }
        // A start time above zero marks that timing was on. The elapsed time is narrowed to int
        // before it is added.
        if (tmpStartMs > 0L)
            this.elapsedMillis.addAndGet((int) (System.currentTimeMillis() - tmpStartMs));
    }

    /**
     * Discovers MBean servers from the agent configuration. With a non-empty map it installs the
     * map and a new poller and returns. An empty map, or verbose mode, reaches the error log
     * below. Any Throwable, including one from a null map, is caught and logged.
     */
    public void run() {
        try {
            JmxMetricReader metricReader = new JmxMetricReader(new LoggerAdapter(logger), this.agentContext.getConfiguration());
            Map metricMap = metricReader.getMetricMap();
            StringBuilder message = new StringBuilder();
            Set<String> domains = metricMap.keySet();
            if (domains.size() > 0) {
                logger.info(strings[12] + metricReader.getVersion() + strings[7]);
                TransactionMonitorContext monitorContext = TransactionMonitorService8.getConstantsHolder();
                // The server version is passed on only when the transaction monitor context and
                // its configuration channel both exist.
                if ((monitorContext != null) && (monitorContext.getConfigurationChannel() != null)) {
                    monitorContext.getConfigurationChannel().setServerVersion(metricReader.getVersion());
                }

                message.append(strings[10]);
                for (String str : domains) {
                    message.append(str).append(strings[9]);

                    if (JmxAttributeMetric.verbose)
                        break;
                }
                message.append("");
                logger.info(message.toString());

                this.ruleManager.setMbeanServers(metricMap);
                // A new poller replaces any earlier one; the volatile write makes it visible to
                // the polling threads.
                this.collector = new MBeanPoller(this.fetcher, this.ruleManager);
                this.rulesDirty = true;
                logger.info(strings[8]);
                if (!JmxAttributeMetric.verbose)
                    return;
            }
            logger.error(strings[6]);
        }
        catch (Throwable t) {
            logger.error(strings[11], t);
        }
    }

    public void stop() {
        // Cancels only the handle for run that the constructor scheduled.
        this.scheduler.cancel(true);
    }

    /**
     * Static accessors that let CollectionTask reach the private state of a given instance.
     */
    static MBeanPoller getCollector(JmxMetricCollector instance) {
        return instance.collector;
    }

    static Logger getLogger() {
        return logger;
    }

    static boolean isTimingEnabled(JmxMetricCollector instance) {
        return instance.timingEnabled;
    }

    static AtomicInteger getElapsedMillis(JmxMetricCollector instance) {
        return instance.elapsedMillis;
    }

    /**
     * Only a one-character string is XORed with 0x2e before xorToString; longer strings pass
     * through unchanged.
     */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Decodes an obfuscated string.
    private static String xorToString(char[] chars) {
        int[] key = {125, 58, 46, 47, 46};
        for (int j = 0; j < chars.length; j++) {
            chars[j] ^= key[j % 5];
        }
        return new String(chars).intern();
    }

    /**
     * Built during class initialization. The entries serve as property keys in the constructor and
     * configure, and as log text elsewhere.
     */
    private static final String[] strings = {xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))};
}
