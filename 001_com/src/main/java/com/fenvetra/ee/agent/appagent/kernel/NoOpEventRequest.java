package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.events.AgentEventData;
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

    public boolean isEmpty()
    {
        return false;
    }

    public <T extends AgentEventData> void setEvents(List<T> events) {
    }

    public void setTimestamp(Date timestamp) {
    }

    public String getRequestName()
    {
        return null;
    }

    public boolean isEnabled()
    {
        return false;
    }

    public ResultInfo createContext()
    {
        return new NullHttpClientInfo();
    }

    public String getRequestId() {
        return null;
    }

    public long getDuration() {
        return 0L;
    }

    public void setRequestName(String name) {
    }
    
    public String getMessage()
    {
        return null;
    }

    public StringBuilder buildErrorTrace(Throwable e)
    {
        return null;
    }
}
