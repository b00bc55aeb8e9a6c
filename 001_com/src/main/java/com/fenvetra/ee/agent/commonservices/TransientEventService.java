package com.fenvetra.ee.agent.commonservices;

import com.fenvetra.ee.controller.api.constants.TransientOperationConstants.SESSION_TYPE;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.events.TransientEventKey;

import java.util.Set;

public interface TransientEventService {
    public SESSION_TYPE getSessionType();
    
    public Set<TransientEventData> getTransientEvents(Set<TransientEventKey> events);

    public TransientEventData getTransientEvent(TransientEventKey eventKey);

    public void processEvents(Set<TransientEventKey> keys, EventCallback callback);

    public void processEvent(TransientEventKey key, EventCallback callback);

    public void startSession(String sessionId);

    public void endSession(String sesionId);

    public String getSessionId();

    public boolean isActive();
    
}
