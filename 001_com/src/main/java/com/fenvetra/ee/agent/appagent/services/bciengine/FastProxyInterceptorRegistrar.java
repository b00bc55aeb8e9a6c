/*
 * Binds one SpringAmqpConsumerInterceptor instance into FastInterceptorClassRegistry when the
 * class is initialized, and registers an instrumentation rule for it on request. register(engine)
 * creates a new InterceptorManager for the engine and opens a batch with begin. It then publishes
 * one binding that pairs a ClassPatternMatcher (built from nameKey and an EQUALS match on
 * valueKey) with the SpringAmqpConsumerInterceptor class, and commits. A failed commit is logged
 * and reported rather than thrown, so callers never see it. The watcher field keeps only the
 * manager created by the most recent call.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class FastProxyInterceptorRegistrar {
    private static final String errorContext=decode(toChars(""));

    private static final Logger logger;
    private InterceptorManager watcher;
    public static final String nameKey;
    private static final String valueKey;
    public static int registrationCount=0;

    static {
        nameKey = decode(toChars(""));
        valueKey = decode(toChars(""));
        logger = Logger.getLogger(decode(toChars("")));
        // Runs once, at class initialization, so the instance is bound before register can first
        // be called.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new SpringAmqpConsumerInterceptor());
    }




    public void register(BciEngine engine) {
        int count = registrationCount;
        this.watcher = new InterceptorManager(logger,engine);
        // begin must come before publishRule, because commit applies only the rules published
        // since the batch was opened.
        this.watcher.begin();
        ClassPatternMatcher matcher = new ClassPatternMatcher(nameKey,new StringMatch(StringMatchType.EQUALS,valueKey));
        InterceptorBinding2 binding = new InterceptorBinding2(matcher,SpringAmqpConsumerInterceptor.class);
        this.watcher.publishRule(binding);
        try {
            this.watcher.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + errorContext);
        }

        boolean flag = count != 0;
        if (flag) {
            BciEngineState.flag = !BciEngineState.flag;
        }

    }

    //<editor-fold desc="some crypt functions">
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 88);
        }
        return chars;
    }

    private static String decode(char[] chars) {

        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\u0012' : (i % 5 == 1 ? '5' : (i % 5 == 2 ? 'J' :
                    (i % 5 == 3 ? 'C' : 'X')))));
        }

        return (new String(chars)).intern();
    }
    //</editor-fold>
}
