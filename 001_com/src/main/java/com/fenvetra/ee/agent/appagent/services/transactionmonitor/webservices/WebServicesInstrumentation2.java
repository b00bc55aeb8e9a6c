/*
 * Sets up bytecode interception for web service classes. The constructor binds
 * WebServiceInterceptor2 and JaxWsInterceptor by class name in InterceptorClassRegistry and
 * creates an InterceptorManager over the engine. After that, installInterceptors opens a manager
 * transaction and binds a method match on each of three keyed classes to one of those
 * interceptors. It also adds exact-match class rules to the engine registry and commits. A
 * ReportingException is logged and reported instead of propagated. All class names, the method
 * name and the log text are decoded once at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServicesInstrumentation2 {
    public WebServicesInstrumentation2(BciEngine engine, SnapshotService snapshotService) {
        collector = engine;
        instrumenter = new InterceptorManager(logger, collector);
        // Both interceptor classes are registered under their fully qualified names before
        // installInterceptors publishes any binding that refers to them.
        InterceptorClassRegistry.bindClass(
                WebServiceInterceptor2.class.getName(),
                WebServiceInterceptor2.class);
        InterceptorClassRegistry.bindClass(JaxWsInterceptor.class.getName(),
                JaxWsInterceptor.class);
        // When SoapRequestDataReader.instanceCount is non-zero, each construction inverts the
        // shared BciEngineState.stateFlag, so two constructions restore its previous value.
        if (SoapRequestDataReader.instanceCount != 0) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }
    }

    public void installInterceptors() {
        try {
            // begin and commit bracket every registration; an exception before commit skips the
            // commit and goes to the catch.
            instrumenter.begin();
            // Order: the WebServiceInterceptor2 bindings first, then the JaxWsInterceptor binding,
            // then two class rules without interceptors.
            registerTraceInterceptors();
            registerSpanInterceptor();

            // suffixKey and prefixKey only get exact-match registry rules, with no interceptor
            // binding.
            StringMatch suffixMatch = new StringMatch(StringMatchType.EQUALS,
                    suffixKey);
            MatchPatternWrapper suffixPattern = new MatchPatternWrapper(suffixMatch);
            collector.getRegistry().addRule(suffixPattern);

            StringMatch prefixMatch = new StringMatch(StringMatchType.EQUALS,
                    prefixKey);
            MatchPatternWrapper prefixPattern = new MatchPatternWrapper(prefixMatch);
            collector.getRegistry().addRule(prefixPattern);

            instrumenter.commit();
        } catch (ReportingException ex) {
            // The report label is the simple class name followed by suffix.
            ex.logAndReport(logger, getClass().getSimpleName() + suffix);
        }
    }

    /**
     * Binds methods equal to matchValue on the class soapKey to JaxWsInterceptor, adding an exact
     * rule for soapKey to the engine registry before publishing the binding.
     */
    private void registerSpanInterceptor() {
        StringMatch methodMatch = new StringMatch(StringMatchType.EQUALS,
                WebServicesInstrumentation2.matchValue);
        ClassPatternMatcher matcher = new ClassPatternMatcher(soapKey, methodMatch);
        InterceptorBinding2 binding = new InterceptorBinding2(matcher,
                JaxWsInterceptor.class);

        StringMatch classMatch = new StringMatch(StringMatchType.EQUALS, soapKey);
        MatchPatternWrapper pattern = new MatchPatternWrapper(classMatch);
        collector.getRegistry().addRule(pattern);

        instrumenter.publishRule(binding);
    }

    /**
     * Follows the registerSpanInterceptor pattern twice, for spanKey and then traceKey; both use
     * the same method match and are bound to WebServiceInterceptor2.
     */
    private void registerTraceInterceptors() {
        StringMatch spanMethodMatch = new StringMatch(StringMatchType.EQUALS,
                WebServicesInstrumentation2.matchValue);
        ClassPatternMatcher spanMatcher = new ClassPatternMatcher(spanKey, spanMethodMatch);
        InterceptorBinding2 spanBinding = new InterceptorBinding2(spanMatcher,
                WebServiceInterceptor2.class);

        StringMatch spanClassMatch = new StringMatch(StringMatchType.EQUALS, spanKey);
        MatchPatternWrapper spanPattern = new MatchPatternWrapper(spanClassMatch);
        collector.getRegistry().addRule(spanPattern);

        instrumenter.publishRule(spanBinding);

        StringMatch traceMethodMatch = new StringMatch(StringMatchType.EQUALS,
                WebServicesInstrumentation2.matchValue);
        ClassPatternMatcher traceMatcher = new ClassPatternMatcher(traceKey,
                traceMethodMatch);
        InterceptorBinding2 traceBinding = new InterceptorBinding2(traceMatcher,
                WebServiceInterceptor2.class);

        StringMatch traceClassMatch = new StringMatch(StringMatchType.EQUALS,
                traceKey);
        MatchPatternWrapper tracePattern = new MatchPatternWrapper(traceClassMatch);
        collector.getRegistry().addRule(tracePattern);

        instrumenter.publishRule(traceBinding);
    }

    /**
     * Engine whose registry receives the class rules; it is set in the constructor and also passed
     * to instrumenter.
     */
    private BciEngine collector = null;
    private InterceptorManager instrumenter;
    private static final String suffix;
    public static final String matchValue;
    public static final String traceKey;
    public static final String soapKey;
    public static final String spanKey;
    public static final String prefixKey;
    public static final String suffixKey;
    private static final Logger logger;

    /**
     * A single-character input is XORed with 2 before decode; longer or empty inputs pass through.
     */
    private static char[] prepareChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] = ((char) (chars[0] ^ 0x2));
        return chars;
    }

    // Restores an obfuscated string by XOR with a repeating five-character key.
    private static String decode(char[] input) {
        int length = input.length;
        for (int index = 0; (length = length) > index; ++index) {
            char current = input[index];
            int key;
            // Keys cycle 94, 63, 94, 2, 2 by index % 5, so index 7 uses 94.
            switch (index % 5) {
            case 0:
                key = 94;
                break;
            case 1:
                key = 63;
                break;
            case 2:
                key = 94;
                break;
            case 3:
                key = 2;
                break;
            default:
                key = 2;
            }

            input[index] = ((char) (current ^ key));
        }

        return new String(input).intern();
    }

    static {
        suffix = decode(prepareChars(""));
        matchValue = decode(prepareChars(""));
        traceKey = decode(prepareChars(""));
        soapKey = decode(prepareChars(""));
        spanKey = decode(prepareChars(""));
        prefixKey = decode(prepareChars(""));
        suffixKey = decode(prepareChars(""));
        logger = Logger.getLogger(decode(prepareChars("")));
    }
}
