package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.util.spi.ResultInfo;

/**
 * The common surface of the requests the agent sends: sending, outcome, identity and the piggy-backed answer.
 */
public interface MetricSink {
    ResponsePiggyBackObject getResponsePiggyBack();
    boolean isEmpty();
    String getRequestName();
    boolean isEnabled();
    ResultInfo createContext();
    String getRequestId();
    long getDuration();
    void setRequestName(String name);
    String getMessage();
    StringBuilder buildErrorTrace(Throwable e);
}
