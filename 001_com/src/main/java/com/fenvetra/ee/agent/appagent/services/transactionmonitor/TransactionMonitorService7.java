/*
 * Registers bytecode interception rules with a BciEngine in four groups and tracks one boolean
 * configuration property. Each group has its own InterceptorManager and publishes its rules
 * between begin and commit. Calls must go constructor, then initialize, then start: the
 * constructor subscribes to config changes, initialize creates the managers, and start registers
 * the groups in a fixed order. In most rules the interceptor instance is bound in
 * FastInterceptorClassRegistry before the rule naming its class is published. Each group catches
 * its own ReportingException, so a failure in one group still lets the later groups register.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExactNameMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllFilter2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ServiceInterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

public class TransactionMonitorService7 implements ConfigChangeListener {
    public static boolean callPropertiesDisabled;

    public static final Short MIN_SHORT = Short.MIN_VALUE;

    public static final String CONFIG_KEY_A = decode(toChars(""));
    /**
     * Every rule published by registerTransactionInterceptors targets this class name.
     */
    public static final String TARGET_CLASS_NAME = decode(toChars(""));
    public static final String CONFIG_KEY_C = decode(toChars(""));

    /**
     * The one key that onConfigChanged acts on, and the key the constructor subscribes to.
     */
    public static final String configPropertyName = decode(toChars(""));

    /**
     * Static field initializers run in textual order, so these constants are built before the
     * static block fills the strings table and cannot use it.
     */
    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    /**
     * Updated whenever the registered configuration property changes.
     */
    public static volatile boolean enabled = false;

    /**
     * Entries 4, 12, 2, 3, 8, 7, 5, 11, 6 and 9 each name the single target of one transaction
     * rule, and together they make up the list for the service rule.
     */
    private static final String[] strings;

    static {

        String stringArr[] = new String[30];
        stringArr[0] = decode(toChars(""));
        stringArr[1] = decode(toChars(""));
        stringArr[2] = decode(toChars(""));
        stringArr[3] = decode(toChars(""));
        stringArr[4] = decode(toChars(""));
        stringArr[5] = decode(toChars(""));
        stringArr[6] = decode(toChars(""));
        stringArr[7] = decode(toChars(""));
        stringArr[8] = decode(toChars(""));
        stringArr[9] = decode(toChars(""));
        stringArr[10] = decode(toChars(""));
        stringArr[11] = decode(toChars(""));
        stringArr[12] = decode(toChars(""));
        stringArr[13] = decode(toChars(""));
        stringArr[14] = decode(toChars(""));
        stringArr[15] = decode(toChars(""));
        stringArr[16] = decode(toChars(""));
        stringArr[17] = decode(toChars(""));
        stringArr[18] = decode(toChars(""));
        stringArr[19] = decode(toChars(""));
        stringArr[20] = decode(toChars(""));
        stringArr[21] = decode(toChars(""));
        stringArr[22] = decode(toChars(""));
        stringArr[23] = decode(toChars(""));
        stringArr[24] = decode(toChars(""));
        stringArr[25] = decode(toChars(""));
        stringArr[26] = decode(toChars(""));
        stringArr[27] = decode(toChars(""));
        stringArr[28] = decode(toChars(""));
        stringArr[29] = decode(toChars(""));

        strings = stringArr;

    }

    /**
     * One manager per group, so each group begins and commits its rules independently. All four
     * stay null until initialize runs.
     */
    private InterceptorManager bootstrapRegistry;
    private InterceptorManager coreRegistry;
    private InterceptorManager transactionRegistry;
    private InterceptorManager serviceRegistry;

    /**
     * Volatile so a value replaced through a setter is seen by other threads without locking.
     */
    private volatile TransactionMatchPointConfig matchPointConfig;
    private volatile MatchPointDefinitionList endpointRegistry;
    /**
     * Counts initialize calls, but only while BciEngineState.instanceCountingEnabled is set.
     */
    public static int instanceCounter = 0;

    public TransactionMonitorService7(IConfigManager configManager) {
        // strings[17] is passed as the path and configPropertyName as the key. Change
        // notifications then arrive in onConfigChanged.
        configManager.registerConfigPropertyChangeListener(strings[17], configPropertyName, this);
    }

    /**
     * Must run before start, whose register methods call begin on these managers. All four
     * managers share this class's logger and the given engine.
     */
    public void initialize(BciEngine bciEngine,
                           SnapshotService snapshotService, TransactionMatchPointConfig matchPointConfig,
                           MatchPointDefinitionList endpointRegistry) {

        this.bootstrapRegistry = new InterceptorManager(logger, bciEngine);
        this.coreRegistry = new InterceptorManager(logger, bciEngine);
        this.transactionRegistry = new InterceptorManager(logger, bciEngine);
        this.serviceRegistry = new InterceptorManager(logger, bciEngine);

        this.matchPointConfig = matchPointConfig;
        this.endpointRegistry = endpointRegistry;

        if (BciEngineState.instanceCountingEnabled) {
            instanceCounter++;
        }
    }

    public void setEndpointRegistry(MatchPointDefinitionList endpointRegistry) {
        this.endpointRegistry = endpointRegistry;
    }

    public void setMatchPointConfig(TransactionMatchPointConfig matchPointConfig) {
        this.matchPointConfig = matchPointConfig;
    }

    /**
     * Core must run before service, because registerCoreInterceptors binds MetricsReporter by
     * class name and the service rule refers to that class.
     */
    public void start() {
        registerBootstrapInterceptors();
        registerCoreInterceptors();
        registerTransactionInterceptors();
        registerServiceInterceptors();
    }

    /**
     * Publishes three rules. Two are simple pattern rules on class strings[13]: the first carries
     * one extra entry, strings[20], and the second carries none. The third uses the composite
     * matcher from createBootstrapChain.
     */
    private void registerBootstrapInterceptors() {
        try {
            bootstrapRegistry.begin();

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new HttpEntryInterceptor());
            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new ThriftBinaryProtocolInterceptor());
            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new ThriftExitInterceptor());

            NamedStrings namedStrings = new NamedStrings(strings[21], new String[]{strings[20]});
            ClassPatternMatcher classPatternMatcher = new ClassPatternMatcher(strings[13], namedStrings);
            InterceptorBinding2 interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, HttpEntryInterceptor.class);


            bootstrapRegistry.publishRule(interceptorBinding2);

            namedStrings = new NamedStrings(strings[18], new String[]{});
            classPatternMatcher = new ClassPatternMatcher(strings[13], namedStrings);

            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, ThriftBinaryProtocolInterceptor.class);
            // The first bootstrap rule is not flagged, but this rule and the chain-based rule
            // after it are.
            interceptorBinding2.markFlagged();

            bootstrapRegistry.publishRule(interceptorBinding2);


            RuleMatcher ruleMatcher = createBootstrapChain();

            interceptorBinding2 = new InterceptorBinding2(ruleMatcher,
                                                          ThriftExitInterceptor.class);
            interceptorBinding2.markFlagged();
            bootstrapRegistry.publishRule(interceptorBinding2);

            bootstrapRegistry.commit();
        } catch (ReportingException e) {
            // The report message is the simple class name followed by this group's suffix
            // constant. Each group uses a different suffix, so logs show which group failed.
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[19]);
        }
    }

    /**
     * A single flagged rule on class strings[10] covers all ten listed entries and routes them to
     * MetricsReporter. No fast instance is bound here; the class binding comes from the core
     * group.
     */
    private void registerServiceInterceptors() {
        try {
            serviceRegistry.begin();

            String[] strs = {strings[4], strings[12], strings[2], strings[3],
                             strings[8], strings[7], strings[5], strings[11],
                             strings[6], strings[9]};
            ClassPatternMatcher classPatternMatcher = new ClassPatternMatcher(strings[10],
                                                                              strs);
            InterceptorBinding2 interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, MetricsReporter.class);
            interceptorBinding2.markFlagged();
            serviceRegistry.publishRule(interceptorBinding2);

            serviceRegistry.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[1]);
        }
    }

    /**
     * Publishes ten single-entry rules on TARGET_CLASS_NAME, each flagged and preceded by binding
     * its interceptor instance. It then adds a keyspace rule and one ServiceInterceptorBinding,
     * and commits them all together.
     */
    private void registerTransactionInterceptors() {
        try {
            transactionRegistry.begin();

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraGetExitPointHandler());
            ClassPatternMatcher classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                                              new String[]{strings[4]});
            InterceptorBinding2 interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraGetExitPointHandler.class);
            interceptorBinding2.markFlagged();

            transactionRegistry.publishRule(interceptorBinding2);

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraRemoveExitPointInterceptor());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[12]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraRemoveExitPointInterceptor.class);
            interceptorBinding2.markFlagged();

            transactionRegistry.publishRule(interceptorBinding2);

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraInsertInterceptor());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[2]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraInsertInterceptor.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);


            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraGenericExitPointInterceptor());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[3]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraGenericExitPointInterceptor.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new ExitPointResolver());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[8]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, ExitPointResolver.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraMultigetSliceInterceptor());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[7]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraMultigetSliceInterceptor.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraMultigetCountInterceptor());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[5]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraMultigetCountInterceptor.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraRangeSlicesInterceptor());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[11]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraRangeSlicesInterceptor.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);

            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraGetIndexedSlicesExitPoint());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{strings[6]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraGetIndexedSlicesExitPoint.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);


            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new ArgumentCollectingInterceptor());
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME,
                                                          new String[]{
                                                          strings[9]});
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, ArgumentCollectingInterceptor.class);
            interceptorBinding2.markFlagged();
            transactionRegistry.publishRule(interceptorBinding2);
            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new CassandraKeyspaceInterceptor());
            // Unlike the rules above, this one uses NamedStrings with the extra entry strings[22]
            // and is published without markFlagged.
            NamedStrings namedStrings = new NamedStrings(strings[26], new String[]{strings[22]});
            classPatternMatcher = new ClassPatternMatcher(TARGET_CLASS_NAME, namedStrings);
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, CassandraKeyspaceInterceptor.class);
            transactionRegistry.publishRule(interceptorBinding2);

            // Matches by exact name strings[24]. The filter and policy accept everything, and the
            // binding carries strings[27] and strings[23] as its two string arrays.
            ServiceInterceptorBinding mb_event = new ServiceInterceptorBinding(new ExactNameMatch(
                strings[24]), new MatchAllFilter2(), new MatchAllPolicy(), new String[]{strings[27]}, new String[]{strings[23]});
            transactionRegistry.publishRule(mb_event);

            transactionRegistry.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[25]);
        }
    }

    @Override
    public void onConfigChanged(String path, String key, String value) {
        // Every notification is logged, including those for keys this class ignores.
        logger.info(strings[29] + key + strings[28] + value);
        // The constant is on the left, so a null key does not throw.
        if (configPropertyName.equals(key)) {
            // Boolean.parseBoolean returns true only for "true", ignoring case. Any other value,
            // including null, disables the flag.
            enabled = Boolean.parseBoolean(value);
        }
    }

    /**
     * Binds two fast interceptor instances, and also binds MetricsReporter by class name, which
     * the service group relies on. Then it publishes two flagged pattern rules on class
     * strings[13] with empty extra lists, plus one flagged chain-based rule.
     */
    private void registerCoreInterceptors() {
        try {
            coreRegistry.begin();


            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new ThriftReadFieldBeginInterceptor());
            FastInterceptorClassRegistry.bindFastInterceptorInstance(
                new ThriftCorrelationReaderInterceptor());

            InterceptorClassRegistry.bindClass(MetricsReporter.class.getName(), MetricsReporter.class);

            NamedStrings namedStrings = new NamedStrings(strings[15], new String[]{});
            ClassPatternMatcher classPatternMatcher = new ClassPatternMatcher(strings[13], namedStrings);
            InterceptorBinding2 interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, ThriftReadFieldBeginInterceptor.class);

            interceptorBinding2.markFlagged();
            coreRegistry.publishRule(interceptorBinding2);

            namedStrings = new NamedStrings(strings[16], new String[]{});
            classPatternMatcher = new ClassPatternMatcher(strings[13], namedStrings);
            interceptorBinding2 =
                    new InterceptorBinding2(classPatternMatcher, ThriftCorrelationReaderInterceptor.class);

            interceptorBinding2.markFlagged();
            coreRegistry.publishRule(interceptorBinding2);

            RuleMatcher ruleMatcher = createCoreChain();

            interceptorBinding2 = new InterceptorBinding2(ruleMatcher, MetricsReporter.class);
            interceptorBinding2.markFlagged();

            coreRegistry.publishRule(interceptorBinding2);

            coreRegistry.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[14]);
        }
    }

    /**
     * Combines a class filter, a method rule matching names that end with strings[0], a method
     * matcher and a match condition. createCoreChain uses the same method rule with a different
     * set of helpers.
     */
    private RuleMatcher createBootstrapChain() {
        ClassFilter classMatch = this.createBootstrapClassMatcher();
        MethodMatchRule methodMatch = new MethodMatchRule(new StringMatch(StringMatchType.ENDSWITH, strings[0]));
        RuleMatcher2 methodMatcher = this.createBootstrapMethodMatcher();
        MatchCondition matchCondition = createBootstrapNameFilter();

        return new RuleMatcher(classMatch, methodMatch, methodMatcher,
                               matchCondition);
    }
    
    /**
     * Each helper is given this service instance.
     */
    private ClassFilter createBootstrapClassMatcher() {
        return new ExcludedSuffixMatcher(this);
    }
    
    private RuleMatcher2 createBootstrapMethodMatcher() {
        return new MethodMatchFilter(this);
    }
    
    private MatchCondition createBootstrapNameFilter() {
        return new ExitCallMatcher(this);
    }
    
    private RuleMatcher createCoreChain() {
        ClassFilter classMatch = this.createCoreClassMatcher();
        MethodMatchRule methodMatch = new MethodMatchRule(new StringMatch(StringMatchType.ENDSWITH, strings[0]));
        RuleMatcher2 methodMatcher = this.createCoreMethodMatcher();
        MatchCondition matchCondition = createCoreNameFilter();

        return new RuleMatcher(classMatch, methodMatch, methodMatcher,
                               matchCondition);
    }
    
    private ClassFilter createCoreClassMatcher() {
        return new NameExclusionFilter(this);
    }
    
    private RuleMatcher2 createCoreMethodMatcher() {
        return new SuffixMatchFilter(this);
    }
    
    private MatchCondition createCoreNameFilter() {
        return new PublicMethodMatcher(this);
    }

    /**
     * Here the single-character pre-XOR is 45. Combined with decode's index-0 key of 100, a
     * one-character constant changes by XOR 73, since 45 ^ 100 = 73.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 45;
        }

        return chars;
    }

    // Reverses the XOR scrambling of the constant strings.
    private static String decode(char[] chars) {
        // The key cycles by index modulo 5 through 100, 36, 12, 14 and 45, so index 3 uses 14 and
        // index 9 uses 45. XOR with the same key restores the original character. The array is
        // modified in place.
        int cnt = chars.length;
        for (int i = 0; cnt > i; i++) {

            char c = chars[i];
            int key;

            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 45;
                    break;
            }

            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
