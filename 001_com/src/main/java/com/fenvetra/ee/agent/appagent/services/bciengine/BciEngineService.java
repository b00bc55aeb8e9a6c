/*
 * Runs the agent's bytecode-instrumentation service. When the service context is set, it builds a
 * rolling log file, a rule registry over that file, a class-instrumentation scheduler and a
 * class-file transformer. configure then reads settings and registers the transformer, and start
 * registers for live property updates and schedules periodic rescans of loaded classes. The calls
 * must come in the order setServiceContext, configure, start, because each uses objects the one
 * before it created. Incoming class transforms may run on a lazily created worker pool that is
 * capped by a counter and waited on with a timeout; setEnabled tears the pool down once active
 * transforms drain. Whenever AbstractBciInterceptor.stopOnFirst is set, most loops stop after
 * their first pass and most onConfigChanged branches fall through instead of returning.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.services.bciengine.network.TransactionMonitorBridge;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ClassInstrumentationScheduler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.NamingRulesStore;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.LogFileScanner;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.RollingLogFile;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.ManagedProvider;
import com.fenvetra.ee.util.spi.PendingResult;
import org.objectweb.asm.Type;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Implements both the engine interface and a config-change listener, so start can register this
 * same instance to receive its own property updates through onConfigChanged.
 */
public final class BciEngineService implements BciEngine, com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener {

    /**
     * Rule registry built in setServiceContext on top of cacheManager; configure feeds it service
     * config and registers it with the kernel, and getRegistry exposes it to matchesAnyRule.
     */
    private AgentContext ruleHub;

    private ClassFileTransformer transformer;
    private Instrumentation instrumentation;

    private com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData agentConfig;
    private AgentRuntime serviceContext;
    private InstrumentationBridge instrumentationManager;

    private PropertyReader propertyBag = null;

    private ClassInstrumentationScheduler transactionMonitor = null;
    /**
     * Created with the instance, but reset only initializes it, after the transaction monitor has
     * started.
     */
    private final NamingRulesStore transactionRegistry = new NamingRulesStore();

    private boolean serviceEnabled = true;
    private boolean reportingEnabled = true;

    private boolean cacheEnabled = true;
    private int cacheLimit = 5;
    /**
     * 10 * 2 * 1024 * 1024 = 20,971,520 bytes of total log space; this and the two limits below
     * reach cacheManager only in setServiceContext and when the sizes property changes.
     */
    private long maxCacheBytes = (long) 10 * 2 * 1024 * 1024;
    private long maxFileBytes = 5248000L;
    private int maxFileCount = 5;
    private RollingLogFile cacheManager = null;

    private LogFileScanner cacheWatcher;

    /**
     * Null until ensureInitialized creates the pool; volatile so acquireWorker and transform can
     * read it outside the monitor.
     */
    private volatile com.fenvetra.ee.util.spi.ManagedProvider workerProvider;
    /**
     * Converted to seconds in scheduleWorkerTimeout (2 gives 120 s); zero or less schedules no
     * timeout task.
     */
    private volatile int workerTimeoutMinutes = 2;
    /**
     * Serves both as the pool size passed to createWorkerPool and as the in-flight cap that
     * transform checks against transformCounter.
     */
    private volatile int workerLimit = 5;

    /**
     * Built from system properties by loadPropertyRules and read by isExcluded; both arrays stay
     * null until setServiceContext runs.
     */
    private StringMatch[] includeMatches;
    private StringMatch[] excludeMatches;
    private volatile boolean classLoaderCheckEnabled;
    private volatile boolean systemPropertyEnabled;
    /**
     * Null until the first isExcludedClass call builds it; after that it is never rebuilt, so
     * later property changes are not seen.
     */
    private volatile Set<String> excludedClassNames;

    /**
     * Gates acquireWorker; it is only changed inside the synchronized setEnabled, which may block
     * until in-flight transforms finish.
     */
    private volatile boolean transformEnabled;
    private volatile PendingResult timeoutTask;
    /**
     * Counts workers handed out by acquireWorker and not yet returned; it is changed only under
     * this object's monitor, and setEnabled waits for it to reach zero.
     */
    private volatile int activeTransforms;
    /**
     * Incremented before each pooled task is submitted and passed to that task; transform rejects
     * new work once it reaches workerLimit.
     */
    private final Counter transformCounter = new ConcurrentInteger();
    /**
     * How long transformWithTimeout waits for a pooled task before returning null, so the class is
     * loaded unchanged.
     */
    private volatile long transformTimeoutMillis = 5000;

    /**
     * Used as the listener owner name when start registers for property changes.
     */
    public String getName() {
        return messages[1];
    }

    /**
     * Returns true only when an include filter matched the dotted name and no exclude filter then
     * matched. With an empty include array the answer is false. When stopOnFirst is set, only the
     * first filter of each array is tried.
     */
    public boolean isExcluded(String className) {
        String normalized = ClassDescriptor.toDottedName(className);
        boolean result = false;
        for (StringMatch filter : includeMatches) {
            if (filter.matchString(normalized)) {
                result = true;
                if (!AbstractBciInterceptor.stopOnFirst) {
                    break;
                }
            }
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }

        if (result) {
            for (StringMatch filter : excludeMatches) {
                if (filter.matchString(normalized)) {
                    result = false;
                    if (!AbstractBciInterceptor.stopOnFirst) {
                        break;
                    }
                }
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }

            // Trace output is written only for names that pass both filter lists.
            if (result && log.isTraceEnabled()) {
                log.trace(messages[55] + normalized);
            }
        }
        return result;
    }

