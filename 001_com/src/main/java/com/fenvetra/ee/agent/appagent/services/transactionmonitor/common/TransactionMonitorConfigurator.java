/*
 * Turns activity producer/consumer settings into interceptor rules and publishes them on two
 * InterceptorManagers. One settings file under the agent install directory feeds producerPoller,
 * and classpath resources named by the async-framework property feed consumerPoller. Each load
 * wraps registration between saveSnapshot and commit. registerConfigurations sends each entry to
 * the producer or consumer path, which picks one interceptor class from the entry's flags and
 * builds a RuleMatcher for it. Property changes update enabledAsyncFrameworks and then reload only
 * the consumer side. initialize must run before start, reloads or property changes, because both
 * managers are null until then.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.config.Subscribe;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventRecorder;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatcherFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPointManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.IdNamePair;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MatchCriteria2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPointHandler;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class TransactionMonitorConfigurator implements EventRecorder, ConfigChangeListener {

    /**
     * Assigned in the static block only after every entry of strings is ready.
     */
    private static final Logger logger;

    /**
     * Holds the rules read from configFilePath; null until initialize.
     */
    private InterceptorManager producerPoller;
    /**
     * Holds the rules read from the per-framework classpath resources; null until initialize.
     */
    private InterceptorManager consumerPoller;

    private final BciEngine agentContext;

    /**
     * Built once in the constructor as the install directory, then strings[2], then strings[1],
     * joined with the platform separator.
     */
    private final String configFilePath;

    /**
     * Framework names split by StringUtils.splitToArray; null means no framework resources are
     * loaded.
     */
    private String enabledAsyncFrameworks;
    private static final String asyncFrameworksKey;

    /**
     * Each resource path is resourcePathPrefix, then the framework name, then resourceSuffix.
     */
    private static final String resourcePathPrefix;
    private static final String resourceSuffix;
    /**
     * Shared message fragments and matcher names, indexed 0 to 19, filled in the static block.
     */
    private static final String[] strings;

    static {
        // Every constant passes through toXorChars and then xorDecode; the array is published to
        // strings only after all 20 slots are filled.
        String[] decoded = new String[20];
        asyncFrameworksKey = xorDecode(toXorChars(""));
        resourcePathPrefix = xorDecode(toXorChars(""));
        resourceSuffix = xorDecode(toXorChars(""));
        decoded[0] = xorDecode(toXorChars(""));
        decoded[1] = xorDecode(toXorChars(""));
        decoded[2] = xorDecode(toXorChars(""));
        decoded[3] = xorDecode(toXorChars(""));
        decoded[4] = xorDecode(toXorChars(""));
        decoded[5] = xorDecode(toXorChars(""));
        decoded[6] = xorDecode(toXorChars(""));
        decoded[7] = xorDecode(toXorChars(""));
        decoded[8] = xorDecode(toXorChars(""));
        decoded[9] = xorDecode(toXorChars(""));
        decoded[10] = xorDecode(toXorChars(""));
        decoded[11] = xorDecode(toXorChars(""));
        decoded[12] = xorDecode(toXorChars(""));
        decoded[13] = xorDecode(toXorChars(""));
        decoded[14] = xorDecode(toXorChars(""));
        decoded[15] = xorDecode(toXorChars(""));
        decoded[16] = xorDecode(toXorChars(""));
        decoded[17] = xorDecode(toXorChars(""));
        decoded[18] = xorDecode(toXorChars(""));
        decoded[19] = xorDecode(toXorChars(""));
        strings = decoded;
        logger = Logger.getLogger(xorDecode(toXorChars("")));
        //register the fast interceptor instances
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityProducerCorrelationInterceptor());
        // Static initialisation runs before any constructor, so every interceptor class named in a
        // binding below already has an instance bound once any configurator exists.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityProducerInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new MultiExitActivityInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityContinuationInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityConsumerInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityConsumerReadStartInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityConsumerReadInitInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityLoopEntry());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityProcessingLoopInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ActivityConsumerPojoEntryPoint());
    }

    /**
     * Uses whatever enabledAsyncFrameworks holds at call time, so if the property has not been
     * read yet the resource pass loads nothing.
     */
    private void reloadConfigs() {
        loadAllConfigs(producerPoller);
        loadResourceConfigs(consumerPoller, enabledAsyncFrameworks);
    }

    public void loadAllConfigs(InterceptorManager poller) {
        loadConfigFile(poller);
    }

    /**
     * An empty or null name list still snapshots and commits, so the manager ends with no resource
     * rules. A missing resource is logged and skipped while the other names still load. A
     * ReportingException thrown before commit is logged and reported, and commit is then not
     * reached.
     */
    public void loadResourceConfigs(InterceptorManager poller, String enabledResourceNames) {
        try {
            poller.saveSnapshot();
            logger.debug(strings[7] + enabledResourceNames);
            if (!StringUtils.isEmpty(enabledResourceNames)) {
                for (String resourceName : StringUtils.splitToArray(enabledResourceNames)) {
                    // Resources are looked up through this class's own class loader.
                    InputStream stream = getClass().getClassLoader().getResourceAsStream(resourcePathPrefix + resourceName + resourceSuffix);
                    if (stream != null) {
                        registerConfigurations(ActivityConfigParser.loadFromStream(stream, resourceName), poller);
                        logger.debug(strings[5] + resourceName);
                    } else {
                        logger.error(strings[8] + resourceName + strings[6]);
                    }
                }
            }
            poller.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, getClass().getSimpleName() + strings[4]);
        }
    }

    /**
     * Commit sits in a finally block, so it runs even when parsing or registration throws. A
     * ReportingException from either step is then logged.
     */
    private void loadConfigFile(InterceptorManager poller) {
        try {
            poller.saveSnapshot();
            try {
                registerConfigurations(ActivityConfigParser.loadFromFile(configFilePath), poller);
            } finally {
                poller.commit();
            }
        } catch (ReportingException e) {
            e.logAndReport(logger, getClass().getSimpleName() + strings[12]);
        }
    }

    /**
     * A null config or a null entry array registers nothing. Every entry shares the same naming
     * rules and global match criteria taken from config.getContext().
     */
    private void registerConfigurations(ActivityTransactionConfig config, InterceptorManager poller) {
        if (null != config) {
            ActivityProducerConsumerConfiguration[] configs = config.getProducerConsumerConfigs();
            if (null != configs) {
                for (int i = 0; i < configs.length; i++) {
                    if (configs[i].isActivityProducer()) {
                        registerProducerActivity(configs[i], config.getNamingRules(), config.getContext(), poller);
                    } else {
                        registerConsumerActivity(configs[i], config.getNamingRules(), config.getContext(), poller);
                    }
                }
            }
        }
    }

    /**
     * The checks run in a fixed order: in-process, then split exit, then exit-point definition,
     * then a counted default. An entry that sets several flags is handled only by the first one
     * that matches, and each branch returns after publishing.
     */
    private void registerProducerActivity(ActivityProducerConsumerConfiguration producerCfg, CustomActivityNamingRule[] namingRules, MatchCriteria2 global, InterceptorManager poller) {
        if (producerCfg.isInProcess()) {
            RuleMatcher matcher = createMethodMatcher(producerCfg.getInstrumentationConfig(), global);
            TransactionDefinitionConfig transactionCfg = TransactionDefinitionFactory.consumerWithRules(producerCfg, namingRules);
            InterceptorBinding2 binding = new InterceptorBinding2(matcher, ActivityProducerCorrelationInterceptor.class);
            binding.setScope(transactionCfg);
            poller.publishRule(binding);
            logger.info(strings[3] + binding);
            return;
        }
        if (producerCfg.isSplitExit()) {
            RuleMatcher matcher = createMethodMatcher(producerCfg.getInstrumentationConfig(), global);
            TransactionDefinitionConfig transactionCfg = TransactionDefinitionFactory.producer(producerCfg);
            InterceptorBinding2 binding = new InterceptorBinding2(matcher, MultiExitActivityInterceptor.class);
            binding.setScope(transactionCfg);
            poller.publishRule(binding);
            logger.info(strings[3] + binding);
            return;
        }
        // This branch adds two rules. The first is a BootCounter for CustomExitPointHandler, added
        // with addRule and scoped by the definition's id and type. The second is a published
        // ActivityProducerInterceptor binding.
        if (producerCfg.getExitPointDefinition() != null) {
            //register exit call
            CustomExitPointDefinition activityDef = producerCfg.getExitPointDefinition();
            CustomExitPointManager.registerDefinition(activityDef);
            IdNamePair idNamePair = new IdNamePair(activityDef.getId(), activityDef.getType());
            BootCounter boot = BootCounter.create(producerCfg.getInstrumentationConfig(), CustomExitPointHandler.class.getName());
            boot.setScope(idNamePair);
            poller.addRule(boot);
            logger.info(strings[18] + boot);
            //register activity call
            TransactionDefinitionConfig transactionCfg = TransactionDefinitionFactory.producerWithRules(producerCfg, namingRules);
            POJOMethodDefinition methodDef = producerCfg.getInstrumentationConfig();
            transactionCfg.setPrimaryStrategy(producerCfg.getInstrumentationPointValidatorConfig());
            // getCorrelationConfiguration() is dereferenced without a null check, so it must be
            // non-null here. When it carries its own method definition, that method and its
            // validator replace the producer's.
            if (null != producerCfg.getCorrelationConfiguration().getInstrumentationConfig()) {
                methodDef = producerCfg.getCorrelationConfiguration().getInstrumentationConfig();
                transactionCfg.setPrimaryStrategy(producerCfg.getCorrelationConfiguration().getInstrumentationPointValidatorConfig());
            }
            RuleMatcher matcher = createMethodMatcher(methodDef, global);
            InterceptorBinding2 binding = new InterceptorBinding2(matcher, ActivityProducerInterceptor.class);
            binding.setScope(transactionCfg);
            poller.publishRule(binding);
            logger.info(strings[3] + binding);
            return;
        }
        // The fallback for a producer with none of the flags above.
        TransactionDefinitionConfig transactionCfg = TransactionDefinitionFactory.countedWithRules(producerCfg, namingRules);
        RuleMatcher matcher = createMethodMatcher(producerCfg.getInstrumentationConfig(), global);
        InterceptorBinding2 binding = new InterceptorBinding2(matcher, ActivityProducerInterceptor.class);
        binding.setScope(transactionCfg);
        poller.publishRule(binding);
        logger.info(strings[3] + binding);
    }

    /**
     * Checked in order: processed in loop, in-process, demarcator, POJO entry, then the default.
     * The first match publishes its rules and returns.
     */
    private void registerConsumerActivity(ActivityProducerConsumerConfiguration consumerCfg, CustomActivityNamingRule[] namingRules, MatchCriteria2 global, InterceptorManager poller) {
        if (consumerCfg.isActivityProcessedInLoop()) {
            TransactionDefinitionConfig transactionCfg = TransactionDefinitionFactory.minimalWithRules(consumerCfg, namingRules);
            RuleMatcher matcher2 = createMethodMatcher(consumerCfg.getInstrumentationConfig(), global);
            InterceptorBinding2 binding2 = new InterceptorBinding2(matcher2, ActivityProcessingLoopInterceptor.class);
            binding2.setScope(transactionCfg);
            poller.publishRule(binding2);
            logger.info(strings[3] + binding2);
            return;
        }
        if (consumerCfg.isInProcess()) {
            TransactionDefinitionConfig transactionCfg2 = TransactionDefinitionFactory.consumerIdentifying(consumerCfg, namingRules);
            RuleMatcher matcher2 = createMethodMatcher(consumerCfg.getInstrumentationConfig(), global);
            InterceptorBinding2 binding2 = new InterceptorBinding2(matcher2, ActivityContinuationInterceptor.class);
            binding2.setScope(transactionCfg2);
            poller.publishRule(binding2);
            logger.info(strings[3] + binding2);
            return;
        }
        // Publishes two rules: a read-start interceptor on the main method and a read-init
        // interceptor on the correlation method, each with its own transaction definition.
        if (consumerCfg.isActivityDemarcator()) {
            TransactionDefinitionConfig transactionCfg3 = TransactionDefinitionFactory.excludedWithRules(consumerCfg, namingRules);
            RuleMatcher matcher3 = createMethodMatcher(consumerCfg.getInstrumentationConfig(), global);
            InterceptorBinding2 binding3 = new InterceptorBinding2(matcher3, ActivityConsumerReadStartInterceptor.class);
            binding3.setScope(transactionCfg3);
            poller.publishRule(binding3);
            logger.info(strings[3] + binding3);
            //add correlation call
            TransactionDefinitionConfig transactionCfg4 = TransactionDefinitionFactory.gathererWithRules(consumerCfg, namingRules);
            // The correlation configuration is required to be non-null in this branch.
            RuleMatcher matcher4 = createMethodMatcher(consumerCfg.getCorrelationConfiguration().getInstrumentationConfig(), global);
            InterceptorBinding2 binding4 = new InterceptorBinding2(matcher4, ActivityConsumerReadInitInterceptor.class);
            binding4.setScope(transactionCfg4);
            poller.publishRule(binding4);
            logger.info(strings[3] + binding4);
            return;
        }
        if (consumerCfg.isPojoEntry()) {
            //adding entry call
            TransactionDefinitionConfig transactionCfg5 = new TransactionDefinitionConfig();
            RuleMatcher matcher5 = createMethodMatcher(consumerCfg.getInstrumentationConfig(), global);
            InterceptorBinding2 binding5 = new InterceptorBinding2(matcher5, ActivityConsumerPojoEntryPoint.class);
            binding5.setScope(transactionCfg5);
            poller.publishRule(binding5);
            logger.info(strings[3] + binding5);
            //adding correlation call
            TransactionDefinitionConfig transactionCfg6 = TransactionDefinitionFactory.chained(transactionCfg5, consumerCfg, namingRules);
            RuleMatcher matcher6 = createMethodMatcher(consumerCfg.getCorrelationConfiguration().getInstrumentationConfig(), global);
            InterceptorBinding2 binding6 = new InterceptorBinding2(matcher6, ActivityConsumerInterceptor.class);
            binding6.setScope(transactionCfg6);
            poller.publishRule(binding6);
            logger.info(strings[3] + binding6);
            return;
        }
        TransactionDefinitionConfig transactionCfg7 = TransactionDefinitionFactory.identifyingWithRules(consumerCfg, namingRules);
        RuleMatcher matcher7 = createMethodMatcher(consumerCfg.getInstrumentationConfig(), global);
        InterceptorBinding2 binding7 = new InterceptorBinding2(matcher7, ActivityConsumerInterceptor.class);
        binding7.setScope(transactionCfg7);
        poller.publishRule(binding7);
        logger.info(strings[3] + binding7);
    }

    /**
     * A method name equal to strings[14] is replaced by strings[13] before matching. A null from
     * MatcherFactory is returned unchanged with no rules added. Otherwise the global criteria are
     * always added, and MATCHES_CLASS definitions also get an AlwaysTrueMatcher.
     */
    private RuleMatcher createMethodMatcher(POJOMethodDefinition methodDef, MatchCriteria2 global) {
        String methodName = methodDef.getMethodName();
        if (strings[14].equals(methodName)) {
            methodName = strings[13];
        }
        // Absent parameter types become a null list, not an empty one, when passed to
        // MatcherFactory.
        List<String> parmetrs = methodDef.getMethodParameterTypes() != null ? Arrays.asList(methodDef.getMethodParameterTypes()) : null;
        RuleMatcher methodInfoMatcher = MatcherFactory.createMatch(methodDef.getMatchType(), methodDef.getClassName(), methodName, parmetrs, false, null);
        if (null != methodInfoMatcher) {
            methodInfoMatcher.addRule(global);
            if (methodDef.getMatchType() == POJOMatchType.MATCHES_CLASS) {
                methodInfoMatcher.addRule(new AlwaysTrueMatcher(this));
            }
        }
        return methodInfoMatcher;
    }

    /**
     * Neither manager is created here. The computed file path is registered for change
     * notification with this object as the listener.
     */
    public TransactionMonitorConfigurator(BciEngine agentContext, AgentRuntime agentRuntime) {
        this.agentContext = agentContext;
        this.configFilePath = agentRuntime.getKernel().getInstallDir() + File.separator + strings[2] + File.separator + strings[1];
        this.enabledAsyncFrameworks = null;
        agentRuntime.getKernel().getConfigManager().registerConfigFileChange(configFilePath, this);
    }

    /**
     * Both managers must exist before reloadConfigs, start or any reload uses them.
     */
    public void initialize() {
        producerPoller = new InterceptorManager(logger, agentContext);
        consumerPoller = new InterceptorManager(logger, agentContext);
        //load all static content
        reloadConfigs();
    }

    /**
     * Reads the framework list straight from the initial property map by key; the cast requires
     * that value to be a String or null.
     */
    public void onConfigPropertiesLoaded(ConfigData initialData, IConfigManager configMgr) {
        configMgr.registerConfigPropertyChangeListener(this);
        enabledAsyncFrameworks = (String) initialData.getProperties().get(asyncFrameworksKey);
        logger.debug(strings[19] + enabledAsyncFrameworks);
    }

    /**
     * Only snapshots and commits each manager; no settings are read here.
     */
    public void start() {
        restartProducerPoller();
        restartConsumerPoller();
    }

    /**
     * Snapshot and commit run back to back with no rule changes between them, and a failure is
     * logged rather than thrown.
     */
    private void restartProducerPoller() {
        try {
            producerPoller.saveSnapshot();
            producerPoller.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, getClass().getSimpleName() + strings[17]);
        }
    }

    private void restartConsumerPoller() {
        try {
            this.consumerPoller.saveSnapshot();
            this.consumerPoller.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, getClass().getSimpleName() + strings[11]);
        }
    }

    public void onConfigReady(ConfigData initialData) {
    }

    /**
     * Example: a type, index 2 and the name "getId" give position 2, transformer type strings[9]
     * and getter list {"getId"}. With no names the type is strings[10] and no getters are set.
     */
    public static MethodInvocationDataGathererConfig createGathererConfig(String type, int index, String... methodNames) {
        MethodInvocationDataGathererConfig gatherer = new MethodInvocationDataGathererConfig();
        gatherer.setName("");
        gatherer.setGathererType(type);
        gatherer.setPosition(index);
        ObjectDataTransformer transformer = new ObjectDataTransformer();
        if (methodNames.length > 0) {
            transformer.setTransformerType(strings[9]);
            transformer.setObjectStateGetterMethods(methodNames);
        } else {
            transformer.setTransformerType(strings[10]);
        }
        gatherer.setObjectDataTransformer(transformer);
        return gatherer;
    }

    /**
     * The arguments are ignored; every call restarts the producer manager and reloads the settings
     * file into it.
     */
    public void recordDuration(String eventName, long startTime, long durationInMillis) {
        restartProducerPoller();
        loadAllConfigs(producerPoller);
    }

    /**
     * Restarts the producer manager without reloading the file.
     */
    public void recordEvent(String s) {
        restartProducerPoller();
    }

    /**
     * An empty new value clears the field only if it held something. A non-empty value replaces it
     * when the field was empty or differs. Example: old "a" and new "a" changes nothing, while old
     * "a" and new "" sets null. The consumer manager is then reloaded with no resources.
     */
    @Subscribe(description = "Comma-separated list of async frameworks to enable", name = "enable-async-correlation-for", defaultValue = "")
    public void setAsyncFrameworks(String newValue) {
        boolean wasChanged = false;
        if (StringUtils.isEmpty(newValue)) {
            if (!StringUtils.isEmpty(enabledAsyncFrameworks)) {
                enabledAsyncFrameworks = null;
                wasChanged = true;
            }
        } else if (StringUtils.isEmpty(enabledAsyncFrameworks) || !newValue.equals(enabledAsyncFrameworks)) {
            enabledAsyncFrameworks = newValue;
            wasChanged = true;
        }
        if (wasChanged) {
            restartConsumerPoller();
            loadResourceConfigs(consumerPoller, enabledAsyncFrameworks);
            // When AgentManager reports itself disabled, a reload task is also scheduled.
            if (!AgentManager.getInstance().isEnabled()) {
                scheduleReload();
            }
        }
    }

    private void scheduleReload() {
        logger.info(strings[0]);
        // Schedules an AggregationFlushTask for this configurator with a delay of 0 seconds.
        ConfigurationRegistry.getInstance().schedule(new AggregationFlushTask(this), 0L, AgentTimeUnit.SECONDS);
    }

    /**
     * Applies the same change test as setAsyncFrameworks, but only for asyncFrameworksKey, and
     * never schedules a reload. Other properties are only logged. propertyName must be non-null.
     */
    public void onConfigChanged(String s, String propertyName, String newPropertyValue) {
        logger.debug(strings[16] + propertyName + strings[15] + newPropertyValue);
        boolean wasChanged = false;
        if (propertyName.equals(asyncFrameworksKey)) {
            if (StringUtils.isEmpty(newPropertyValue)) {
                if (!StringUtils.isEmpty(enabledAsyncFrameworks)) {
                    enabledAsyncFrameworks = null;
                    wasChanged = true;
                }
            } else if (StringUtils.isEmpty(enabledAsyncFrameworks) || !newPropertyValue.equals(enabledAsyncFrameworks)) {
                enabledAsyncFrameworks = newPropertyValue;
                wasChanged = true;
            }
        }
        if (wasChanged) {
            restartConsumerPoller();
            loadResourceConfigs(consumerPoller, enabledAsyncFrameworks);
        }
    }

    /**
     * Static accessor that returns the engine passed to the constructor.
     */
    static BciEngine getAgentContext(TransactionMonitorConfigurator transactionMonitorConfigurator) {
        return transactionMonitorConfigurator.agentContext;
    }

    /**
     * Only single-character inputs are XORed with 93 first; longer arrays pass through unchanged.
     */
    private static char[] toXorChars(String literals) {
        char[] chars = literals.toCharArray();
        //single-character literals get an extra xor pass
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 93);
        }
        return chars;
    }

    /**
     * Each char is XORed in place with key char i modulo the key length of 5, so index 7 uses key
     * position 2. The result is interned, so equal results share one String instance.
     */
    private static String xorDecode(char[] chars) {
        String aKey = "\175\042\023\103\135";
        int keyLenght = aKey.length();
        for (int i = 0, len = chars.length; i < len; chars[i] = (char) (chars[i] ^ aKey.charAt(i % keyLenght)), i++) ;
        return new String(chars).intern();
    }
}
