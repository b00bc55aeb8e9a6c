package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

/**
 * Rules of the Scala support that PlayTransactionRules publishes beside its own: the Play request entry,
 * the Akka message hand-offs, and the reflective bridge that carries the correlation tag.
 */
public class CallStackSnapshot {
    // class and method names of the instrumented Play / Akka classes (hidden strings)
    private static final String[] strings = { "", "", "", "", "", "", "", "", "", "" };

    public static void publishServletRules(InterceptorManager manager) {
        publish(manager, strings[0], strings[1], PlayEntryPointInterceptor.class);
    }

    public static void publishExtraRules(InterceptorManager manager) {
        publish(manager, strings[2], strings[3], AkkaMessageDeserializerInterceptor.class);
        InterceptorRegistrar.registerInterceptor(manager, strings[4], strings[5], AkkaLocalActorConsumerInterceptor.class);
        InterceptorRegistrar.registerPositionedInterceptor(manager, strings[6], strings[7], ScalaPositionedInterceptor.class);
    }

    public static void publishWebRules(InterceptorManager manager) {
        publish(manager, strings[8], strings[9], ReflectiveBridgeInterceptor.class);
    }

    private static void publish(InterceptorManager manager, String className, String methodName,
            Class<? extends com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor> interceptor) {
        ClassPatternMatcher matcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName));
        manager.publishRule(new InterceptorBinding2(matcher, interceptor));
    }
}