    /**
     * Must run before configure. It opens the rolling log file under the kernel's logs directory,
     * then builds the registry, scheduler and transformer that depend on it. An IOException is
     * rethrown unchecked, so a failure stops setup before any of these objects exist.
     */
    public void setServiceContext(com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext serviceContext) {
        this.serviceContext = (AgentRuntime) serviceContext;
        this.instrumentation = this.serviceContext.getInstrumentation();

        try {
            cacheManager = KernelLoader.getKernel().createKernel(
                    this.serviceContext.getKernel().getLogsDir(),
                    logsSubdirName
            );

            // Limits are applied before open so the file starts out under the configured count and
            // sizes.
            cacheManager.setMaxFileCount(maxFileCount);
            cacheManager.setMaxFileSize(maxFileBytes);
            cacheManager.setMaxTotalSize(maxCacheBytes);

            cacheManager.open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Both the rule source and the registry share the same cacheManager, which must already be
        // open.
        ruleHub = new AgentContext(new CacheRuleSource(cacheManager), cacheManager);

        // The scheduler must exist before the transformer so it can be added as the transformer's
        // listener on the next line.
        transactionMonitor = new ClassInstrumentationScheduler(instrumentation, this, transactionRegistry);

        // The transformer is only created here; configure registers it with the JVM through
        // instrumentationManager.
        transformer = new ClassTransformer(ruleHub, this);
        ((ClassTransformer) transformer).addListener(transactionMonitor);

        // The scanner reports to ruleHub and is attached to cacheManager; onConfigChanged can
        // later suspend or resume it.
        cacheWatcher = new LogFileScanner(2, 500, ruleHub);
        cacheManager.addScanner(cacheWatcher);

        // Runs last; the filters depend only on system properties, not on the agent configuration
        // read in configure.
        loadPropertyRules();
    }

    /**
     * For each system property whose key has the include prefix and whose value is not empty,
     * builds a StringMatch. A leading marker turns the entry into an exclude and is stripped. The
     * remaining value then selects ALWAYS_MATCH, CONTAINS (markers at both ends), ENDSWITH
     * (leading marker), STARTSWITH (trailing marker) or EQUALS, with the markers cut off.
     */
    private void loadPropertyRules() {
        List<StringMatch> includeFilters = new ArrayList<StringMatch>();
        List<StringMatch> excludeFilters = new ArrayList<StringMatch>();

        Properties props = new Properties();

        // Iterates over a snapshot copy, so properties set concurrently do not disturb the loop.
        props.putAll(System.getProperties());
        for (Map.Entry<Object, Object> pair : props.entrySet()) {
            String key = (String) pair.getKey();
            String val = (String) pair.getValue();
            if (key.startsWith(includePropertyPrefix)) {
                if (val.length() >= 1) {
                    boolean isInclude = true;
                    if (val.startsWith("")) {
                        isInclude = false;
                        val = val.substring(1);
                    }
                    StringMatch filter;
                    if (val.equals("")) {
                        filter = StringMatch.ALWAYS_MATCH;
                    } else if (val.length() >= 3 && val.startsWith("") && val.endsWith("")) {
                        filter = new StringMatch(
                                StringMatchType.CONTAINS,
                                val.substring(1, val.length() - 1)
                        );
                    } else if (val.startsWith("")) {
                        filter = new StringMatch(
                                StringMatchType.ENDSWITH,
                                val.substring(1)
                        );
                    } else if (val.endsWith("")) {
                        filter = new StringMatch(
                                StringMatchType.STARTSWITH,
                                val.substring(0, val.length() - 1)
                        );
                    } else {
                        filter = new StringMatch(
                                StringMatchType.EQUALS,
                                val
                        );
                    }

                    if (isInclude) {
                        includeFilters.add(filter);

                        // With stopOnFirst set, an include filter is added to the exclude list as
                        // well.
                        if (AbstractBciInterceptor.stopOnFirst) {
                            excludeFilters.add(filter);
                        }
                    } else {
                        excludeFilters.add(filter);
                    }
                }
            }
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }

        // Each array is replaced as a whole; empty lists give empty arrays, which makes isExcluded
        // return false for every name.
        includeMatches = (StringMatch[]) includeFilters.toArray(new StringMatch[includeFilters.size()]);
        excludeMatches = (StringMatch[]) excludeFilters.toArray(new StringMatch[excludeFilters.size()]);
    }

    /**
     * Requires setServiceContext first, since it uses serviceContext, instrumentation, transformer
     * and ruleHub. Each setting is read from the agent properties with the field's usual value
     * passed as the default.
     */
    public void configure(com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData agentConfig) throws ServiceConfigException {
        this.agentConfig = agentConfig;

        // The bridge exists only from here on, so isAttached, isActive and the instrument and
        // update methods need configure to have run.
        instrumentationManager = new InstrumentationBridge(serviceContext, agentConfig, instrumentation, this);

        propertyBag = new PropertyReader(agentConfig.getProperties());

        serviceEnabled = StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[27]), true);
        reportingEnabled = StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[26]), true);

        cacheEnabled = StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[17]), true);
        cacheLimit = StringUtils.toIntDefault((String) agentConfig.getProperties().get(messages[4]), 5);

        transformTimeoutMillis = StringUtils.toLongDefault((String) agentConfig.getProperties().get(messages[2]), 5000L);

        // transformEnabled starts false, so a true value here only sets the flag; the worker pool
        // is created later, in start or on the first transform.
        setEnabled(StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[18]), false));

        workerLimit = StringUtils.toIntDefault((String) agentConfig.getProperties().get(messages[7]), 5);
        workerTimeoutMinutes = StringUtils.toIntDefault((String) agentConfig.getProperties().get(messages[15]), 2);

        BaseMethodInterceptorDelegator.setUsePrivilegedAction(StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[22]), false));

        JmxSettings jmxSettings = JmxSettings.getInstance();
        // Both this line and the next write the same JMX enabled flag; the second, which defaults
        // to isEnabledByDefault, is applied last.
        jmxSettings.setEnabled(StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[5]), jmxSettings.isEnabled()));
        jmxSettings.setEnabled(StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[6]), jmxSettings.isEnabledByDefault()));

        // The transformer is added through the bridge unless this property is true; otherwise the
        // service only logs.
        if (!StringUtils.toBoolean((String) agentConfig.getProperties().get(messages[14]), false)) {

            instrumentationManager.addTransformer(transformer);
            if (AbstractBciInterceptor.stopOnFirst) {
                BciEngineState.toggled = !BciEngineState.toggled;
                log.info(messages[28]);
            }
        } else {
            log.info(messages[28]);
        }

        // Service-level configuration is applied only when the agent config carries some.
        if (agentConfig.getServiceConfigData() != null) {
            ruleHub.applyConfiguration(agentConfig.getServiceConfigData());
        }

        // The registry's debug flag is read with a default of false here; onConfigChanged later
        // updates it through setDebugEnabled.
        KernelLoader.getKernel().registerInterceptorRegistry(
                ruleHub,
                propertyBag.getBoolean(messages[21], false, logAdapter)
        );

        // Read from a system property through PropertyReader; start uses it to decide whether
        // bootstrap hooks are loaded.
        systemPropertyEnabled = StringUtils.toBoolean(
                PropertyReader.getProperty(systemPropertyKey),
                false
        );
    }

    /**
     * Initializes metrics, then registers this instance for the listed keys and the transaction
     * monitor for three others; onConfigChanged only receives keys present in these lists.
     */
    public void start() throws ServiceStartException {
        PerformanceMetrics.initialize(serviceContext, agentConfig);

        String[] configProperties = {
                messages[27], messages[26],

                messages[14], messages[21],

                messages[20], messages[8],

                messages[4], messages[17],

                messages[5], messages[6],

                messages[13], messages[22],
                messages[25], messages[18],

                messages[7], messages[15],
                messages[2]
        };

        serviceContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(
                getName(),
                configProperties,
                this
        );

        String[] classMonitorProperties = {
                messages[36],
                messages[34],
                messages[33]
        };

        serviceContext.getKernel().getConfigManager().registerConfigPropertyChangeListener(getName(),
                classMonitorProperties,
                transactionMonitor);

        // When transforms were enabled by configure, the pool is built now instead of on the first
        // transform.
        if (transformEnabled) {
            ensureInitialized();
            new ClassTransformTask();
        }

        // Bootstrap hooks load only when the system property is off and the bridge reports itself
        // not enabled.
        if (!systemPropertyEnabled) {
            if (!isAttached()) {
                loadBootstrapHooks();
                if (AbstractBciInterceptor.stopOnFirst) {
                    log.info(messages[37]);
                    log.info(messages[35]);
                }
            } else {
                log.info(messages[37]);
                if (AbstractBciInterceptor.stopOnFirst) {
                    log.info(messages[35]);
                }
            }
        } else {
            log.info(messages[35]);
        }

        // In the application agent, isActive runs every 120 seconds after an initial 300-second
        // delay, through ApiExposed.
        if (AgentManager.getInstance().isAppAgent()) {
            ConfigurationRegistry.getScheduler().scheduleAtFixedRate(
                    new ApiExposed(this),
                    300,
                    120,
                    AgentTimeUnit.SECONDS
            );
        }

        // configure flips BciEngineState.toggled only when it registers the transformer while
        // stopOnFirst is set; here that toggle flips stopOnFirst back.
        if (BciEngineState.toggled) {
            AbstractBciInterceptor.stopOnFirst = !AbstractBciInterceptor.stopOnFirst;
        }
    }

    public void allServicesStarted() {
    }

    /**
     * Reloads transaction configuration, then restarts the transaction monitor and initializes the
     * naming store. Errors from those two steps are logged and not rethrown, while a failure in
     * reload propagates.
     */
    public void reset() {
        TransactionConfigWatcher resetter = new TransactionConfigWatcher(this, agentConfig, serviceContext);

        resetter.reload();
        try {
            transactionMonitor.start(serviceContext);
            transactionRegistry.initialize(serviceContext);
        } catch (Exception e) {
            log.error(messages[32], e);
        }
    }

    public void stop() throws ServiceStopException {
        throw new UnsupportedOperationException("");
    }

    public InterceptorRegistry getRegistry() {
        return ruleHub;
    }

    public ClassFileTransformer getTransformer() {
        return transformer;
    }

    /**
     * The resource name is the slash-separated internal name from ASM plus a suffix. A bootstrap
     * class has a null class loader, and a missing resource gives a null stream; either case ends
     * in a NullPointerException.
     */
    public void retransformClass(Class<?> clazz, Instrumentation instrumentation) throws IOException, ClassNotFoundException,
            UnmodifiableClassException {
        String className = Type.getType(clazz).getInternalName();
        String resourceName = className + messages[0];

        readFully(clazz.getClassLoader().getResourceAsStream(resourceName));
    }

    /**
     * Returns false without scanning when the bridge is not enabled. Otherwise it checks every
     * loaded class that the transaction monitor does not report as instrumentable, instruments
     * those that any rule matches, and returns true. A Throwable for one class is printed and the
     * scan moves on.
     */
    public boolean isActive() {
        if (instrumentationManager.isEnabled()) {
            for (Class<?> clazz : instrumentation.getAllLoadedClasses()) {
                String name = clazz.getName();
                // isInstrumentable is given the slash-separated form, such as a/b/C for a.b.C.
                String name2 = name.replace('.', '/');
                if (!transactionMonitor.isInstrumentable(clazz, name2) || AbstractBciInterceptor.stopOnFirst) {
                    try {
                        if (matchesAnyRule(clazz)) {
                            instrumentClasses(null, new Class[]{clazz});
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Skips bindings whose type matcher is MatchAllFilter2, and those whose rule matcher is
     * MatchAllPolicy while stopOnFirst is clear, since && binds tighter than ||. A binding counts
     * when its type matcher accepts the class and a declared method meets its condition, or when
     * applyRuleToClass reports a match.
     */
    private boolean matchesAnyRule(Class clazz) {
        for (InterceptorBinding2 entry : getRegistry().getInterceptors()) {
            RuleMatcher matches = entry.getTarget2();
            if (matches.getMatcher2() instanceof MatchAllFilter2
                    || matches.getRuleMatcher2() instanceof MatchAllPolicy && !AbstractBciInterceptor.stopOnFirst) {
                continue;
            }
            // Class reference and holder are rebuilt for each binding; the holder carries the
            // isExcluded result for the class name.
            ClassRef classNode = new ClassRef(clazz.getClassLoader(), clazz.getName());
            ClassHolder classMatcher = new ClassHolder(
                    clazz,
                    isExcluded(clazz.getName())
            );

            if (matches.getMatcher2().matchesType(classNode, classMatcher)) {
                for (Method method : clazz.getDeclaredMethods()) {
                    if (matches.getCondition().matches(new MemberInfo(method))) {
                        return true;
                    }
                    if (AbstractBciInterceptor.stopOnFirst)
                        break;
                }
                if (applyRuleToClass(classNode, classMatcher, clazz, matches, entry))
                    return true;
            }
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }
        return false;
    }

    /**
     * When the method-level matcher accepts the class, each declared method meeting the condition
     * gets a class-scoped binding and a match definition from the transaction monitor, and both
     * copy the original binding's scope. Returns true if at least one method matched.
     */
    private boolean applyRuleToClass(ClassRef node, ClassHolder holder, Class clazz, RuleMatcher matcher, InterceptorBinding2 binding) {
        boolean result = false;
        if (matcher.getMatcher2().matchesMethod(node, holder)) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (matcher.getCondition().matches(new MemberInfo(method))) {
                    ClassPatternMatcher methodFilter = new ClassPatternMatcher(
                            clazz.getName(),
                            matcher.getCondition()
                    );

                    InterceptorBinding2 newEntry = new InterceptorBinding2(methodFilter, binding.getInterceptorClass());

                    BootCounter counter = transactionMonitor.buildMatchDefinition(
                            clazz.getName(),
                            method.getName(),
                            method.getParameterTypes(),
                            binding.getInterceptorClass().getName()
                    );

                    newEntry.setScope(binding.getScope());
                    counter.setScope(binding.getScope());

                    result = true;
                }

                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
        }
        return result;
    }

    /**
     * The overloads without a boot id pass null and delegate to instrumentationManager, so they
     * need configure to have run.
     */
    public boolean instrumentClasses(Class<?>... classes) throws ReportingException {
        return instrumentClasses(null, classes);
    }

    public boolean instrumentClasses(NameMatcher bootClassID, Class<?>... classes) throws ReportingException {
        return instrumentationManager.instrumentByClass(bootClassID, classes);
    }

    public boolean instrumentClassesByName(String... classNames) throws ReportingException {
        return instrumentClassesByName(null, classNames);
    }

    public boolean instrumentClassesByName(NameMatcher bootClassID, String... classNames) throws ReportingException {
        return instrumentationManager.instrumentByName(bootClassID, classNames);
    }

    public boolean updateRules(Set<InterceptorBinding2> newEntries, Set<InterceptorBinding2> oldEntries, boolean instrumentInstancePoints) throws ReportingException {
        return updateRules(null, newEntries, oldEntries, instrumentInstancePoints);
    }

    /**
     * Passes the new and old binding sets to the bridge, which applies the difference; the flag is
     * forwarded unchanged.
     */
    public boolean updateRules(NameMatcher bootId, Set<InterceptorBinding2> newEntries, Set<InterceptorBinding2> oldEntries, boolean instrumentInstancePoints) throws ReportingException {
        return instrumentationManager.instrumentWithSets(bootId, newEntries, oldEntries, instrumentInstancePoints);
    }

    /**
     * Reads 1024-byte chunks until read returns -1 at end of stream; with a non-empty buffer, read
     * never returns 0.
     */
    private byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int bytesRead = is.read(buffer);
        while (bytesRead > 0) {
            baos.write(buffer, 0, bytesRead);
            bytesRead = is.read(buffer);
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }
        return baos.toByteArray();
    }

    /**
     * Matches the key against each handled property in turn. A matching branch returns unless
     * stopOnFirst is set, in which case control falls through to the later checks.
     */
    public void onConfigChanged(String serviceChangeID, String propertyKey, String propertyValue) {
        log.info(messages[3] + propertyKey + messages[16] + propertyValue);

        if (propertyKey.equals(messages[14])) {
            boolean instrumentOnLoad = StringUtils.toBoolean(propertyValue, false);

            // Removing before adding keeps the transformer registered once, because
            // Instrumentation would otherwise hold a second copy. A true value leaves it removed,
            // and a false value re-registers it.
            if ((instrumentation != null) && (transformer != null)) {
                if (instrumentOnLoad) {
                    instrumentation.removeTransformer(transformer);
                    log.info(messages[23]);
                    if (AbstractBciInterceptor.stopOnFirst) {
                        instrumentation.removeTransformer(transformer);
                        instrumentation.addTransformer(transformer);
                        log.info(messages[12]);
                    }
                } else {
                    instrumentation.removeTransformer(transformer);
                    instrumentation.addTransformer(transformer);
                    log.info(messages[12]);
                }
            }
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[21])) {
            boolean debugEnabled = StringUtils.toBoolean(propertyValue, false);

            ruleHub.setDebugEnabled(debugEnabled);

            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[27])) {
            // The current value is passed as the default, so a value that gives no usable boolean
            // keeps the flag as it was.
            serviceEnabled = StringUtils.toBoolean(propertyValue, serviceEnabled);
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[26])) {
            reportingEnabled = StringUtils.toBoolean(propertyValue, reportingEnabled);
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[17])) {
            // Unlike the two flags above, this one falls back to true rather than to its current
            // value.
            cacheEnabled = StringUtils.toBoolean(propertyValue, true);
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[4])) {
            cacheLimit = StringUtils.toIntDefault(propertyValue, 5);
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[20])) {
            ruleHub.setRuleClasses(StringUtils.splitToList(propertyValue));
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        // Only the class names that addRuleClasses returns are instrumented immediately, by name.
        // A ReportingException is logged and reported instead of stopping the listener.
        if (propertyKey.equals(messages[13])) {
            String[] classList = ruleHub.addRuleClasses(StringUtils.splitToList(propertyValue));

            if ((classList != null) && (classList.length > 0)) {
                log.info(messages[24] + StringUtils.join(classList, messages[9]) + "");
                try {
                    instrumentClassesByName(null, classList);
                } catch (ReportingException u) {
                    u.logAndReport(log, getClass().getSimpleName() + messages[19]);
                }
            }
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[10])) {
            boolean tailFile = StringUtils.toBoolean(propertyValue, true);
            if (tailFile) {
                cacheWatcher.setSuspended(false);
            } else {
                cacheWatcher.setSuspended(true);
                if (AbstractBciInterceptor.stopOnFirst) {
                    cacheWatcher.setSuspended(false);
                }
            }
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[5])) {
            JmxSettings jmxSettings = JmxSettings.getInstance();
            jmxSettings.setEnabled(StringUtils.toBoolean(propertyValue, jmxSettings.isEnabled()));
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[6])) {
            JmxSettings jmxSettings = JmxSettings.getInstance();
            jmxSettings.setEnabled(StringUtils.toBoolean(propertyValue, jmxSettings.isEnabledByDefault()));
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[22])) {
            BaseMethodInterceptorDelegator.setUsePrivilegedAction(StringUtils.toBoolean(propertyValue, false));
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        // Parts are read as total MB, per-file MB and file count; any missing trailing part keeps
        // its old value. For the parts 30, 10 and 3, the results are 31,457,280 bytes, 10,485,760
        // bytes and 3 files. The 1024L factor makes each product a long, so large MB values do not
        // overflow int.
        if (propertyKey.equals(messages[8])) {
            try {
                String[] sizesMB = propertyValue.split("");
                if (sizesMB.length >= 1) {
                    maxCacheBytes = (Integer.parseInt(sizesMB[0].trim()) * 1024L * 1024);
                }

                if (sizesMB.length >= 2) {
                    maxFileBytes = (Integer.parseInt(sizesMB[1].trim()) * 1024L * 1024);
                }

                if (sizesMB.length >= 3) {
                    maxFileCount = Integer.parseInt(sizesMB[2].trim());
                }

                cacheManager.setMaxTotalSize(maxCacheBytes);
                cacheManager.setMaxFileSize(maxFileBytes);
                cacheManager.setMaxFileCount(maxFileCount);
                return;
            } catch (NumberFormatException e) {
                log.error(messages[11] + e.getMessage() + "");
                maxCacheBytes = 20971520L;
                maxFileCount = 5;
                maxFileBytes = 5242880L;
                if (!AbstractBciInterceptor.stopOnFirst)
                    return;
            }
        }

        if (propertyKey.equals(messages[25])) {
            boolean enableClassTracing = StringUtils.toBoolean(propertyValue, classLoaderCheckEnabled);
            classLoaderCheckEnabled = enableClassTracing;
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[18])) {
            // Turning transforms off can block this listener until every in-flight transform has
            // released its worker.
            boolean enable = StringUtils.toBoolean(propertyValue, transformEnabled);

            setEnabled(enable);
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[7])) {
            // A changed limit caps transform at once, but it sizes the pool only when
            // ensureInitialized next creates one.
            workerLimit = StringUtils.toIntDefault(propertyValue, workerLimit);
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[2])) {
            transformTimeoutMillis = StringUtils.toLongDefault(propertyValue, transformTimeoutMillis);
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        if (propertyKey.equals(messages[15])) {
            workerTimeoutMinutes = StringUtils.toIntDefault(propertyValue, workerTimeoutMinutes);
        }
    }

    /**
     * Reports the inverse of serviceEnabled; like the other getters here, it reflects configure
     * and later property changes.
     */
    public boolean isRunning() {
        return !serviceEnabled;
    }

    public boolean isSuspended() {
        return !reportingEnabled;
    }

    /**
     * Inverts a boolean property with a false default; propertyBag is null until configure runs.
     */
    public boolean isInstrumentationReady() {
        return !propertyBag.getBoolean(messages[31], false, logAdapter);
    }

    public boolean isAgentEnabled() {
        return !propertyBag.getBoolean(messages[30], false, logAdapter);
    }

    public boolean isRegistered() {
        return cacheEnabled;
    }

    public int getLoadedCount() {
        return cacheLimit;
    }

    /**
     * Fills in each map key that names a loaded class. If several loaders define the same name,
     * the last one in getAllLoadedClasses order wins. Keys with no loaded class keep their value.
     */
    public void registerClasses(Map<String, Class> classes) {
        for (Class clazz : instrumentation.getAllLoadedClasses()) {
            if (classes.containsKey(clazz.getName())) {
                classes.put(clazz.getName(), clazz);
            }
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }
    }

    public Instrumentation getInstrumentation() {
        return instrumentation;
    }

    /**
     * Collects every loaded class with exactly this dotted name, so one entry per defining loader.
     */
    public Set<Class> getClassesByName(String name) {
        Set<Class> outputClasses = new HashSet<Class>();
        for (Class clazz : instrumentation.getAllLoadedClasses()) {
            if (name.equals(clazz.getName())) {
                outputClasses.add(clazz);
            }
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }
        return outputClasses;
    }

    public RollingLogFile getErrorReporter() {
        return cacheManager;
    }

    /**
     * Both switches act on the static state of BaseMethodInterceptorDelegator, so they affect
     * every interceptor, not only this engine's.
     */
    public void hotDisable() {
        BaseMethodInterceptorDelegator.disable();
    }

    public void hotEnable() {
        BaseMethodInterceptorDelegator.enable();
    }

    public ClassInstrumentationScheduler getTransactionMonitor() {
        return transactionMonitor;
    }

    public NamingRulesStore getTransactionService() {
        return transactionRegistry;
    }

    public boolean isAttached() {
        return instrumentationManager.isEnabled();
    }

    AgentRuntime getServiceContext() {
        return serviceContext;
    }

    public boolean isTracingEnabled() {
        return classLoaderCheckEnabled;
    }

    /**
     * Returns true only for a class whose loader is not null, while the class cache exists and is
     * enabled, the loader's type is marked and the cache's flag for that loader is set. Bootstrap
     * classes always give false.
     */
    public boolean shouldInstrument(Class<?> clazz) {
        ClassLoader loader = clazz.getClassLoader();
        boolean enabled = false;
        if (loader != null) {
            BciClassCache cache = BciClassCache.getInstance();
            if ((cache != null) && cache.isEnabled()) {
                if (BciClassCache.isMarkedClass(loader.getClass())) {
                    if (cache.checkLoaderFlag(loader)) {
                        enabled = true;
                    }
                }
            }
        }

        return enabled;
    }

    /**
     * Each hook is created with its no-argument constructor and receives the config before the
     * engine. A failure is logged for that class, and the loop continues.
     */
    private void loadBootstrapHooks() {
        for (Class<?> bciHookClass : bootstrapClasses) {
            try {
                BciListener bciManager = (BciListener) bciHookClass.newInstance();
                bciManager.onConfigData(agentConfig);
                bciManager.onEngine(this);
                log.info(messages[44] + bciManager + messages[45]);
            } catch (Exception e) {
                log.error(messages[46] + bciHookClass, e);
            }
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }
    }

    public void addInterceptors(Class<?> from, List<InterceptorBinding2[]> mappings) {
        ruleHub.addInterceptors(from, mappings);
    }

    /**
     * Builds the set once from property values whose keys carry the exclude prefix, then compares
     * the name after replacing '/' with '.'; for example, a/b/C is looked up as a.b.C. Two threads
     * may both build the set on first use, and the volatile write publishes whichever finishes
     * last.
     */
    boolean isExcludedClass(String className) {
        if (excludedClassNames == null) {
            Set<String> excludeList = new HashSet<String>();
            Properties props = new Properties();
            props.putAll(PropertyReader.getProperties());
            for (Map.Entry<Object, Object> pair : props.entrySet()) {
                if (((String) pair.getKey()).startsWith(excludePropertyPrefix)) {
                    excludeList.add((String) pair.getValue());
                }
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
            excludedClassNames = excludeList;
        }
        if (excludedClassNames.size() > 0) {
            return excludedClassNames.contains(className.replace('/', '.'));
        } else {
            return false;
        }
    }

    /**
     * Called for each class the transformer handles. With a pool and transformCounter already at
     * workerLimit (for example, 5 in flight with a limit of 5), the worker is released and null is
     * returned, so the class loads unchanged. Without a pool, the transform runs on the calling
     * thread. Any Throwable is logged to both logs and yields null.
     */
    byte[] transform(ClassTransformer3 instrumenter, ClassLoader loader, String internalName, Class<?> classBeingRedefined, byte[] classFileBuffer) {
        byte[] newBytes = null;

        try {
            com.fenvetra.ee.util.spi.ManagedProvider provider = acquireWorker();
            if ((provider != null) & (transformCounter.getValue() >= workerLimit)) {
                releaseWorker(provider);

                String message = String.format(messages[47], internalName, workerLimit);
                cacheManager.logError(message);
                log.error(message);
                return null;
            }
            if (provider != null) {
                try {
                    newBytes = transformWithTimeout(instrumenter, loader, internalName, classBeingRedefined, classFileBuffer, provider);
                } finally {
                    // Released in finally so that setEnabled, which waits for activeTransforms to
                    // drain, is not blocked by a failed or timed-out transform.
                    releaseWorker(provider);
                }
            } else {
                newBytes = instrumenter.transform2(loader, internalName, classBeingRedefined, classFileBuffer);
            }
        } catch (Throwable t) {
            String message = String.format(messages[48], t, internalName);
            cacheManager.logError(message);
            log.error(message, t);
        }
        return newBytes;
    }

    /**
     * Increments transformCounter and hands a task, holding the latch and counter, to the
     * provider. It then waits up to transformTimeoutMillis for the latch; on timeout it returns
     * null and the warning shows whole seconds, 5000 ms as 5 and 1500 ms as 1. An interrupt
     * propagates to the catch in transform.
     */
    private byte[] transformWithTimeout(ClassTransformer3 instrumenter, ClassLoader loader, String internalName, Class<?> classBeingRedefined, byte[] classFileBuffer, com.fenvetra.ee.util.spi.ManagedProvider provider) throws InterruptedException {
        byte[] newBytes = null;
        CountDownLatch signal = new CountDownLatch(1);

        transformCounter.incrementAndGet();
        ClassTransformTask task = new ClassTransformTask(instrumenter,
                                        loader,
                                        internalName,
                                        classBeingRedefined,
                                        classFileBuffer,
                                        signal,
                                        log,
                                        cacheManager,
                                        transformCounter);

        if (log.isTraceEnabled()) {
            log.trace(String.format(messages[53], task));
        }

        provider.getSliceSince(task, 0, AgentTimeUnit.MILLISECONDS);
        if (signal.await(transformTimeoutMillis, TimeUnit.MILLISECONDS)) {
            newBytes = task.getTransformedBytes();

            if (log.isTraceEnabled()) {
                log.trace(String.format(messages[54], task, newBytes == null ? messages[51] : messages[52]));
            }
        } else {
            log.warn(String.format(messages[50], task, transformTimeoutMillis / 1000));
        }
        return newBytes;
    }

    /**
     * Returns null when the agent state is disabled or transforms are off. The unsynchronized read
     * skips the lock in the common disabled case, and the second read under the monitor catches a
     * concurrent setEnabled(false). Incrementing activeTransforms makes setEnabled wait for this
     * worker.
     */
    private ManagedProvider acquireWorker() {
        ManagedProvider provider = null;

        if (!agentState.isDisabled()) {
            if (transformEnabled) {
                synchronized (this) {
                    if (transformEnabled) {
                        ensureInitialized();
                        activeTransforms++;
                        provider = workerProvider;
                    }
                }
            }
        }
        return provider;
    }

    /**
     * Synchronized, and reentrant when called from acquireWorker. It creates the pool only when
     * none exists, schedules its timeout task if minutes are positive, and resets activeTransforms
     * to 0.
     */
    private synchronized ManagedProvider ensureInitialized() {
        if (workerProvider == null) {
            ConfigurationRegistry.createWorkerPool(workerLimit, logAdapter);
            workerProvider = ConfigurationRegistry.getWorkerPool();
            if (workerTimeoutMinutes > 0) {
                scheduleWorkerTimeout();
            }
            activeTransforms = 0;
            if (log.isDebugEnabled()) {
                log.debug(String.format(messages[29],
                        workerProvider,
                        workerLimit));
            }
        }
        return workerProvider;
    }

    /**
     * The count changes only when the returned provider is the current pool, so a worker from a
     * pool that has since been replaced cannot drive the new count below zero. At zero, notify
     * wakes the setEnabled call waiting to shut the pool down.
     */
    private synchronized void releaseWorker(ManagedProvider provider) {
        if (workerProvider == provider) {
            if (--activeTransforms == 0) {
                if (log.isTraceEnabled()) {
                    log.trace(messages[49]);
                }
                notify();
            }
        }
    }

    private synchronized void scheduleWorkerTimeout() {
        // Minutes become seconds here: the default 2 schedules the task 120 seconds out.
        timeoutTask = ConfigurationRegistry.getScheduler().schedule(new ConfigReloadTask(this), workerTimeoutMinutes * 60, AgentTimeUnit.SECONDS);
    }

    /**
     * Acts only when the flag actually changes. Disabling waits until activeTransforms reaches
     * zero, then shuts the pool, clears the reference and cancels the timeout task without
     * interrupting it. An interrupt while waiting is logged, and the pool is left in place. The
     * final state is logged even when nothing changed.
     */
    synchronized void setEnabled(boolean enable) {
        if (transformEnabled != enable) {
            transformEnabled = enable;
            if (!transformEnabled) {
                try {
                    if (workerProvider != null) {
                        while (activeTransforms > 0) {

                            if (log.isDebugEnabled()) {
                                log.debug(String.format(messages[41], activeTransforms));
                            }
                            // wait releases this monitor, which lets acquireWorker and
                            // releaseWorker run while the disable waits.
                            wait();

                            if (AbstractBciInterceptor.stopOnFirst)
                                break;
                        }
                        ConfigurationRegistry.shutdownWorkerPool();
                        workerProvider = null;

                        if (timeoutTask != null) {
                            timeoutTask.cancel(false);
                            timeoutTask = null;
                        }

                        if (log.isDebugEnabled()) {
                            log.debug(messages[40]);
                        }
                    }
                } catch (InterruptedException e) {
                    String errorMsg = String.format(messages[42], e);
                    cacheManager.logError(errorMsg);
                    log.error(errorMsg, e);
                }
            }
        }
        log.info(String.format(messages[38], transformEnabled ? messages[43] : messages[39]));
    }

    /**
     * Package-level access so other classes in this package can log through the same logger.
     */
    static Logger getLogger() {
        return log;
    }

    private static final String configKey;
    private static final String logsSubdirName;
    private static final int defaultCacheMaxFiles = 4;

    private static final int defaultThreadLimit = 5;

    private static final long defaultTimeoutMillis = 5000L;

    private static final int defaultWorkerLimit = 5;
    private static final int defaultWorkerTimeoutMinutes = 2;

    private static final String includePropertyPrefix;
    private static final String systemPropertyKey;
    private static final String excludePropertyPrefix;
    /**
     * Hooks created by loadBootstrapHooks; each needs an accessible no-argument constructor and
     * must implement BciListener, or the cast fails and that hook is skipped with an error.
     */
    private static final Class<?>[] bootstrapClasses = {
            TransactionMonitorBridge.class
    };

    /**
     * Captured once during class initialization and checked in acquireWorker before any worker is
     * handed out.
     */
    private static final AgentManager agentState;
    /**
     * Holds both configuration property keys and log message texts, looked up by fixed index
     * throughout the class.
     */
    private static final String[] messages;
    private static final Logger log;
    private static final com.fenvetra.ee.util.logging.AgentLogger logAdapter;

    static {

        configKey = xorDecode(toXorChars(""));

        logsSubdirName = xorDecode(toXorChars(""));

        includePropertyPrefix = xorDecode(toXorChars(""));
        systemPropertyKey = xorDecode(toXorChars(""));
        excludePropertyPrefix = xorDecode(toXorChars(""));

        // Sized for indices 0 through 55, all of which are filled below.
        messages = new String[56];

        messages[0] = xorDecode(toXorChars(""));
        messages[1] = xorDecode(toXorChars(""));
        messages[2] = xorDecode(toXorChars(""));
        messages[3] = xorDecode(toXorChars(""));
        messages[4] = xorDecode(toXorChars(""));
        messages[5] = xorDecode(toXorChars(""));
        messages[6] = xorDecode(toXorChars(""));
        messages[7] = xorDecode(toXorChars(""));
        messages[8] = xorDecode(toXorChars(""));
        messages[9] = xorDecode(toXorChars(""));
        messages[10] = xorDecode(toXorChars(""));
        messages[11] = xorDecode(toXorChars(""));
        messages[12] = xorDecode(toXorChars(""));
        messages[13] = xorDecode(toXorChars(""));
        messages[14] = xorDecode(toXorChars(""));
        messages[15] = xorDecode(toXorChars(""));
        messages[16] = xorDecode(toXorChars(""));
        messages[17] = xorDecode(toXorChars(""));
        messages[18] = xorDecode(toXorChars(""));
        messages[19] = xorDecode(toXorChars(""));
        messages[20] = xorDecode(toXorChars(""));
        messages[21] = xorDecode(toXorChars(""));
        messages[22] = xorDecode(toXorChars(""));
        messages[23] = xorDecode(toXorChars(""));
        messages[24] = xorDecode(toXorChars(""));
        messages[25] = xorDecode(toXorChars(""));
        messages[26] = xorDecode(toXorChars(""));
        messages[27] = xorDecode(toXorChars(""));
        messages[28] = xorDecode(toXorChars(""));
        messages[29] = xorDecode(toXorChars(""));
        messages[30] = xorDecode(toXorChars(""));
        messages[31] = xorDecode(toXorChars(""));
        messages[32] = xorDecode(toXorChars(""));
        messages[33] = xorDecode(toXorChars(""));
        messages[34] = xorDecode(toXorChars(""));
        messages[35] = xorDecode(toXorChars(""));
        messages[36] = xorDecode(toXorChars(""));
        messages[37] = xorDecode(toXorChars(""));
        messages[38] = xorDecode(toXorChars(""));
        messages[39] = xorDecode(toXorChars(""));
        messages[40] = xorDecode(toXorChars(""));
        messages[41] = xorDecode(toXorChars(""));
        messages[42] = xorDecode(toXorChars(""));
        messages[43] = xorDecode(toXorChars(""));
        messages[44] = xorDecode(toXorChars(""));
        messages[45] = xorDecode(toXorChars(""));
        messages[46] = xorDecode(toXorChars(""));
        messages[47] = xorDecode(toXorChars(""));
        messages[48] = xorDecode(toXorChars(""));
        messages[49] = xorDecode(toXorChars(""));
        messages[50] = xorDecode(toXorChars(""));
        messages[51] = xorDecode(toXorChars(""));
        messages[52] = xorDecode(toXorChars(""));
        messages[53] = xorDecode(toXorChars(""));
        messages[54] = xorDecode(toXorChars(""));
        messages[55] = xorDecode(toXorChars(""));
        // The logger is created after the message table; the helper functions do not use it, so
        // their calls above are unaffected by its initialization order.
        log = Logger.getLogger(BciEngineService.xorDecode(BciEngineService.toXorChars("")));
        logAdapter = new LoggerAdapter(log);
        agentState = AgentManager.getInstance();
    }

    /**
     * Returns the string's characters. A one-character string has that character XORed with 100
     * first, so it then passes through two XOR steps in xorDecode.
     */
    private static char[] toXorChars(String key) {
        char[] value = key.toCharArray();
        if (value.length == 1) {
            value[0] ^= 100;
        }
        return value;
    }

    // Decodes an obfuscated string constant with a repeating five-byte XOR key.
    private static String xorDecode(char[] value) {
        char code;
        int i = 0;
        for (int l = value.length; l > i; i++) {
            code = value[i];
            switch (i % 5) {
                case 0:
                    code = (char) (code ^ 0x07);
                    break;
                case 1:
                    code = (char) (code ^ 0x2C);
                    break;
                case 2:
                    code = (char) (code ^ 0x31);
                    break;
                case 3:
                    code = (char) (code ^ 0x1C);
                    break;
                default:
                    code = (char) (code ^ 0x64);
            }
            // Writes each result back into the same array, so the array is changed in place.
            value[i] = code;
        }
        // Interning makes equal results share one String instance.
        return new String(value).intern();
    }

    /**
     * Periodically has the engine look through the loaded classes for ones its rules match, and instrument them.
     */
    private static final class ApiExposed implements com.fenvetra.ee.util.javaspecific.RunnableTask {
        private final BciEngineService service;

        ApiExposed(BciEngineService service) {
            this.service = service;
        }

        /**
         * Runs the loaded-class rescan and discards its result; before the bridge is enabled the
         * call just returns false.
         */
        public void run() {
            this.service.isActive();
        }
    }
}
