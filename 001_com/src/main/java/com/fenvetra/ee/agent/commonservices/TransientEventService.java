/*
 * Contract for a service of one SESSION_TYPE that starts and ends sessions by id and reports its
 * current session and whether it is active. It looks up transient event data by TransientEvent
 * key, singly or as a set, and processes keys together with an EventCallback.
 */
package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.controller.api.constants.TransientOperationConstants.SESSION_TYPE;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.events.TransientEvent;

import java.util.Set;

public interface TransientEventService {
    public SESSION_TYPE getSessionType();
    
    public Set<TransientEventData> getTransientEvents(Set<TransientEvent> events);

    public TransientEventData getTransientEvent(TransientEvent eventKey);

    public void processEvents(Set<TransientEvent> keys, EventCallback callback);

    public void processEvent(TransientEvent key, EventCallback callback);

    public void startSession(String sessionId);

    public void endSession(String sesionId);

    public String getSessionId();

    public boolean isActive();
    
}
