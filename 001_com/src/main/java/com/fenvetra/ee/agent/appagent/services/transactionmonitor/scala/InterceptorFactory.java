/*
 * Builds InterceptorBinding2 rules that tie one interceptor class to a single named method of a
 * given class, and returns them to the caller without registering them. Each of the two static
 * creators fills a MethodInvocationDataGathererConfig with a gatherer type and an
 * ObjectDataTransformer taken from the TEXT table. It then hands that config to buildInterceptor,
 * which wraps the class and method match and a TransactionDefinitionConfig around it. The
 * positioned variant accepts only ActivityProducerCorrelationInterceptor subtypes and pins the
 * gatherer to position 0. The other accepts ActivityContinuationInterceptor subtypes. TEXT is
 * filled once when the class loads and is shared by both creators.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityContinuationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityProducerCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

public class InterceptorFactory
{
    /**
     * Decoded once at class load and then only read. Both creators use TEXT[0] and TEXT[1] as the
     * transformer arguments, and each uses a different index for its gatherer type.
     */
    private static final String[] TEXT = { decode(""), decode(""), decode(""), decode("") };

    static InterceptorBinding2 createPositionedInterceptor(String className, String methodName,
                                                        Class<? extends ActivityProducerCorrelationInterceptor> interceptorType)
    {
        MethodInvocationDataGathererConfig entryGatherer = new MethodInvocationDataGathererConfig();
        entryGatherer.setGathererType(TEXT[3]);
        // Only the positioned variant sets a position. createInterceptor leaves the config's
        // default position in place.
        entryGatherer.setPosition(0);
        entryGatherer.setObjectDataTransformer(new ObjectDataTransformer(TEXT[1], new String[] { TEXT[0] }));
        return buildInterceptor(className, methodName, interceptorType, entryGatherer);
    }

    static InterceptorBinding2 createInterceptor(String className, String methodName,
                                              Class<? extends ActivityContinuationInterceptor> interceptorType)
    {
        MethodInvocationDataGathererConfig callGatherer = new MethodInvocationDataGathererConfig();
        callGatherer.setGathererType(TEXT[2]);
        callGatherer.setObjectDataTransformer(new ObjectDataTransformer(TEXT[1], new String[] { TEXT[0] }));
        return buildInterceptor(className, methodName, interceptorType, callGatherer);
    }


    private static InterceptorBinding2 buildInterceptor(String className,
                                                     String methodName,
                                                     Class<? extends AMethodInterceptor> interceptorType,
                                                     MethodInvocationDataGathererConfig callGatherer)
    {
        // The method name must match exactly (StringMatchType.EQUALS), while className is handed
        // to ClassPatternMatcher as given.
        ClassPatternMatcher radicand = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName));
        InterceptorBinding2 entry = new InterceptorBinding2(radicand, interceptorType);
        TransactionDefinitionConfig transactionDefinition = new TransactionDefinitionConfig();
        // The definition's class name is set to null and case sensitivity is turned off. The class
        // and method match lives in the ClassPatternMatcher built above.
        transactionDefinition.setClassName(null);
        transactionDefinition.setCaseSensitive(false);
        transactionDefinition.setEntryGatherer(callGatherer);

        // The definition and its entry gatherer become the binding's scope. The binding is only
        // returned, so the caller must register it itself.
        entry.setScope(transactionDefinition);

        return entry;
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Works on a copy of the characters. Each character is XORed with the key picked by its
        // index modulo 5: for example, index 7 gives 7 % 5 = 2 and uses the third key. Remainders
        // 3 and 4 use the same key in this table. The result is interned, so equal decoded strings
        // share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
