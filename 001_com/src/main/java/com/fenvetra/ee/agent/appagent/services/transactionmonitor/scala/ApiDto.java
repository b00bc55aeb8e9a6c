/*
 * Keeps one fixed list of interceptor classes for the Play, Akka and Scala support and binds it in
 * two passes. initialize registers every class in the class registry under its fully qualified
 * name. resolve runs only when the BCI engine reports the agent enabled. It creates one instance
 * of each class that extends AFastMethodInterceptor and binds it in the fast registry. Any class
 * that fails to instantiate is logged and skipped.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMqConsumerInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.SpringAmqpConsumerInterceptor;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * The interceptor classes of the Play / Scala rules: bound by name when the rules are created, their shared
 * fast instances bound when the rules are registered.
 */
public class ApiDto {
    /**
     * A fixed list of 15 classes that drives both passes in the same order; adding a class here
     * binds it by name and, if it is a fast interceptor, instantiates it.
     */
    private static final List<Class<?>> interceptors = Arrays.<Class<?>>asList(PlayEntryPointInterceptor.class,
            AkkaMessageDeserializerInterceptor.class, AkkaLocalActorConsumerInterceptor.class, ScalaPositionedInterceptor.class,
            ReflectiveBridgeInterceptor.class, SpringAmqpConsumerInterceptor.class, RabbitMqConsumerInterceptor.class,
            Akka210CorrelationInterceptor.class, AkkaRemoteProtocolDecoratorInjector.class, Akka220HeaderPropagationInterceptor.class,
            AkkaMarkerInterceptor.class, Akka220CorrelationCleanupInterceptor.class, ScalaInstrumentationDisablingInterceptor.class,
            PlayFrameworkInterceptor.class, AkkaConsumerInterceptor.class);
    private final Logger log;
    private final BciEngine bciEngine;

    public ApiDto(Logger log, BciEngine bciEngine) {
        this.log = log;
        this.bciEngine = bciEngine;
    }

    public void initialize() {
        for (Class<?> interceptor : interceptors) {
            InterceptorClassRegistry.bindClass(interceptor.getName(), interceptor);
        }
    }

    public void resolve(Logger logger) {
        if (!bciEngine.isAgentEnabled()) {
            return;
        }
        for (Class<?> interceptor : interceptors) {
            // Classes that do not extend AFastMethodInterceptor are bound by name in initialize
            // and nothing more.
            if (!AFastMethodInterceptor.class.isAssignableFrom(interceptor)) {
                continue;
            }
            try {
                // Needs a public no-argument constructor; getConstructor throws otherwise, and the
                // catch below handles it.
                FastInterceptorClassRegistry.bindFastInterceptorInstance((AFastMethodInterceptor) interceptor.getConstructor().newInstance());
            } catch (Exception e) {
                // A failure is logged with the class name and the loop goes on, so one broken
                // class does not stop the rest from binding.
                logger.warn(interceptor.getName(), e);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(interceptors.toString());
        }
    }
}
