package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.util.spi.ResultInfo;
import java.util.Collection;

/**
 * A request that uploads process snapshots and request segments.
 */
public interface ControllerRequest {
    String getErrorMessage();
    boolean isSuccess();
    String getMessage();
    StringBuilder describeError(Throwable e);
    ResponsePiggyBackObject getResponseData();
    ResultInfo createSettings();
    String getRequestId();
    boolean isAvailable();
    long getTimeout();
    void setNodeId(String id);
    void onProcessSnapshots(Collection<ProcessSnapshotData> snapshotList);
    void onRequestSegments(Collection<RequestSegmentData> segmentList);
}
