/*
 * Keeps the BCI engine's transaction-monitoring interceptor rules in step with the monitor's state
 * and with the endpoint names collected so far. The constructor binds the two interceptor classes
 * by name, listens on the transaction service and observes the monitor, but it publishes nothing.
 * Rules first appear when refresh, update or collectKeys calls apply. Under the object lock, apply
 * opens the InterceptorManager with begin. It then either publishes the full binding set (main,
 * trace, SQL/app, servlet and one binding per endpoint) or clears the desired rules, and finally
 * commits. The enabled, initialized and endpointNames fields carry state between these calls.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.PrefixNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PropertyCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.DispatcherServletInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletNames;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class TransactionMonitorController2 implements PropertyCollector, Observer {
    private static final Logger logger;
    /**
     * All the keys below are assigned once in the static initializer, and entryPointRule,
     * exitPointRule and mainRule are built there from them.
     */
    public static final String servletRuleKey;
    public static final String entryPointRuleKey;
    public static final String exitPointRuleKey;
    public static final NamedStrings entryPointRule;
    public static final NamedStrings exitPointRule;
    public static final String interceptorRuleKey;
    public static final String traceRuleKey;
    public static final String matchRuleKey;
    public static final String pathKey;
    public static final String ruleGroupKey;
    public static final String extraRuleKey;
    public static final String paramRuleKey;
    public static final NamedStrings mainRule;
    public static final String sqlRuleKey;
    public static final String errorKey;
    /**
     * Used for the transaction-service listener registration and handed to the InterceptorManager.
     */
    private BciEngine context;
    /**
     * Both the source of the enable decision, as the negation of isEnabled4, and the Observable
     * whose notifications reach update.
     */
    private final AbstractTransactionMonitor stateSource;
    /**
     * Holds the last enable value given to apply; a change in it is one of the triggers for a
     * rebuild.
     */
    private boolean enabled;
    /**
     * Becomes true when an apply reaches the end of its publishing steps. If a ReportingException
     * is thrown earlier, it stays false.
     */
    private boolean initialized;
    private final InterceptorManager ruleSet;
    /**
     * Filled only by collectKeys and never emptied here, so every later rebuild republishes all
     * collected names.
     */
    private final Set<String> endpointNames;
    /**
     * Volatile so that a holder set through the unsynchronized setter is seen by the synchronized
     * apply.
     */
    private volatile MatchPointDefinitionList endpointHolder;
    private volatile TransactionMatchPointConfig matchPointConfig;
    private static final String[] strings;

    public TransactionMonitorController2(BciEngine context, AbstractTransactionMonitor stateSource) {
        // Read once; if it is nonzero, the shared BciEngineState.active switch is inverted when
        // construction ends.
        int instanceCount = TransactionMonitorSettings.instanceCount;
        this.context = context;
        // Both interceptor classes are bound by name before any binding that refers to them is
        // published.
        InterceptorClassRegistry.bindClass(InstrumentationInterceptor.class.getName(), InstrumentationInterceptor.class);
        InterceptorClassRegistry.bindClass(AppInterceptor.class.getName(), AppInterceptor.class);
        // Registers under strings[3], which is the only key collectKeys accepts and also the label
        // on the instrumentation bindings.
        this.context.getTransactionService().registerListener(strings[3], this);
        this.stateSource = stateSource;
        this.ruleSet = new InterceptorManager(logger, this.context);
        this.endpointNames = new HashSet<>();
        // From here on, every notification from the monitor runs update and may rebuild the rules.
        stateSource.addObserver(this);
        if (instanceCount != 0) {
            BciEngineState.active = !BciEngineState.active;
        }

    }

    public void refresh() {
        // Passes force=false, so nothing happens unless the negated isEnabled4 differs from
        // enabled or an endpoint rule is active. For example, if enabled is false and isEnabled4
        // returns false, enable becomes true, it differs from enabled, and a rebuild follows.
        this.apply(!this.stateSource.isEnabled4(), false);
    }

    private synchronized void apply(boolean enable, boolean force) {
        int instanceCount = TransactionMonitorSettings.instanceCount;
        // Continues when the state changes, when enabling with force, or whenever an endpoint rule
        // is active. For example, enabled=true with enable=true, force=false and no active
        // endpoint returns without doing anything.
        if (enable != this.enabled || enable && force || this.isEndpointActive()) {
            this.enabled = enable;
            // A disable still rebuilds when rules are currently desired, so that the else branch
            // can clear them. A disable with nothing desired and no active endpoint only records
            // the new state.
            if (enable || this.ruleSet.getDesired().size() > 0 || this.isEndpointActive()) {
                try {
                    // Every path calls begin once; only the first run with a nonzero instanceCount
                    // calls it twice.
                    if (!this.initialized) {
                        this.ruleSet.begin();
                        if (instanceCount != 0) {
                            this.ruleSet.begin();
                        }
                    } else {
                        this.ruleSet.begin();
                    }

                    // An active endpoint holder keeps the full rule set published even when enable
                    // is false.
                    if (enable || this.isEndpointActive()) {
                        logger.info(strings[0]);
                        // interceptorRuleKey and traceRuleKey both match the main rule group and
                        // route to InstrumentationInterceptor. matchRuleKey, with a sqlRuleKey
                        // prefix matcher, routes to AppInterceptor.
                        ClassMatchRule interceptorMatch = new ClassMatchRule(interceptorRuleKey, mainRule);
                        InterceptorBinding2 interceptorBinding = new InterceptorBinding2(interceptorMatch, InstrumentationInterceptor.class);
                        interceptorBinding.setLabel(strings[3]);
                        this.ruleSet.publishRule(interceptorBinding);
                        ClassNameMatcher2 traceMatch = new ClassNameMatcher2(traceRuleKey, mainRule);
                        InterceptorBinding2 traceBinding = new InterceptorBinding2(traceMatch, InstrumentationInterceptor.class);
                        traceBinding.setLabel(strings[3]);
                        this.ruleSet.publishRule(traceBinding);
                        PrefixNameMatcher sqlMatch = new PrefixNameMatcher(sqlRuleKey);
                        ClassNameMatcher classMatch = new ClassNameMatcher(matchRuleKey, sqlMatch);
                        InterceptorBinding2 appBinding = new InterceptorBinding2(classMatch, AppInterceptor.class);
                        this.ruleSet.publishRule(appBinding);
                        this.registerServletRules(this.ruleSet);
                        // Each collected name becomes a pattern binding on the main rule group;
                        // with a nonzero instanceCount the loop stops after the first one.
                        Iterator nameIterator = this.endpointNames.iterator();

                        while (nameIterator.hasNext()) {
                            String endpointName = (String) nameIterator.next();
                            logger.info(strings[2] + endpointName);
                            ClassPatternMatcher endpointMatch = new ClassPatternMatcher(endpointName, mainRule);
                            InterceptorBinding2 endpointBinding = new InterceptorBinding2(endpointMatch, InstrumentationInterceptor.class);
                            this.ruleSet.publishRule(endpointBinding);
                            if (instanceCount != 0) {
                                break;
                            }
                        }

                        // With a nonzero instanceCount, the rules published above are cleared
                        // again before commit.
                        if (instanceCount != 0) {
                            this.ruleSet.getDesired().clear();
                            logger.info(strings[4]);
                        }
                    } else {
                        // Gives commit an empty desired set when neither enable nor an endpoint
                        // rule applies.
                        this.ruleSet.getDesired().clear();
                        logger.info(strings[4]);
                    }

                    // Set before commit, so the first-run path is not taken again even if commit
                    // then throws.
                    this.initialized = true;
                    this.ruleSet.commit();
                } catch (ReportingException reportingException) {
                    reportingException.logAndReport(logger, this.getClass().getSimpleName() + strings[1]);
                }

            }
        }
    }

    /**
     * Publishes two DispatcherServletInterceptor bindings for servletRuleKey that share one list
     * holding the entry and exit rules: one through ClassMatchRule and one through
     * ClassPatternMatcher.
     */
    private void registerServletRules(InterceptorManager manager) {
        List<NamedStrings> servletRules = new ArrayList(2);
        servletRules.add(entryPointRule);
        servletRules.add(exitPointRule);
        ClassMatchRule servletMatch = new ClassMatchRule(servletRuleKey, servletRules);
        manager.publishRule(new InterceptorBinding2(servletMatch, DispatcherServletInterceptor.class));
        ClassPatternMatcher servletPatternMatch = new ClassPatternMatcher(servletRuleKey, servletRules);
        manager.publishRule(new InterceptorBinding2(servletPatternMatch, DispatcherServletInterceptor.class));
    }

    public synchronized void collectKeys(String key, Set<String> names) {
        // Only the strings[3] key with a non-empty set is accepted, and the HashSet drops
        // duplicate names. force=true makes apply rebuild while enabled. While disabled, it
        // rebuilds only if an endpoint rule is active.
        if (key.equals(strings[3]) && names != null && names.size() > 0) {
            this.endpointNames.addAll(names);
            this.apply(this.enabled, true);
        }

    }

    public void update(Observable observable, Object argument) {
        try {
            // The notification argument, not the observable, is cast. A wrong type or any other
            // Throwable is logged and swallowed, so it never reaches the notifier.
            AbstractTransactionMonitor monitor = (AbstractTransactionMonitor) argument;
            this.apply(!monitor.isEnabled4(), false);
        } catch (Throwable throwable) {
            logger.error(throwable.toString(), throwable);
        }

    }

    public TransactionMatchPointConfig getMatchPointConfig() {
        return this.matchPointConfig;
    }

    public void setMatchPointConfig(TransactionMatchPointConfig config) {
        this.matchPointConfig = config;
    }

    public MatchPointDefinitionList getEndpointHolder() {
        return this.endpointHolder;
    }

    public void setEndpointHolder(MatchPointDefinitionList holder) {
        this.endpointHolder = holder;
    }

    private boolean isEndpointActive() {
        // A null holder counts as inactive; otherwise the holder's own enabled-rule check decides.
        return null != this.endpointHolder && this.endpointHolder.hasEnabledRule();
    }

    static {
        // Keys and strings are decoded first, because the logger and the three NamedStrings built
        // at the end read them.
        String[] decoded = new String[7];
        interceptorRuleKey = fromXorChars(toXorChars(""));
        exitPointRuleKey = fromXorChars(toXorChars(""));
        sqlRuleKey = fromXorChars(toXorChars(""));
        servletRuleKey = fromXorChars(toXorChars(""));
        paramRuleKey = fromXorChars(toXorChars(""));
        matchRuleKey = fromXorChars(toXorChars(""));
        pathKey = fromXorChars(toXorChars(""));
        entryPointRuleKey = fromXorChars(toXorChars(""));
        extraRuleKey = fromXorChars(toXorChars(""));
        errorKey = fromXorChars(toXorChars(""));
        ruleGroupKey = fromXorChars(toXorChars(""));
        traceRuleKey = fromXorChars(toXorChars(""));
        decoded[0] = fromXorChars(toXorChars(""));
        decoded[1] = fromXorChars(toXorChars(""));
        decoded[2] = fromXorChars(toXorChars(""));
        decoded[3] = fromXorChars(toXorChars(""));
        decoded[4] = fromXorChars(toXorChars(""));
        decoded[5] = fromXorChars(toXorChars(""));
        decoded[6] = fromXorChars(toXorChars(""));
        strings = decoded;
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
        // The entry and exit servlet rules differ only in their key; both pair strings[5] with
        // ServletNames.RESPONSE_METHOD.
        entryPointRule = new NamedStrings(entryPointRuleKey, strings[5], ServletNames.RESPONSE_METHOD);
        exitPointRule = new NamedStrings(exitPointRuleKey, strings[5], ServletNames.RESPONSE_METHOD);
        // Built from ruleGroupKey and strings[6], then extended with extraRuleKey and
        // paramRuleKey.
        mainRule = new NamedStrings(ruleGroupKey, strings[6]);
        mainRule.add(extraRuleKey);
        mainRule.add(paramRuleKey);
    }

    private static char[] toXorChars(String encoded) {
        // Only a single-character input gets this extra XOR before fromXorChars runs; inputs of
        // any other length pass through unchanged.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 62);
        }

        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String fromXorChars(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        // Works in place on the array it receives, with keys repeating every five positions.
        for (int index = 0; (length = length) > index; ++index) {
            char[] target = buffer;
            int position = index;
            char current = buffer[index];
            byte key;
            switch (index % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 62;
            }

            target[position] = (char) (current ^ key);
        }

        // Interning lets every constant decoded to the same text share one pooled instance.
        return (new String(buffer)).intern();
    }
}
