/*
 * Sets up bytecode interception for web service classes in two stages. The constructor binds
 * interceptor classes by name, starts a named servlet call on the snapshot service and builds the
 * InterceptorManager. start then publishes three class-match rules inside one begin and commit
 * batch on that manager, so start must follow construction. Each rule pairs a ClassPatternMatcher
 * using an exact-equals StringMatch on a static string with the interceptor class to apply. A
 * ReportingException from any step is logged and reported, and commit is then skipped.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServiceInterceptorRegistrar2 {
    private static final Logger LOG;

    public static final String servletKey;
    public static final String jaxrpcKey;
    public static final String handlerKey;
    public static final String handlerValue;
    public static final String jaxrpcValue;
    public static final String firstRuleKey;
    public static final String firstRuleValue;

    /**
     * The same engine is handed to the InterceptorManager created in the constructor.
     */
    private BciEngine sourceProvider;
    private InterceptorManager interceptorRegistrar;

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[2];
        firstRuleValue = decode(prepare(""));
        jaxrpcValue = decode(prepare(""));
        handlerKey = decode(prepare(""));
        jaxrpcKey = decode(prepare(""));
        firstRuleKey = decode(prepare(""));
        handlerValue = decode(prepare(""));
        servletKey = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        lookupStrings = strings;
        LOG = Logger.getLogger(decode(prepare("")));
    }

    public WebServiceInterceptorRegistrar2(BciEngine sourceProvider,
            SnapshotService snapshotService) {
        // The counter is read once before any other work, and the toggle at the end of the
        // constructor depends only on this snapshot.
        int counter = AxisServiceInterceptor.counter;
        this.sourceProvider = sourceProvider;
        interceptorRegistrar = new InterceptorManager(LOG, sourceProvider);

        // Registers the named call with CallType.SERVLET during construction, so it happens even
        // if start is never called.
        snapshotService.startNamedCall(servletKey, CallType.SERVLET,
                lookupStrings[0]);

        // Binding by class name lets later lookups by that name string find the class; the rules
        // published in start refer to classes bound here or in registerFirstRule.
        InterceptorClassRegistry.bindClass(
                WebServiceInterceptor.class.getName(),
                WebServiceInterceptor.class);
        InterceptorClassRegistry.bindClass(
                AxisServiceInterceptor.class.getName(),
                AxisServiceInterceptor.class);

        // A nonzero counter flips the shared BciEngineState.toggled flag, so two registrars built
        // while the counter is nonzero leave the flag where it started.
        if (counter != 0) {
            BciEngineState.toggled = !BciEngineState.toggled;
        }
    }

    public void start() {
        try {
            // begin opens a batch; the three rules are published in this order and applied
            // together only by commit.
            interceptorRegistrar.begin();

            registerHandlerRule();

            registerJaxrpcRule();

            registerFirstRule();

            interceptorRegistrar.commit();
        } catch (ReportingException e) {
            // The reported message is the simple class name followed by lookupStrings[1].
            e.logAndReport(LOG, this.getClass().getSimpleName() + lookupStrings[1]);
        }
    }

    private void registerFirstRule() {
        // JaxrpcServiceHandler is bound here rather than in the constructor, so its name binding
        // exists only after start reaches this step.
        InterceptorClassRegistry.bindClass(
                JaxrpcServiceHandler.class.getName(),
                JaxrpcServiceHandler.class);

        ClassPatternMatcher classMatcher2 = new ClassPatternMatcher(
                firstRuleKey, new StringMatch(StringMatchType.EQUALS,
                firstRuleValue));
        InterceptorBinding2 rule2 = new InterceptorBinding2(classMatcher2,
                JaxrpcServiceHandler.class);
        interceptorRegistrar.publishRule(rule2);

    }

    /**
     * Pairs handlerKey with jaxrpcValue and applies AxisServiceInterceptor to classes whose key
     * value equals it exactly.
     */
    private void registerJaxrpcRule() {
        ClassPatternMatcher serviceHandlerMatcher = new ClassPatternMatcher(
                handlerKey, new StringMatch(StringMatchType.EQUALS,
                jaxrpcValue));
        InterceptorBinding2 serviceHandlerRule = new InterceptorBinding2(
                serviceHandlerMatcher, AxisServiceInterceptor.class);
        interceptorRegistrar.publishRule(serviceHandlerRule);
    }

    /**
     * Pairs jaxrpcKey with handlerValue, crossed relative to registerJaxrpcRule, and applies
     * WebServiceInterceptor; changing either field affects only the rule that uses it.
     */
    private void registerHandlerRule() {
        ClassPatternMatcher webServiceMatcher = new ClassPatternMatcher(
                jaxrpcKey, new StringMatch(StringMatchType.EQUALS,
                handlerValue));
        InterceptorBinding2 webServiceRule = new InterceptorBinding2(
                webServiceMatcher, WebServiceInterceptor.class);
        interceptorRegistrar.publishRule(webServiceRule);
    }

    /**
     * Flips the single character with a fixed mask only when the input has exactly one character;
     * other lengths pass through unchanged.
     */
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index modulo 5 and interns
     * the result.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
