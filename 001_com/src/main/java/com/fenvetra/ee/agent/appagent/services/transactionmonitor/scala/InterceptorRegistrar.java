/*
 * Creates single-method interceptor bindings and publishes each one straight to the given
 * InterceptorManager instead of returning it. registerPositionedInterceptor and
 * registerInterceptor each build a MethodInvocationDataGathererConfig from the TEXT table and pass
 * it to registerConfiguredInterceptor. That method matches the class name plus the exact method
 * name, attaches a TransactionDefinitionConfig carrying the gatherer as the binding's scope, and
 * calls publishRule. Nothing is kept between calls; the only shared state is the TEXT table,
 * decoded once at class load. The index layout of TEXT differs from InterceptorFactory's, so
 * indices cannot be copied between the two classes.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityContinuationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityProducerCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

public class InterceptorRegistrar
{
    /**
     * Index roles used below: 0 is the transformer's single array argument, 1 the positioned
     * gatherer type, 2 the transformer's first argument, and 3 the plain gatherer type.
     */
    private static final String[] TEXT = { decode(""), decode(""), decode(""), decode("") };

    public static void registerPositionedInterceptor(InterceptorManager interceptorManager, String className, String methodName,
                                                Class<? extends ActivityProducerCorrelationInterceptor> interceptorType)
    {
        MethodInvocationDataGathererConfig entryGatherer = new MethodInvocationDataGathererConfig();
        entryGatherer.setGathererType(TEXT[1]);
        // Only producer-correlation bindings fix position 0. Continuation bindings keep the
        // config's default position.
        entryGatherer.setPosition(0);
        entryGatherer.setObjectDataTransformer(new ObjectDataTransformer(TEXT[2], new String[] { TEXT[0] }));
        registerConfiguredInterceptor(interceptorManager, className, methodName, interceptorType, entryGatherer);
    }

    public static void registerInterceptor(InterceptorManager interceptorManager, String className, String methodName,
                                           Class<? extends ActivityContinuationInterceptor> interceptorType)
    {
        MethodInvocationDataGathererConfig callGatherer = new MethodInvocationDataGathererConfig();
        callGatherer.setGathererType(TEXT[3]);
        callGatherer.setObjectDataTransformer(new ObjectDataTransformer(TEXT[2], new String[] { TEXT[0] }));
        registerConfiguredInterceptor(interceptorManager, className, methodName, interceptorType, callGatherer);
    }


    private static void registerConfiguredInterceptor(InterceptorManager interceptorManager, String className,
                                                     String methodName,
                                                     Class<? extends AMethodInterceptor> interceptorType,
                                                     MethodInvocationDataGathererConfig callGatherer)
    {
        // The method name must match exactly (StringMatchType.EQUALS), while className is handed
        // to ClassPatternMatcher as given.
        ClassPatternMatcher radicand = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName));
        InterceptorBinding2 entry = new InterceptorBinding2(radicand, interceptorType);
        TransactionDefinitionConfig transactionDefinition = new TransactionDefinitionConfig();
        transactionDefinition.setClassName(null);
        transactionDefinition.setCaseSensitive(false);
        // All configuration is done before publishRule. This method keeps no reference to the
        // binding and cannot alter it afterwards.
        transactionDefinition.setEntryGatherer(callGatherer);

        entry.setScope(transactionDefinition);
        // Publishing is the last step and the method returns nothing, so callers get no handle on
        // the published rule.
        interceptorManager.publishRule(entry);
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Each character is XORed with the key for its index % 5; for example, index 12 uses the
        // key for remainder 2. These five keys differ from InterceptorFactory's, so encoded text
        // is specific to this class. Interning lets equal results share one String.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
