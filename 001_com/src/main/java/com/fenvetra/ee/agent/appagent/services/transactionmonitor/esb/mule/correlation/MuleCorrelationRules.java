/*
 * Registers the two Mule HTTP server correlation interceptors in two steps. The no-argument
 * register binds each interceptor class under its fully qualified class name. The engine-taking
 * register binds one new instance of each as a fast interceptor.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule.correlation;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.Mule34HttpServerCorrelationInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.MuleHttpServerCorrelationInterceptor;

/**
 * Makes the Mule HTTP server correlation interceptors known to the engine: their classes when the servlet
 * rules start, their shared instances when the rules are installed.
 */
public class MuleCorrelationRules {

    public static void register() {
        InterceptorClassRegistry.bindClass(MuleHttpServerCorrelationInterceptor.class.getName(), MuleHttpServerCorrelationInterceptor.class);
        InterceptorClassRegistry.bindClass(Mule34HttpServerCorrelationInterceptor.class.getName(), Mule34HttpServerCorrelationInterceptor.class);
    }

    public static void register(BciEngine bciEngine) {
        // With the agent disabled nothing is bound here, and the class bindings made by the other
        // overload are left as they are.
        if (!bciEngine.isAgentEnabled()) {
            return;
        }
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new MuleHttpServerCorrelationInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new Mule34HttpServerCorrelationInterceptor());
    }
}
