/*
 * Connects SOAP request reading to the service-monitor flow. createCallContext supplies a
 * SoapRequestDataReader for the call's environment. resolveExitPoint wraps the environment and a
 * given context in a WebServiceCallInterceptor. The name and description are fixed once in the
 * static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;

public class WebServiceInterceptor2 extends AbstractServiceMonitor {

    private static final String interceptorName;

    private static final String interceptorDescription;



    static{
        interceptorName = "";

        interceptorDescription = "";

    }

    @Override
    protected CallContext createCallContext(MethodExecutionEnvironment env) {
        return new SoapRequestDataReader(env);
    }

    @Override
    protected ExitPointProvider resolveExitPoint(MethodExecutionEnvironment env, CallContext context) {
        return new WebServiceCallInterceptor(env, context);
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return interceptorDescription;

    }
}
