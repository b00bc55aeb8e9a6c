/*
 * Coordinates entry-point instrumentation for transaction monitoring. configure keeps the
 * properties and registers for two config properties; initialize builds the managers and helpers
 * around a shared BciEngine; start publishes the bindings. configure must come before start,
 * because refreshRegistrations reads the properties. Entry-point patterns gather in
 * entryPointNames, and the synchronized applyState publishes them as SpringBeanEntryPoint
 * bindings. applyState is reached from config changes, observer updates and addEntryPoint. The
 * engine and snapshot service are static, so the latest initialize call sets them for every
 * instance.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class TransactionMonitorController implements TransactionMonitorLifecycle, ConfigChangeListener, Observer {
    private static final Logger logger = Logger.getLogger(
            decodeString(toXorChars("")));

    /**
     * The config key whose value refreshRegistrations splits into entry-point names.
     */
    public static final String primaryRulesKey = decodeString(toXorChars(""));
    /**
     * This class name and the exact method name are where registerInterceptors binds
     * SpringBeanResolveInterceptor.
     */
    public static final String entryClassName =
            decodeString(toXorChars(""));
    public static final String entryMethodName = decodeString(toXorChars(""));

    public static BciEngine getEngine() {
        return engine;
    }

    public static SnapshotService getSnapshotService() {
        return snapshotService;
    }

    /**
     * Static and shared by all instances; both getters return null until initialize runs.
     */
    private static BciEngine engine;
    private static SnapshotService snapshotService;

    private Map<String, String> configProperties;

    /**
     * The manager for SpringBeanEntryPoint bindings. It stays null until initialize, which is why
     * update checks it.
     */
    private InterceptorManager entryInterceptor;

    /**
     * Volatile, so config set through the setters is seen by threads that later run
     * refreshRegistrations or isEndpointsActive.
     */
    private volatile TransactionMatchPointConfig matchPointConfig;
    private volatile MatchPointDefinitionList serviceEndpoints;

    private PojoTransactionDefinition entryRuleHandler;
    /**
     * A separate manager that holds only the binding made in registerInterceptors.
     */
    private InterceptorManager entryRegistry;
    private TransactionMonitorService3 backendMonitor;
    private TransactionMonitorController2 matchPointHandler;
    private AbstractTransactionMonitor transactionState;

    /**
     * initialized turns true after the first applyState pass that reaches the manager; enabled
     * holds the last state applied.
     */
    private boolean initialized;
    private boolean enabled;

    /**
     * Names are only added and never removed here; as a set, repeated names collapse to one.
     */
    private Set<String> entryPointNames;

    TransactionMonitorController(AbstractTransactionMonitor transactionState) {
        this.transactionState = transactionState;
        entryPointNames = new HashSet<String>();
    }

    /**
     * Keeps a reference to the properties map, which onConfigChanged later writes into.
     */
    public void configure(ConfigData configData, IConfigManager configManager) {
        configProperties = configData.getProperties();
        configManager.registerConfigPropertyChangeListener(
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                this);
        configManager.registerConfigPropertyChangeListener(
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                this);
    }

    /**
     * Takes the match-point config and service endpoints from the transaction state it was built
     * with.
     */
    public void initialize(BciEngine engine, SnapshotService snapshotService) {
        initialize(engine, snapshotService, transactionState.getMatchPointConfig(), transactionState.getServiceEndpoints());
    }

    public void initialize(final BciEngine engine,
                           final SnapshotService snapshotService,
                           final TransactionMatchPointConfig matchPointConfig,
                           final MatchPointDefinitionList serviceEndpoints) {
        boolean flowFlag = SpringBeanResolveInterceptor.flowFlag;
        TransactionMonitorController.engine = engine;
        this.matchPointConfig = matchPointConfig;
        this.serviceEndpoints = serviceEndpoints;
        entryInterceptor = new InterceptorManager(logger, TransactionMonitorController.engine);
        entryRuleHandler = new PojoTransactionDefinition(engine);
        backendMonitor = new TransactionMonitorService3(engine);
        matchPointHandler = new TransactionMonitorController2(engine, transactionState);
        matchPointHandler.setMatchPointConfig(this.matchPointConfig);
        matchPointHandler.setEndpointHolder(serviceEndpoints);
        TransactionMonitorController.snapshotService = snapshotService;

        // Both interceptor classes are bound by name before start publishes any rule that refers
        // to them.
        InterceptorClassRegistry.bindClass(
                SpringBeanEntryPoint.class.getName(), SpringBeanEntryPoint.class);
        InterceptorClassRegistry.bindClass(
                SpringBeanResolveInterceptor.class.getName(), SpringBeanResolveInterceptor.class);
        entryRegistry = new InterceptorManager(logger, TransactionMonitorController.engine);
        // When the resolve interceptor's flowFlag is set, each call flips BciState.flowFlag.
        if (flowFlag) {
            BciState.flowFlag = !BciState.flowFlag;
        }
    }

    /**
     * Order matters. The resolve binding is published first. Entry points come next, which needs
     * the configured properties and the match-point config from initialize. Then rule
     * registration, the match-point refresh and the backend monitor follow.
     */
    public void start() {

        registerInterceptors();

        refreshRegistrations();

        entryRuleHandler.registerRules();

        matchPointHandler.refresh();
        backendMonitor.start();
    }

    /**
     * Runs one begin/publish/commit cycle. A ReportingException is logged and not rethrown, so
     * start goes on.
     */
    private void registerInterceptors() {
        try {
            entryRegistry.begin();

            ClassPatternMatcher classMatcher = new ClassPatternMatcher(
                    entryClassName,
                    new StringMatch(StringMatchType.EQUALS, entryMethodName));
            InterceptorBinding2 binding = new InterceptorBinding2(
                    classMatcher, SpringBeanResolveInterceptor.class);
            entryRegistry.publishRule(binding);

            entryRegistry.commit();
        } catch (ReportingException ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Acts only when the match-point config is enabled or some endpoint rule is enabled;
     * matchPointConfig must not be null. Names from two properties are added, and applyState is
     * forced with the negation of isEnabled4.
     */
    public void refreshRegistrations() {
        if (this.matchPointConfig.isEnabled() ||
                (serviceEndpoints != null && serviceEndpoints.hasEnabledRule())) {

            this.entryPointNames.addAll(StringUtils.splitToList(configProperties.get(primaryRulesKey)));
            this.entryPointNames.addAll(
                    StringUtils.splitToList(configProperties.get(decodeString(toXorChars("")))));
            applyState(!transactionState.isEnabled4(), true);
        }
    }

    /**
     * A change to the first property is stored and triggers a refresh only while AgentManager
     * reports not enabled. For the second property, classes are registered from the new pattern.
     * When a handler exists and flowFlag is false, the method returns early; otherwise the pattern
     * is stored in the static currentPattern.
     */
    public void onConfigChanged(String provider, String propKey, String propValue) {
        logger.info(decodeString(toXorChars("")) + propKey + decodeString(toXorChars("")) + propValue);
        if (decodeString(toXorChars("")).equals(propKey)) {
            configProperties.put(propKey, propValue);
            if (!AgentManager.getInstance().isEnabled())
                refreshRegistrations();
        }
        if (decodeString(toXorChars("")).equals(propKey)) {
            if (entryRuleHandler != null) {
                entryRuleHandler.registerClassesFromPattern(propValue);
                if (!SpringBeanResolveInterceptor.flowFlag)
                    return;
            }
            PojoTransactionDefinition.currentPattern = propValue;
        }
    }

    /**
     * Observer callback whose argument must be an AbstractTransactionMonitor. The target state is
     * true when that monitor is not isEnabled4 or when an endpoint rule is active. Any Throwable
     * is logged so the notifier is not interrupted, and calls before initialize are ignored.
     */
    public void update(Observable observable, Object o) {
        if (entryInterceptor != null) {
            try {
                applyState(!((AbstractTransactionMonitor) o).isEnabled4() || isEndpointsActive(), false);
            } catch (Throwable th) {
                logger.error(th.toString(), th);
            }
        }
    }

    /**
     * Re-applies the current state with force, so the new name is published at once when enabled.
     */
    public synchronized void addEntryPoint(String classMethod) {
        entryPointNames.add(classMethod);
        applyState(enabled, true);
    }

    /**
     * Keeps the match-point handler in step with this field.
     */
    public void setMatchPointConfig(final TransactionMatchPointConfig matchPointConfig) {
        this.matchPointConfig = matchPointConfig;
        this.matchPointHandler.setMatchPointConfig(matchPointConfig);
    }

    public void setServiceEndpoints(MatchPointDefinitionList serviceEndpoints) {
        this.serviceEndpoints = serviceEndpoints;
        this.matchPointHandler.setEndpointHolder(serviceEndpoints);
    }

    private boolean isEndpointsActive() {
        return null != serviceEndpoints && serviceEndpoints.hasEnabledRule();
    }

    /**
     * Proceeds when the state changes, when forced to true, or whenever an endpoint rule is
     * active. For example, with enabled false, newState false, force true and no endpoints, it
     * does nothing. With enabled true and newState false, enabled drops to false. If bindings are
     * still desired, they are cleared and committed, which withdraws them.
     */
    private synchronized void applyState(boolean newState, boolean force) {
        boolean flowFlag = SpringBeanResolveInterceptor.flowFlag;
        if (newState != enabled || (force && newState) || isEndpointsActive()) {
            enabled = newState;
            // The manager is touched only when there is something to publish or a desired set left
            // to clear.
            if (newState || entryInterceptor.getDesired().size() > 0 || isEndpointsActive()) {
                try {
                    // Before the first pass, begin is called once, or twice when flowFlag is set;
                    // after that, it is called once.
                    if (!initialized) {
                        entryInterceptor.begin();
                        if (flowFlag) entryInterceptor.begin();
                    } else {
                        entryInterceptor.begin();
                    }
                    if (newState || isEndpointsActive()) {
                        // Each name becomes a pattern matched with beanResolver and bound to
                        // SpringBeanEntryPoint. With flowFlag set, only the first is published and
                        // the desired set is then cleared.
                        for (String entryClass : entryPointNames) {
                            if (logger.isDebugEnabled()) logger.debug(decodeString(toXorChars("")) + entryClass + "");
                            ClassPatternMatcher classMatcher = new ClassPatternMatcher(
                                    entryClass, SpringBeanResolveInterceptor.beanResolver);
                            InterceptorBinding2 binding = new InterceptorBinding2(
                                    classMatcher, SpringBeanEntryPoint.class);
                            entryInterceptor.publishRule(binding);
                            if (flowFlag) break;
                        }
                        if (flowFlag) entryInterceptor.getDesired().clear();
                    } else {
                        entryInterceptor.getDesired().clear();
                    }
                    // Set before commit, so a commit that throws still marks this controller
                    // initialized.
                    initialized = true;
                    entryInterceptor.commit();
                } catch (ReportingException ex) {
                    // Failures are logged and reported under the class's simple name and are not
                    // rethrown; enabled has already been updated by then.
                    ex.logAndReport(logger, getClass().getSimpleName() +
                            decodeString(toXorChars("")));
                }
            }
        }
    }

    /**
     * Only a one-char array is changed, by XOR with 2, before decodeString runs.
     */
    private static char[] toXorChars(String sValue) {
        char[] cArray = sValue.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 2);
        }

        return cArray;
    }

    /**
     * XORs each char in place with masks 95, 116, 124, 71 and 2 by index mod 5, and interns the
     * result.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            char c = ca[i];
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 71;
                    break;
                default:
                    mask = 2;
                    break;
            }
            c = (char) (c ^ mask);
            ca[i] = c;
        }
        return new String(ca).intern();
    }


}
