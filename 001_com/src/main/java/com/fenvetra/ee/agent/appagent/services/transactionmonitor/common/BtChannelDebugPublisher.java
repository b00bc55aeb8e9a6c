package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugAgentEvent;
import com.fenvetra.ee.rest.controller.request.ActionRequest;

/**
 * Hands the business transaction requests sent to the controller, and its answers, to an attached debugger.
 */
final class BtChannelDebugPublisher
{
    private BtChannelDebugPublisher()
    {
    }

    static void publishRequest(ActionRequest request)
    {
        publish(request);
    }

    static void publishResponse(ActionRequest response)
    {
        publish(response);
    }

    private static void publish(ActionRequest message)
    {
        AgentDebugEventSender.getInstance().onEvent(new AgentDebugAgentEvent(message.getRequestName(), message.describe()));
    }
}
