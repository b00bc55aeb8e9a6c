/*
 * Registers the JRMP exit-point interceptor with the BciEngine. registerInterceptor binds an
 * instance into FastInterceptorClassRegistry. install publishes one rule that binds
 * JrmpExitPointInterceptor to classes found by an exact class-name match. It does so through a
 * begin, publishRule, commit sequence on a new InterceptorManager. A failed commit is logged and
 * reported rather than thrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

public class RmiInterceptorRegistrar {

    /**
     * Public, so other code can read it; install passes it as the first argument of its
     * ClassPatternMatcher.
     */
    public final static String interceptorClassName =
            decodeString(
                    "".toCharArray()
            );

    /**
     * 0 is the exact class name to match, 1 is appended to this class's simple name when a commit
     * failure is reported, and 2 is the info message logged when install starts.
     */
    private static final String[] strings =
            {
                    (decodeString("".toCharArray())),
                    (decodeString("".toCharArray())),
                    (decodeString("".toCharArray())),
            };

    public static void registerInterceptor() {
        // Binds a new instance on each call; install names the interceptor only by class, not by
        // this instance.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JrmpExitPointInterceptor());
    }

    public static void install(Logger logger, BciEngine bciEngine) {
        logger.info(strings[2]);

        InterceptorManager interceptorManager =
                new InterceptorManager(logger, bciEngine);
        // The rule is published between begin and commit on this one manager instance.
        interceptorManager.begin();
        StringMatch classNameMatch =
                new StringMatch(StringMatchType.EQUALS, strings[0]);

        ClassPatternMatcher classPatternMatcher =
                new ClassPatternMatcher(interceptorClassName, classNameMatch);
        InterceptorBinding2 interceptorEntry =
                new InterceptorBinding2(classPatternMatcher, JrmpExitPointInterceptor.class);

        interceptorManager.publishRule(interceptorEntry);

        try {
            interceptorManager.commit();
        } catch (ReportingException e) {
            // The exception is reported and swallowed, so install returns normally even when
            // commit fails.
            e.logAndReport(logger, RmiInterceptorRegistrar.class.getSimpleName() + strings[1]);
        }
    }

    // Decodes a string constant with a rotating five-value XOR key.
    private static String decodeString(char[] paramArray) {
        // Unlike the interceptors' versions, this one has no decodeChars pre-step and its loop
        // starts at 0. An empty array simply runs no iterations, and index 6 uses 6 % 5 = 1, which
        // is key 92.
        char k;
        for (int i = 0, l = paramArray.length; i < l; ++i) {
            k = paramArray[i];
            int q = 0;
            switch(i%5) {
                case 0:
                    q = 28;
                    break;
                case 1:
                    q = 92;
                    break;
                case 2:
                    q = 19;
                    break;
                case 3:
                    q = 6;
                    break;
                default:
                    q = 43;
            }
            paramArray[i] = (char) (k ^ q);
        }

        return new String(paramArray).intern();
    }
}
