/*
 * Holder for a list of TransientEventData attached to a response. When no list was set, or null
 * was set, the getter returns CollectionUtils2's empty list in place of null, so callers can
 * iterate over the result without checking it first.
 */
package com.fenvetra.ee.events;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.List;

public class ResponsePiggyBackObject implements SingularitySerializable
{
	private static final long serialVersionUID = 1L;
	private List<TransientEventData> sessions;
    
    
    public void setTransientOperationSessions(List<TransientEventData> sessions)
    {
        this.sessions = sessions;
    }
    
    public List<TransientEventData> getTransientOperationSessions()
    {
        // A stored empty list is returned as it is; only null is replaced.
        return sessions == null ? CollectionUtils2.<TransientEventData>emptyListOf() : sessions;
    }
    
    
}
