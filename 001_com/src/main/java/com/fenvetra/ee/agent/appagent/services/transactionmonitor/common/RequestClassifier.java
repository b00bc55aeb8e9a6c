/*
 * An agent component that tells, through isApplicable, whether it handles a RequestContext and,
 * through classify, turns one into an ExitCallResult.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.rest.controller.request.RequestContext;

public interface RequestClassifier extends AgentComponent {
    boolean isApplicable(RequestContext requestContext);
    ExitCallResult classify(RequestContext requestContext);

    String getName();
}
