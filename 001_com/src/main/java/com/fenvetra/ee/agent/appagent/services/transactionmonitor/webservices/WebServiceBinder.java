/*
 * Installs bytecode interception for two web-service interceptor classes. register first binds
 * SunJerseyWebServiceInterceptor and JerseyRequestInterceptor by class name in
 * InterceptorClassRegistry. It then calls registerRules, which opens a batch on an
 * InterceptorManager, publishes one class-match rule per interceptor and commits the batch. The
 * match keys, the shared match value, the logger name and the failure message are decoded once in
 * the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class WebServiceBinder {

    private static final Logger log;

    private static final String failureMessage;

    public static final String responseKey;


    public static final String requestKey;


    public static final String matchValue;

    static {
        String string = "";
        matchValue = decode(toChars(string));
        String string2 = "";
        requestKey = decode(toChars(string2));
        String string3 = "";
        responseKey = decode(toChars(string3));
        String string4 = "";
        log = Logger.getLogger(decode(toChars(string4)));
        String string5 = "";
        failureMessage = decode(toChars(string5));
    }


    /**
     * Collects the rules published between begin and commit; each binder builds its own, with this
     * class's logger and the engine passed to the constructor.
     */
    private final InterceptorManager matchRegistry;

    public WebServiceBinder(BciEngine bciEngine) {
        matchRegistry = new InterceptorManager(log, bciEngine);
    }

    /**
     * Binds both interceptor classes under their fully qualified names before registerRules
     * publishes the rules that refer to those same classes.
     */
    public void register() {
        InterceptorClassRegistry.bindClass(SunJerseyWebServiceInterceptor.class.getName(), SunJerseyWebServiceInterceptor.class);
        InterceptorClassRegistry.bindClass
                (JerseyRequestInterceptor.class.getName(), JerseyRequestInterceptor.class);
        registerRules();

    }

    private void registerRules() {
        // Opens the batch that the publishRule calls below add to and that commit closes; begin
        // must come before any publishRule.
        matchRegistry.begin();

        // An EQUALS match of matchValue against requestKey selects JerseyRequestInterceptor.
        ClassPatternMatcher matcher = new ClassPatternMatcher(WebServiceBinder.requestKey, new StringMatch(StringMatchType.EQUALS, matchValue));
        InterceptorBinding2 binding = new InterceptorBinding2(matcher, JerseyRequestInterceptor.class);
        matchRegistry.publishRule(binding);

        // The same match value tested against responseKey selects SunJerseyWebServiceInterceptor.
        ClassPatternMatcher responseMatcher = new ClassPatternMatcher(responseKey, new StringMatch(StringMatchType.EQUALS, matchValue));
        InterceptorBinding2 responseBinding = new InterceptorBinding2(responseMatcher, SunJerseyWebServiceInterceptor.class);
        matchRegistry.publishRule(responseBinding);

        // A failed commit is logged and reported with failureMessage instead of being thrown, so
        // register returns normally even when commit fails.
        try {
            matchRegistry.commit();
        } catch (ReportingException ex) {
            ex.logAndReport(log, failureMessage);
        }
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x53;
        return chars;
    }

    /**
     * XORs each character in place with a key picked by index modulo 5 and interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
