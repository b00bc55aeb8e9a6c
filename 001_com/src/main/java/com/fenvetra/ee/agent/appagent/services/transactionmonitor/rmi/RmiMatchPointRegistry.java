/*
 * Registers the RMI bytecode interception rules with the agent's instrumentation engine. configure
 * hooks an RmiConfigPropertyListener into the config manager, and setup or initialize stores the
 * BciEngine. start then builds the rule groups, publishes seven of them through
 * registerDefinition, and hands the stored engine to RmiInterceptorRegistrar, so setup or
 * initialize has to run before start. Each create method returns a CallBuffer of
 * InterceptorBinding2 rules. Each rule pairs a ClassPatternMatcher with an interceptor class, and
 * that class is bound by name in InterceptorClassRegistry before the rule is built. All key
 * constants and message texts are built once in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.List;

public class RmiMatchPointRegistry implements TransactionMonitorLifecycle
{
    /**
     * Set by setup and passed by start to every InterceptorManager and to
     * RmiInterceptorRegistrar.install; it stays null until setup runs.
     */
    private BciEngine agentContext;
    static Logger logger;
    /**
     * The public key constants, together with the private returnTypeKey and argTypesKey, are used
     * as the first argument of ClassPatternMatcher in the create methods below; all of them are
     * assigned in the static block.
     */
    public static final String matchPointNameKey;
    public static final String methodNameKey;
    public static final String classNameKey;
    public static final String fieldNameKey;
    public static final String typeNameKey;
    private static final String returnTypeKey;
    private static final String argTypesKey;
    /**
     * This listener is registered with the config manager each time configure runs.
     */
    private final RmiConfigPropertyListener registry = new RmiConfigPropertyListener();    
    /**
     * Text table read by index in the create methods for group names, matcher keys, matched values
     * and info messages; some entries are reused across groups, e.g. strings[4] and strings[7].
     */
    private static final String[] strings;

    /**
     * Every static final field gets its value once here at class load; the key constants come
     * first, then the table, and the logger is assigned last.
     */
    static
    {
        returnTypeKey = decodeString(toCharArray(""));
        argTypesKey = decodeString(toCharArray(""));
        classNameKey = decodeString(toCharArray(""));
        methodNameKey = decodeString(toCharArray(""));
        typeNameKey = decodeString(toCharArray(""));
        fieldNameKey = decodeString(toCharArray(""));
        matchPointNameKey = decodeString(toCharArray(""));
        strings = new String[] {
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))
        };
        logger = Logger.getLogger(decodeString(toCharArray("")));
    }

    /**
     * Only the listener registration happens here; the config data itself is not read.
     */
    public void configure(ConfigData config, IConfigManager configManager) {
        registry.register(configManager);
    }

    /**
     * Only the engine is kept; the snapshot service, match point config and definition list are
     * ignored, which is why initialize can pass nulls for the last two.
     */
    public void setup(BciEngine agentContext, SnapshotService snapshotService, TransactionMatchPointConfig config, MatchPointDefinitionList registeredMatchPointsList) {
        this.agentContext = agentContext;
    }

    /**
     * Shorter entry point that delegates to setup with no config and no definition list.
     */
    public void initialize(BciEngine agentContext, SnapshotService snapshotService) {
        setup(agentContext, snapshotService, null, null);
    }

    /**
     * The rule groups are built first, and only after them are the interceptors registered and
     * installed with this class's logger and the stored engine.
     */
    public void start()
    {
        registerDefinitions();
        // This runs after the seven published groups; its bindClass calls register the client
        // correlation, invocation and Spring RMI exit point interceptor classes by name.
        createRmiBindDefinition();
        RmiInterceptorRegistrar.registerInterceptor();
        RmiInterceptorRegistrar.install(logger, agentContext);
    }

    /**
     * Each group goes through its own registerDefinition call, so when one group's commit fails it
     * is reported and the following groups are still published.
     */
    private void registerDefinitions()
    {
        registerDefinition(createRemoteCallDefinition());
        registerDefinition(createRmiExitDefinition());
        registerDefinition(createRmiServerDefinition());
        registerDefinition(createRmiStubDefinition());
        registerDefinition(createRmiInvocationDefinition());
        registerDefinition(createRmiRegistryDefinition());
        registerDefinition(createSpringClientDefinition());
    }

    /**
     * Publishes one group's rules on a new InterceptorManager, between a begin and a commit.
     */
    private void registerDefinition(CallBuffer bciMap)
    {
        // The flag is read once per group. When it is true, the loop stops after the first rule,
        // so only the first rule of each group is published; in the Spring client group, for
        // example, that is the ClassResolver rule on matcher1.
        boolean suppressCallbacks = RmiControlFlags.suppressCallbacks;
        InterceptorManager iMgr = new InterceptorManager(logger, agentContext);
        iMgr.begin();
        // Entries are held as raw Objects and each one is cast to InterceptorBinding2, so a
        // CallBuffer passed here must hold only such rules or the cast throws ClassCastException.
        List l = CallBuffer.getEntries(bciMap);
        for (Object entry : l)
        {
            InterceptorBinding2 rule = (InterceptorBinding2) entry;
            iMgr.publishRule(rule);
            if(suppressCallbacks)
                break;
        }

        try
        {
            iMgr.commit();
        }
        catch(ReportingException ex)
        {
            // A ReportingException from commit is logged and reported under the group's name and
            // is not rethrown, so start carries on.
            ex.logAndReport(logger, CallBuffer.getName(bciMap));
        }
    }

    /**
     * Builds three rules: two ClassResolver rules share the same four-name NamedStrings under
     * different matcher keys (strings[11] and strings[9]), and one
     * WlsRmiClientCorrelationInterceptor rule uses strings[11] with a one-entry list.
     */
    private CallBuffer createSpringClientDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[8], null);
        // Each class is bound under its own fully qualified name before the rules that name it are
        // created.
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.ClassResolver.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.ClassResolver.class);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.WlsRmiClientCorrelationInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.WlsRmiClientCorrelationInterceptor.class);
        NamedStrings named1 = new NamedStrings(strings[4], new String[] {
            strings[15], strings[16], strings[10], strings[13]
        });
        ClassPatternMatcher matcher1 = new ClassPatternMatcher(strings[11], named1);
        InterceptorBinding2 rule = new InterceptorBinding2(matcher1, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.ClassResolver.class);
        CallBuffer.getEntries(map).add(rule);
        ClassPatternMatcher matcher2 = new ClassPatternMatcher(strings[9], named1);
        rule = new InterceptorBinding2(matcher2, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.ClassResolver.class);
        CallBuffer.getEntries(map).add(rule);
        NamedStrings named2 = new NamedStrings(strings[12], new String[] {
            strings[14]
        });
        ClassPatternMatcher matcher3 = new ClassPatternMatcher(strings[11], named2);
        rule = new InterceptorBinding2(matcher3, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.WlsRmiClientCorrelationInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }

    /**
     * Builds one ParamMapRecorder rule. Its NamedStrings is built from strings[4], strings[7] and
     * strings[27], the same values the stub group uses, so the two groups differ only in matcher
     * key and interceptor class.
     */
    private CallBuffer createRmiServerDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[26], null);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.ParamMapRecorder.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.ParamMapRecorder.class);
        NamedStrings named = new NamedStrings(strings[4], strings[7], new String[] {
            strings[27]
        });
        ClassPatternMatcher matcher = new ClassPatternMatcher(strings[25], named);
        InterceptorBinding2 rule = new InterceptorBinding2(matcher, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.ParamMapRecorder.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }

    /**
     * Builds one JBossJrmpCorrelationInterceptor rule on key strings[41], using the same
     * NamedStrings values as the server group.
     */
    private CallBuffer createRmiStubDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[40], null);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.JBossJrmpCorrelationInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.JBossJrmpCorrelationInterceptor.class);
        NamedStrings named = new NamedStrings(strings[4], strings[7], new String[] {
            strings[27]
        });
        ClassPatternMatcher matcher = new ClassPatternMatcher(strings[41], named);
        InterceptorBinding2 rule = new InterceptorBinding2(matcher, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.JBossJrmpCorrelationInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }

    /**
     * Builds three rules whose matchers each compare a single value with EQUALS rather than a
     * NamedStrings: fieldNameKey maps to InetAddressResolver, returnTypeKey to
     * RmiRequestCorrelator, and argTypesKey to JBossRemoting3CorrelationInterceptor.
     */
    private CallBuffer createRmiInvocationDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[3], null);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.InetAddressResolver.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.InetAddressResolver.class);
        ClassPatternMatcher matcher1 = new ClassPatternMatcher(fieldNameKey, new StringMatch(StringMatchType.EQUALS, strings[0]));
        InterceptorBinding2 rule = new InterceptorBinding2(matcher1, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.InetAddressResolver.class);
        CallBuffer.getEntries(map).add(rule);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiRequestCorrelator.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiRequestCorrelator.class);
        ClassPatternMatcher matcher2 = new ClassPatternMatcher(returnTypeKey, new StringMatch(StringMatchType.EQUALS, strings[2]));
        rule = new InterceptorBinding2(matcher2, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiRequestCorrelator.class);
        CallBuffer.getEntries(map).add(rule);
        ClassPatternMatcher matcher3 = new ClassPatternMatcher(argTypesKey, new StringMatch(StringMatchType.EQUALS, strings[1]));
        rule = new InterceptorBinding2(matcher3, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.JBossRemoting3CorrelationInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }

    /**
     * Logs strings[39] at info each time it is built. It then adds two RmiMetadataInjector rules,
     * one on matchPointNameKey with a NamedStrings and one on methodNameKey with an EQUALS match
     * on strings[35], followed by a StubCallInterceptor rule on classNameKey.
     */
    private CallBuffer createRemoteCallDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[38], null);
        logger.info(strings[39]);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiMetadataInjector.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiMetadataInjector.class);
        // strings[7] is used here both as the second argument and as the only list entry.
        NamedStrings named = new NamedStrings(strings[36], strings[7], new String[] {
            strings[7]
        });
        ClassPatternMatcher matcher1 = new ClassPatternMatcher(matchPointNameKey, named);
        InterceptorBinding2 rule = new InterceptorBinding2(matcher1, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiMetadataInjector.class);
        CallBuffer.getEntries(map).add(rule);
        ClassPatternMatcher matcher2 = new ClassPatternMatcher(methodNameKey, new StringMatch(StringMatchType.EQUALS, strings[35]));
        rule = new InterceptorBinding2(matcher2, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiMetadataInjector.class);
        CallBuffer.getEntries(map).add(rule);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.StubCallInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.StubCallInterceptor.class);
        ClassPatternMatcher matcher3 = new ClassPatternMatcher(classNameKey, new StringMatch(StringMatchType.EQUALS, strings[37]));
        rule = new InterceptorBinding2(matcher3, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.StubCallInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }

    /**
     * Builds one JBossRemotingCorrelationInterceptor rule keyed by typeNameKey, with a
     * NamedStrings built from strings[4], strings[7] and strings[6].
     */
    private CallBuffer createRmiExitDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[5], null);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.JBossRemotingCorrelationInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.JBossRemotingCorrelationInterceptor.class);
        NamedStrings named = new NamedStrings(strings[4], strings[7], new String[] {
            strings[6]
        });
        ClassPatternMatcher matcher = new ClassPatternMatcher(typeNameKey, named);
        InterceptorBinding2 rule = new InterceptorBinding2(matcher, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.JBossRemotingCorrelationInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }

    /**
     * Logs strings[19] at info. It then adds a WasIiopCorrelationInterceptor rule with an EQUALS
     * match of strings[20] on key strings[18], and a RmiExitPointHandler rule on key strings[21]
     * with a NamedStrings built from strings[17], strings[23] and strings[22].
     */
    private CallBuffer createRmiRegistryDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[24], null);
        logger.info(strings[19]);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.WasIiopCorrelationInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.WasIiopCorrelationInterceptor.class);
        ClassPatternMatcher matcher1 = new ClassPatternMatcher(strings[18], new StringMatch(StringMatchType.EQUALS, strings[20]));
        InterceptorBinding2 rule = new InterceptorBinding2(matcher1, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.WasIiopCorrelationInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiExitPointHandler.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiExitPointHandler.class);
        NamedStrings named2 = new NamedStrings(strings[17], strings[23], new String[] {
            strings[22]
        });
        ClassPatternMatcher matcher2 = new ClassPatternMatcher(strings[21], named2);
        rule = new InterceptorBinding2(matcher2, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiExitPointHandler.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }

    /**
     * Builds three rules: RmiClientCorrelationInterceptor on key strings[30] and
     * RmiInvocationInterceptor on key strings[28], both with list entry strings[34], and
     * SpringRmiExitPointInterceptor on key strings[32] with entry strings[33].
     */
    private CallBuffer createRmiBindDefinition()
    {
        CallBuffer map = new CallBuffer(this, strings[29], null);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiClientCorrelationInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiClientCorrelationInterceptor.class);
        NamedStrings named1 = new NamedStrings(strings[31], new String[] {
            strings[34]
        });
        ClassPatternMatcher matcher1 = new ClassPatternMatcher(strings[30], named1);
        InterceptorBinding2 rule = new InterceptorBinding2(matcher1, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiClientCorrelationInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiInvocationInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiInvocationInterceptor.class);
        NamedStrings named = new NamedStrings(strings[4], new String[] {
            strings[34]
        });
        ClassPatternMatcher matcher2 = new ClassPatternMatcher(strings[28], named);
        rule = new InterceptorBinding2(matcher2, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiInvocationInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        InterceptorClassRegistry.bindClass(com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.SpringRmiExitPointInterceptor.class.getName(), com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.SpringRmiExitPointInterceptor.class);
        NamedStrings named3 = new NamedStrings(strings[4], new String[] {
            strings[33]
        });
        ClassPatternMatcher matcher3 = new ClassPatternMatcher(strings[32], named3);
        rule = new InterceptorBinding2(matcher3, com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.SpringRmiExitPointInterceptor.class);
        CallBuffer.getEntries(map).add(rule);
        return map;
    }
    
    // XOR-decodes an embedded string with a five-value rolling key
    private static String decodeString(char[] chars)
    {
        // This uses the same in-place scheme as the correlation interceptor but with its own five
        // values: for example, index 4 falls to the default key 49, and index 10 gives 10 % 5 = 0
        // and key 35.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        // The result is interned, so equal results share one String instance.
        return (new String(chars)).intern();
    }

    /**
     * Returns a new array from the literal; a one-char input is XORed with 0x31 first, so
     * decodeString then applies both 0x31 and the index-0 key 35 to it.
     */
    private static char[] toCharArray(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x31;
        return chars;
    }
}
