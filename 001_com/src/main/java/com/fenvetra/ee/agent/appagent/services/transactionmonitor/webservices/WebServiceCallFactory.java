/*
 * Builds a WebServiceCallInfo for an intercepted call: with two or more arguments, the second
 * becomes its source and is parsed immediately; otherwise the descriptor is returned unparsed.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class WebServiceCallFactory implements InterceptorFactory {

    public ServiceDescriptor createDescriptor(Object invokedObject
            , String className
            , String methodName
            , Object[] paramValues) {
        WebServiceCallInfo webServiceCallInfo = new WebServiceCallInfo();
        if (paramValues.length > 1)
        {
            webServiceCallInfo.setSource(paramValues[1]);
            webServiceCallInfo.parse();
        }
        return webServiceCallInfo;
    }

}
