package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.rest.controller.request.RequestContext;

/**
 * Takes part in the configuration exchange with the controller: adds its part to the request and reads its
 * part of the response.
 */
public interface AgentComponent {
    public void populateRequest(RequestContext context);

    public void applyResponse(RequestContext context);
}
