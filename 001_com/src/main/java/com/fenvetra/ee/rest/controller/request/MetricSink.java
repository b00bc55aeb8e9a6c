package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.util.spi.ResultInfo;

/**
 * The common surface of the requests the agent sends: sending, outcome, identity and the piggy-backed answer.
 */
public interface MetricSink {
    ResponsePiggyBackObject getResponsePiggyBack();
    boolean hasConfigChanges();
    String getRequestName();
    boolean isSuccess();
    ResultInfo execute();
    String getRequestId();
    long getDuration();
    void setNodeId(String name);
    String getErrorMessage();
    StringBuilder buildErrorTrace(Throwable e);
    String describe();
}
