/*
 * Builds interceptor rules for exit calls, responses, class patterns, one RMI socket endpoint and
 * configured method names, and keeps them in line with property changes. initialize stores the
 * property map and registers for changes to three keys. start stores the engine and match-point
 * config, binds interceptor classes and creates the five InterceptorManagers. install relies on
 * both of those and publishes each rule group as its own begin, publish and commit batch. Later,
 * onConfigChanged writes the property map or swaps the shared include and exclude lists, and
 * collectKeys adds and applies rules for names reported under one group; the static
 * TransactionMonitorFlags.singlePass flag, read at each call, decides whether loops stop after one
 * item.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InsnRuleFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringCallable;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PropertyCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.SocketCallInspector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * onConfigChanged, collectKeys and install share configProperties, the include/exclude references
 * and the engine registry, so a change made through one is seen by the others.
 */
public class ThreadScopedContext
        extends com.fenvetra.ee.AgentModule implements ConfigChangeListener, PropertyCollector {
    private static final Logger log;
    public static final String propertyKey;
    public static final MatchCondition defaultHandler;
    /**
     * One shared ExcludedTransactionFilter instance is passed to the matchers of instrumentCalls,
     * instrumentResponses, instrumentConfiguredMethods and collectKeys.
     */
    public static final MatchCondition interceptorSource;
    private static final String endpointKey;
    private static final String[] rmiArgs;
    private BciEngine bciEngine;
    private EjbCallRegistrar snapshotHelper;
    private Map<String, String> configProperties;
    /**
     * Each InterceptorManager owns one batch of rules: configured methods here, then calls,
     * responses, interceptor classes and RMI below; all are created in start and are null until
     * then.
     */
    private InterceptorManager exclusionTask;
    /**
     * Volatile, so a value stored by a setter on another thread is seen by the next install or
     * config-change check.
     */
    private volatile TransactionMatchPointConfig matchPointConfig;
    private volatile MatchPointDefinitionList endpointHandle;
    private InterceptorManager hookTask;
    private InterceptorManager responseTask;
    private InterceptorManager classTask;
    private InterceptorManager rmiTask;
    /**
     * Replaced as a whole in onConfigChanged; TransactionNameFilter receives these holders
     * themselves rather than their current lists.
     */
    private final AtomicReference<List<String>> excludeList;
    private final AtomicReference<List<String>> includeList;
    /**
     * 31-entry table filled once in the static block; each index has a fixed role, e.g. index 7 is
     * both the listener name in start and the label on response bindings.
     */
    private static final String[] strings;

    static {
        String[] names = new String[31];
        endpointKey = decryptString(toXorChars(""));
        propertyKey = decryptString(toXorChars(""));
        names[0] = decryptString(toXorChars(""));
        names[1] = decryptString(toXorChars(""));
        names[2] = decryptString(toXorChars(""));
        names[3] = decryptString(toXorChars(""));
        names[4] = decryptString(toXorChars(""));
        names[5] = decryptString(toXorChars(""));
        names[6] = decryptString(toXorChars(""));
        names[7] = decryptString(toXorChars(""));
        names[8] = decryptString(toXorChars(""));
        names[9] = decryptString(toXorChars(""));
        names[10] = decryptString(toXorChars(""));
        names[11] = decryptString(toXorChars(""));
        names[12] = decryptString(toXorChars(""));
        names[13] = decryptString(toXorChars(""));
        names[14] = decryptString(toXorChars(""));
        names[15] = decryptString(toXorChars(""));
        names[16] = decryptString(toXorChars(""));
        names[17] = decryptString(toXorChars(""));
        names[18] = decryptString(toXorChars(""));
        names[19] = decryptString(toXorChars(""));
        names[20] = decryptString(toXorChars(""));
        names[21] = decryptString(toXorChars(""));
        names[22] = decryptString(toXorChars(""));
        names[23] = decryptString(toXorChars(""));
        names[24] = decryptString(toXorChars(""));
        names[25] = decryptString(toXorChars(""));
        names[26] = decryptString(toXorChars(""));
        names[27] = decryptString(toXorChars(""));
        names[28] = decryptString(toXorChars(""));
        names[29] = decryptString(toXorChars(""));
        names[30] = decryptString(toXorChars(""));
        strings = names;
        log = Logger.getLogger(decryptString(toXorChars("")));
        defaultHandler = new InsnRuleFactory();
        interceptorSource = new ExcludedTransactionFilter();
        rmiArgs = new String[]{decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))};
    }

    public ThreadScopedContext()
    {
        // Exclusions start empty and inclusions start with three default entries (11, 13, 12)
        // until onConfigChanged replaces them.
        excludeList = new AtomicReference(Collections.EMPTY_LIST);
        includeList = new AtomicReference(Arrays.asList(new String[]{strings[11], strings[13], strings[12]}));
    }

    /**
     * install needs configProperties set here, since instrumentConfiguredMethods reads it; change
     * callbacks are requested for keys 14, 15 and 16 under name 17.
     */
    public void initialize(ConfigData data, IConfigManager configManager) {
        this.configProperties = data.getProperties();
        String[] ids = {strings[14], strings[15], strings[16]};
        configManager.registerConfigPropertyChangeListener(strings[17], ids, this);
    }

    /**
     * Must run before install, which dereferences matchPointConfig and the managers created here;
     * EjbExitCallInterceptor is bound before any rule naming it is published.
     */
    public void start(BciEngine bciEngine, SnapshotService snapshotService, TransactionMatchPointConfig matchPointConfig, MatchPointDefinitionList endpointHandle) {
        boolean singlePass = TransactionMonitorFlags.singlePass;
        this.bciEngine = bciEngine;
        this.matchPointConfig = matchPointConfig;
        this.endpointHandle = endpointHandle;
        this.snapshotHelper = new EjbCallRegistrar(snapshotService);
        InterceptorClassRegistry.bindClass(EjbExitCallInterceptor.class.getName(), EjbExitCallInterceptor.class);
        bciEngine.getTransactionService().registerListener(strings[7], this);
        KnownNameMatchRegistrar.registerMatches(bciEngine);
        this.exclusionTask = new InterceptorManager(log, this.bciEngine);
        this.hookTask = new InterceptorManager(log, this.bciEngine);
        this.responseTask = new InterceptorManager(log, this.bciEngine);
        this.classTask = new InterceptorManager(log, this.bciEngine);
        this.rmiTask = new InterceptorManager(log, this.bciEngine);
        // When invertFlag is set, the global singlePass flag ends up flipped relative to its value
        // at entry, which changes every later method that reads it.
        if (BciEngineFlags.invertFlag) {
            TransactionMonitorFlags.singlePass = !singlePass;
        }
    }

    /**
     * matchPointConfig must be non-null here because only endpointHandle is null-checked. Each
     * step catches its own ReportingException, so a failing group is logged and the later groups
     * still run.
     */
    public void install() {
        if ((this.matchPointConfig.isEnabled()) || (isEndpointActive())) {
            instrumentCalls();
            instrumentResponses();
            instrumentInterceptors();
            instrumentRmi();
            instrumentConfiguredMethods();
        }
    }

    public void setMatchPointConfig(TransactionMatchPointConfig config) {
        this.matchPointConfig = config;
    }

    public void setEndpointHandle(MatchPointDefinitionList endpointHandle) {
        this.endpointHandle = endpointHandle;
    }

    private void registerDefaultRules() {
        StringCallable ejbName = new StringCallable(strings[5]);
        InterceptorBinding ejbBinding = new InterceptorBinding(ejbName, new EjbCallReporter());
        this.bciEngine.getRegistry().addBinding(ejbBinding);
        StringCallable responseName = new StringCallable(strings[3]);
        InterceptorBinding responseBinding = new InterceptorBinding(responseName, new EjbCallReporter());
        this.bciEngine.getRegistry().addBinding(responseBinding);
        ClassNameRule classRule = new ClassNameRule(strings[4]);
        InterceptorBinding classBinding = new InterceptorBinding(classRule, new EjbCallReporter());
        this.bciEngine.getRegistry().addBinding(classBinding);
    }

    /**
     * If publishing throws, commit is never reached and the error is logged with suffix 10.
     */
    private void instrumentCalls()
    {
        try {
            this.hookTask.begin();
            ClassNameMatcher matcher1 = new ClassNameMatcher(strings[5], interceptorSource);

            InterceptorBinding2 binding1 = new InterceptorBinding2(matcher1, EjbExitCallInterceptor.class);
            this.hookTask.publishRule(binding1);

            ClassNameMatcher matcher2 = new ClassNameMatcher(strings[3], interceptorSource);

            InterceptorBinding2 binding2 = new InterceptorBinding2(matcher2, EjbExitCallInterceptor.class);
            this.hookTask.publishRule(binding2);

            this.hookTask.commit();
        } catch (ReportingException reportingException) {
            reportingException.logAndReport(log, getClass().getSimpleName() + strings[10]);
        }
    }

    /**
     * All three rules carry label 7. The first matcher adds an ExcludePrefixFilter and a
     * TransactionNameFilter built from the include/exclude holders.
     */
    private void instrumentResponses()
    {
        try {
            this.responseTask.begin();
            ClassNameMatcher2 matcher1 = new ClassNameMatcher2(strings[4], new ExcludePrefixFilter(this), interceptorSource);

            matcher1.addRule(new TransactionNameFilter(this, this.includeList, this.excludeList));

            InterceptorBinding2 binding1 = new InterceptorBinding2(matcher1, EjbExitCallInterceptor.class);
            binding1.setLabel(strings[7]);
            this.responseTask.publishRule(binding1);

            ClassMatchRule rule1 = new ClassMatchRule(strings[8], interceptorSource);

            InterceptorBinding2 binding2 = new InterceptorBinding2(rule1, EjbExitCallInterceptor.class);
            binding2.setLabel(strings[7]);
            this.responseTask.publishRule(binding2);

            ClassMatchRule rule2 = new ClassMatchRule(strings[9], interceptorSource);

            InterceptorBinding2 binding3 = new InterceptorBinding2(rule2, EjbExitCallInterceptor.class);
            binding3.setLabel(strings[7]);
            this.responseTask.publishRule(binding3);

            this.responseTask.commit();
        } catch (ReportingException reportingException) {
            reportingException.logAndReport(log, getClass().getSimpleName() + strings[6]);
        }
    }

    /**
     * With singlePass true the loop breaks after one pass, so only pattern 30 gets a rule;
     * otherwise both 30 and 29 do, each on method entry 28.
     */
    private void instrumentInterceptors()
    {
        boolean singlePass = TransactionMonitorFlags.singlePass;
        try {
            this.classTask.begin();
            InterceptorClassRegistry.bindClass(WlsEjbInterceptor.class.getName(), WlsEjbInterceptor.class);

            String[] patterns = {strings[30], strings[29]};
            int length = patterns.length;

            for (int i = 0; i < length; i++) {
                String pattern = patterns[i];
                ClassPatternMatcher matcher = new ClassPatternMatcher(pattern, new String[]{strings[28]});
                InterceptorBinding2 binding = new InterceptorBinding2(matcher, WlsEjbInterceptor.class);
                this.classTask.publishRule(binding);
                if (singlePass) break;
            }
            this.classTask.commit();
        } catch (ReportingException reportingException) {
            reportingException.logAndReport(log, getClass().getSimpleName() + strings[27]);
        }
    }

    /**
     * The method spec is built from entries 2 and 1 plus the five rmiArgs, converted by
     * MethodSpecConverter and matched on class endpointKey.
     */
    private void instrumentRmi()
    {
        try {
            this.rmiTask.begin();

            InterceptorClassRegistry.bindClass(SocketCallInspector.class.getName(), SocketCallInspector.class);

            NamedStrings named = new NamedStrings(strings[2], strings[1], rmiArgs);

            ClassPatternMatcher matcher = new ClassPatternMatcher(endpointKey, com.fenvetra.ee.agent.appagent.services.bciengine.MethodSpecConverter.toSpecMatcher(named));

            InterceptorBinding2 binding = new InterceptorBinding2(matcher, SocketCallInspector.class);
            this.rmiTask.publishRule(binding);

            this.rmiTask.commit();
        } catch (ReportingException reportingException) {
            reportingException.logAndReport(log, getClass().getSimpleName() + strings[0]);
        }
    }

    /**
     * Rechecks the enable condition because onConfigChanged calls this directly. Names come from
     * propertyKey and key 14; the HashSet keeps one copy of a name found in both, and its
     * iteration order is not defined.
     */
    private void instrumentConfiguredMethods()
    {
        boolean singlePass = TransactionMonitorFlags.singlePass;
        if ((this.matchPointConfig.isEnabled()) || (isEndpointActive())) {
            try {
                this.exclusionTask.begin();

                Set methods = new HashSet();

                methods.addAll(com.fenvetra.ee.util.StringUtils.splitToList(this.configProperties.get(propertyKey)));
                methods.addAll(com.fenvetra.ee.util.StringUtils.splitToList(this.configProperties.get(strings[14])));

                for (Iterator iterator = methods.iterator(); iterator.hasNext(); ) {
                    String name = (String)iterator.next();

                    if (log.isDebugEnabled())
                    {
                        log.debug(strings[20] + name + "");
                    }

                    ClassPatternMatcher matcher = new ClassPatternMatcher(name, interceptorSource);

                    InterceptorBinding2 binding = new InterceptorBinding2(matcher, EjbExitCallInterceptor.class);
                    this.exclusionTask.publishRule(binding);
                    // With singlePass true only the first name in HashSet order gets a rule.
                    if (singlePass) break;
                }

                this.exclusionTask.commit();
            } catch (ReportingException reportingException) {
                reportingException.logAndReport(log, getClass().getSimpleName() + strings[21]);
            }
        }
    }

    /**
     * With singlePass false, handling returns after the first matching key; with it true, the
     * later name checks still run.
     */
    public void onConfigChanged(String provider, String name, String value)
    {
        boolean singlePass = TransactionMonitorFlags.singlePass;
        log.info(strings[26] + name + strings[23] + value + "");

        if (name.equals(strings[14])) {
            this.configProperties.put(name, value);

            // Returns without reinstrumenting when AgentManager reports enabled; the stored value
            // is still read by a later install.
            if (com.fenvetra.ee.agent.appagent.kernel.AgentManager.getInstance().isEnabled()) {
                return;
            }

            instrumentConfiguredMethods();
            if (!singlePass) {
                return;
            }
        }

        if (name.equals(strings[15])) {
            // Only a non-null, non-empty split replaces the list, so a value yielding no entries
            // keeps the previous exclusions.
            List values = StringUtils.splitToList(value, "");
            if ((values != null) && (values.size() > 0)) {
                this.excludeList.set(values);
                log.info(strings[24] + values);
            }

            if (!singlePass) return;
        }

        if (name.equals(strings[16])) {
            List values = StringUtils.splitToList(value, "");
            if ((values != null) && (values.size() > 0)) {
                this.includeList.set(values);
                log.info(strings[25] + values);

                if (!singlePass) return;
            }

            // Reached when the include value yields no entries, or when singlePass is true.
            log.info(strings[22] + value + "");
        }
    }

    /**
     * Only group 7 is handled. Rules go straight into the engine registry, not through a manager
     * batch, and each class is instrumented at once; a failure for one name is logged and the loop
     * continues, and singlePass stops it after one key.
     */
    public void collectKeys(String group, Set<String> keys)
    {
        boolean singlePass = TransactionMonitorFlags.singlePass;
        if (group.equals(strings[7])) {
            for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                String eventName = (String)iterator.next();
                log.info(strings[18] + eventName);

                ClassPatternMatcher matcher = new ClassPatternMatcher(eventName, interceptorSource);

                InterceptorBinding2 binding = new InterceptorBinding2(matcher, EjbExitCallInterceptor.class);
                binding.setLabel(strings[7]);
                this.bciEngine.getRegistry().addInterceptor(binding);
                try
                {
                    this.bciEngine.instrumentClassesByName(new String[] { eventName });
                } catch (ReportingException e) {
                    e.logAndReport(log, getClass().getSimpleName() + strings[19]);
                }

                if (singlePass) break;
            }
        }
    }

    /**
     * A null handle counts as inactive.
     */
    private boolean isEndpointActive()
    {
        return (null != this.endpointHandle) && (this.endpointHandle.hasEnabledRule());
    }

    // Single-character strings get an extra XOR before the main decoding pass.
    private static char[] toXorChars(String s) {
        // Input of any other length is returned unchanged as a fresh array, which decryptString
        // then modifies in place.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Decodes an obfuscated string with a rotating five-value XOR key.
    private static String decryptString(char[] chars) {
        // The key depends only on i % 5, so positions 0, 5 and 10 share one key; intern makes
        // equal table entries the same String object.
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
