package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.controller.api.constants.TransientOperationConstants.SESSION_TYPE;
import com.fenvetra.ee.events.TransientEventData;

import java.util.Set;

/**
 * Receives the results of transient events that a session handler processed asynchronously.
 */
public interface EventCallback {
    void onSessionEvents(SESSION_TYPE sessionType, Set<TransientEventData> eventData);
}
