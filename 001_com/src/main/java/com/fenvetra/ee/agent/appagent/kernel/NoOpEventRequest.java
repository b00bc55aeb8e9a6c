/*
 * Provides the DeleteRequest that DelegatingRequestFactory falls back on. Event and timestamp
 * setters discard their input, getters return null, false or 0, and execute does no I/O but
 * returns a fresh NullHttpClientInfo.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.events.BTEventData;
import com.fenvetra.ee.events.MachineEventData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Date;
import java.util.List;

public class NoOpEventRequest
        implements DeleteRequest
{
    public ResponsePiggyBackObject getResponsePiggyBack()
    {
        return null;
    }

    public boolean hasConfigChanges()
    {
        return false;
    }

    /**
     * Events passed here are dropped, so nothing accumulates between calls.
     */
    public void addAgentEvents(List<AgentEventData> events) {
    }

    public void addBtEvents(List<BTEventData> events) {
    }

    public void addMachineEvents(List<MachineEventData> events) {
    }

    public void setTimestamp(Date timestamp) {
    }

    public String getRequestName()
    {
        return null;
    }

    public boolean isSuccess()
    {
        // Always false, so callers treat every execute as a failed request.
        return false;
    }

    public ResultInfo execute()
    {
        // A new result object is created for each call; no state is kept.
        return new NullHttpClientInfo();
    }

    public String getRequestId() {
        return null;
    }

    public long getDuration() {
        return 0L;
    }

    public void setNodeId(String name) {
    }
    
    public String getErrorMessage()
    {
        return null;
    }

    public StringBuilder buildErrorTrace(Throwable e)
    {
        return null;
    }

    public String describe()
    {
        return null;
    }
}
