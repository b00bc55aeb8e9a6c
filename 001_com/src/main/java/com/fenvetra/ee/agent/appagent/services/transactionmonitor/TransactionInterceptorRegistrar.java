/*
 * Builds class and method match rules and binds each to a Cassandra or CQL interceptor class. All
 * rules are published to an InterceptorManager within a single begin/commit pair. initialize must
 * run before start, because it creates the manager and stores the match-point config and
 * definitions. The setters replace those two volatile references later. onConfigChanged forwards
 * the IP-naming key to setIpNamingEnabled, which stores the parsed flag.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.agent.appagent.kernel.config.Subscribe;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodKeyMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSignature;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import org.apache.log4j.Logger;

public class TransactionInterceptorRegistrar extends MonitorUtils implements ConfigChangeListener
{
    private static final Logger logger = Logger.getLogger(decodeXorString(toXorChars("")));
    private static final String IP_NAMING_KEY = "enable-cassandra-backend-ip-naming";
    private InterceptorManager interceptorManager;

    /**
     * The field is volatile, so a config replaced through a setter on one thread is visible to
     * others without locking.
     */
    private volatile TransactionMatchPointConfig matchPointConfig;
    private volatile MatchPointDefinitionList definitions;


    public TransactionInterceptorRegistrar(IConfigManager configManager) {
    }

    public void initialize(BciEngine bciEngine, SnapshotService snapshotService, TransactionMatchPointConfig matchPointConfig,
                           MatchPointDefinitionList definitions) {
        // The manager is created here, so start before initialize would find interceptorManager
        // still null.
        this.interceptorManager = new InterceptorManager(logger, bciEngine);
        this.matchPointConfig = matchPointConfig;
        this.definitions = definitions;
    }

    public void setMatchPointConfig(TransactionMatchPointConfig matchPointConfig) {
        this.matchPointConfig = matchPointConfig;
    }

    public void setEndpointRegistry(MatchPointDefinitionList definitions) {
        this.definitions = definitions;
    }


    /**
     * Registers the interceptor rules with the BCI engine.
     */
    public void start()
    {

        try
        {
            // begin, registerRules and commit run in this order. If a ReportingException escapes,
            // commit is not reached and the error is logged and reported. The report uses the
            // simple class name followed by decodedStrings[0].
            interceptorManager.begin();
            registerRules();
            interceptorManager.commit();
        }
        catch (ReportingException e)
        {
            e.logAndReport(logger, getClass().getSimpleName() + decodedStrings[0]);
        }
    }

    private void registerRules()
    {
        // With singlePass set, each nested loop below publishes only its first serviceClass and
        // endpointMethod combination, then leaves both loops.
        boolean singlePass = MonitorUtils.singlePass;

        // Rules take one of two shapes. Some pair a ClassPatternMatcher with a MethodKeyMatcher
        // built from a MethodSignature of two decoded strings and a class-name array. Others pair
        // it with an exact StringMatch on a method name.
        MethodSignature cqlRemotingSignature = new MethodSignature(decodedStrings[13], decodedStrings[1], classNamesO);
        MethodKeyMatcher cqlRemotingMethodMatcher = new MethodKeyMatcher(cqlRemotingSignature);

        ClassPatternMatcher ruleExit = new ClassPatternMatcher(decodedStrings[16], cqlRemotingMethodMatcher);
        InterceptorBinding2 bindingExit = new InterceptorBinding2(ruleExit, CqlRemotingExitInterceptor.class);
        interceptorManager.publishRule(bindingExit);


        // This is a second rule on the same class pattern, decodedStrings[16]. It binds the method
        // named decodedStrings[18] to the same exit interceptor.
        ClassPatternMatcher cqlbatchRule = new ClassPatternMatcher(decodedStrings[16], new StringMatch(StringMatchType.EQUALS, decodedStrings[18]));
        InterceptorBinding2 cqlbatchBinding = new InterceptorBinding2(cqlbatchRule, CqlRemotingExitInterceptor.class);
        interceptorManager.publishRule(cqlbatchBinding);


        MethodSignature executeRemoteSignature = new MethodSignature(decodedStrings[11], "", classNamesSmallP);
        MethodKeyMatcher executeRemoteMethodMatcher = new MethodKeyMatcher(executeRemoteSignature);

        ClassPatternMatcher ruleCassandra = new ClassPatternMatcher(decodedStrings[8], executeRemoteMethodMatcher);
        InterceptorBinding2 bindingCassandra = new InterceptorBinding2(ruleCassandra, CassandraExitInterceptor.class);
        interceptorManager.publishRule(bindingCassandra);





        // One correlation rule is published per pair, with the class pattern serviceClass +
        // endpointMethod and the method named decodedStrings[10]. For example, 2 entries in
        // classNamesAB and 3 in classNamesDEF give 6 rules, or 1 rule under singlePass.
        for (String serviceClass : classNamesAB)
        {
            for (String endpointMethod : classNamesDEF)
            {
                String clsStr = serviceClass + endpointMethod;
                ClassPatternMatcher correlationMatcher = new ClassPatternMatcher(clsStr, new StringMatch(StringMatchType.EQUALS, decodedStrings[10]));
                InterceptorBinding2 correlationInterceptorBinding = new InterceptorBinding2(correlationMatcher,
                                                                                                CassandraCorrelationInterceptor.class);
                interceptorManager.publishRule(correlationInterceptorBinding);
                // The inner break alone would still move on to the next serviceClass; the outer
                // check below stops that as well.
                if (singlePass)
                {
                    break;
                }
            }
            if (singlePass)
            {
                break;
            }
        }




        // This binds the method named decodedStrings[14] on class pattern decodedStrings[12] to
        // the CQL correlation interceptor; a second pattern later reuses the same method name.
        ClassPatternMatcher cqlCorrelationRule = new ClassPatternMatcher(decodedStrings[12], new StringMatch(StringMatchType.EQUALS, decodedStrings[14]));
        InterceptorBinding2 correlationInterceptorBinding = new InterceptorBinding2(cqlCorrelationRule, CqlRemotingCorrelationInterceptor.class);
        interceptorManager.publishRule(correlationInterceptorBinding);


        // The continuation interceptor is bound here and again further down, each time to a
        // different class and method pair.
        ClassPatternMatcher runnableClassPatternMatcher = new ClassPatternMatcher(decodedStrings[17], new StringMatch(StringMatchType.EQUALS, decodedStrings[15]));
        InterceptorBinding2 bindingContinuation = new InterceptorBinding2(runnableClassPatternMatcher, MessageContinuationInterceptor.class);
        interceptorManager.publishRule(bindingContinuation);


        // This uses the same pairing and singlePass handling as the correlation loop above, but
        // binds methods named decodedStrings[5] to the marker interceptor.
        for (String serviceClass : classNamesAB)
        {
            for (String endpointMethod : classNamesDEF)
            {
                String clsStr = serviceClass + endpointMethod;
                ClassPatternMatcher marker = new ClassPatternMatcher(clsStr, new StringMatch(StringMatchType.EQUALS, decodedStrings[5]));
                InterceptorBinding2 markerBinding = new InterceptorBinding2(marker, CqlRemotingMarkerInterceptor.class);
                interceptorManager.publishRule(markerBinding);
                if (singlePass)
                {
                    break;
                }
            }
            if (singlePass)
            {
                break;
            }
        }


        // The response exit rule uses a MethodKeyMatcher with classNamesBigP. The first argument
        // is decodedStrings[11], the same first argument as the executeRemote signature.
        MethodSignature exitSignature = new MethodSignature(decodedStrings[11], decodedStrings[3], classNamesBigP);
        MethodKeyMatcher methodMatcher = new MethodKeyMatcher(exitSignature);

        ClassPatternMatcher cassandraValidator = new ClassPatternMatcher(decodedStrings[7], methodMatcher);
        InterceptorBinding2 binding = new InterceptorBinding2(cassandraValidator, CqlRemotingResponseExitInterceptor.class);
        interceptorManager.publishRule(binding);


        // This rule and the next reuse the method name decodedStrings[10] and the correlation
        // interceptor from the nested loop, applied to two more class patterns.
        ClassPatternMatcher driver1Pattern = new ClassPatternMatcher(decodedStrings[19], new StringMatch(StringMatchType.EQUALS, decodedStrings[10]));
        InterceptorBinding2 driver1InterceptorBinding = new InterceptorBinding2(driver1Pattern, CassandraCorrelationInterceptor.class);
        interceptorManager.publishRule(driver1InterceptorBinding);


        ClassPatternMatcher driver2Pattern = new ClassPatternMatcher(decodedStrings[6], new StringMatch(StringMatchType.EQUALS, decodedStrings[10]));
        InterceptorBinding2 driver2InterceptorBinding = new InterceptorBinding2(driver2Pattern, CassandraCorrelationInterceptor.class);
        interceptorManager.publishRule(driver2InterceptorBinding);



        ClassPatternMatcher cqlCorrelationRuleKrux = new ClassPatternMatcher(decodedStrings[2], new StringMatch(StringMatchType.EQUALS, decodedStrings[14]));
        // Reassigning the local variable does not affect the binding already passed to
        // publishRule, so both correlation rules remain published.
        correlationInterceptorBinding = new InterceptorBinding2(cqlCorrelationRuleKrux, CqlRemotingCorrelationInterceptor.class);
        interceptorManager.publishRule(correlationInterceptorBinding);



        ClassPatternMatcher clazz=new ClassPatternMatcher(decodedStrings[4], new StringMatch(StringMatchType.EQUALS, decodedStrings[9]));
        // As above, the earlier continuation binding was published before this reassignment.
        bindingContinuation = new InterceptorBinding2(clazz, MessageContinuationInterceptor.class);
        interceptorManager.publishRule(bindingContinuation);


    }


    /**
     * Applies the IP-naming setting from its config value.
     */
    @Subscribe(
        key=IP_NAMING_KEY,
        description="Use IP address for Cassandra backend naming instead of cluster name",
        defaultValue="false")
    public void setIpNamingEnabled(String value) {
        // The second argument is the fallback passed to StringUtils.toBoolean. The result goes
        // into tracingEnabled, a field not declared in this class.
        tracingEnabled = StringUtils.toBoolean(value, false);

    }

    /**
     * Config change listener.
     */
    public void onConfigChanged(String section, String key, String value)
    {
        // Only this one key is handled and the section is ignored. key must be non-null, because
        // equals is called on it.
        if (key.equals(IP_NAMING_KEY))
        {
            setIpNamingEnabled(value);
        }
    }


    // Decodes a string constant by XOR with a five-value repeating mask.
    private static String decodeXorString(char[] chars) {
        // The array is XORed in place and then turned into an interned string, so the caller's
        // array holds the decoded chars afterward.
        for (int i = 0, length = chars.length; i < length; i++) {
            char encodedChar = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x44;
                    break;
                case 1:
                    mask = 0x4B;
                    break;
                case 2:
                    mask = 0x3F;
                    break;
                case 3:
                    mask = 0x75;
                    break;
                default:
                    mask = 0xF;
                    break;
            }
            chars[i] = (char) (encodedChar ^ mask);
        }

        return new String(chars).intern();
    }

    private static char[] toXorChars(String decodedString) {
        // Only a one-char input is changed here, by XOR with 0xF; decodeXorString then applies
        // 0x44 at index 0, for a net XOR of 0x4B. Longer inputs pass through unchanged.
        char[] chars = decodedString.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((int) chars[0] ^ 0xF);
        }
        return chars;
    }

    /**
     * Entries are used by position in start and registerRules, so inserting or reordering one
     * changes which pattern or name every later index refers to. The array is filled during class
     * initialization, before any instance method can read it.
     */
    private static final String[] decodedStrings = new String[] {
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars("")),
        decodeXorString(toXorChars(""))
    };
}
