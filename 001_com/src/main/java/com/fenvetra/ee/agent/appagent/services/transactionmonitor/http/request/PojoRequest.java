/*
 * Request info for plain-object entry points: initialize delegates to the base and returns this,
 * typed for chaining, and getSimpleName reports the wrapper class's simple name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

public class PojoRequest extends HttpRequestInfo2 {

    @Override
    public PojoRequest initialize(Object wrappedRequest, Object rawRequest, String targetClassName) {
        super.initialize(wrappedRequest,rawRequest, targetClassName);
        return this;
    }

    @Override
    public String getSimpleName() {
        return this.wrapperClass.getSimpleName();
    }

}
