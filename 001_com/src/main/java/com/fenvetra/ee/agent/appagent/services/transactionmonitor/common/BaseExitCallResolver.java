package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.rest.controller.request.RequestContext;
import org.apache.log4j.Logger;

/**
 * Base of the handlers that resolve backend exit calls from the controller's answer to a request.
 */
public abstract class BaseExitCallResolver implements RequestClassifier
{
    public static boolean flowFlag;

    protected final ExitCallRegistry exitCallRegistry;

    protected BaseExitCallResolver(ExitCallRegistry exitCallRegistry) {
        this.exitCallRegistry = exitCallRegistry;
    }

    protected abstract Logger getLogger();

    public abstract ExitCallResult resolve(RequestContext requestContext);

    public void populateRequest(RequestContext requestContext) {
    }

    public void applyResponse(RequestContext requestContext) {
    }

    public ExitCallResult classify(RequestContext requestContext) {
        applyResponse(requestContext);
        return resolve(requestContext);
    }
}
