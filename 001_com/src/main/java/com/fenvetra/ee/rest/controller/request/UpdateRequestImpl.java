/*
 * Implements the snapshot upload by storing each collection in the inherited params map under its
 * own key. It can be built from an address to send to, from a result info, or from an incoming
 * servlet request; the latter two pass straight to the base class, whose declared exceptions they
 * rethrow.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import javax.servlet.http.HttpServletRequest;

import java.util.Collection;

/**
 * Uploads process snapshots and request segments.
 */
public class UpdateRequestImpl extends BaseRequest implements SnapshotUploadRequest {
    /**
     * Parameter keys the two setters write to; anything reading these params back must use the
     * same names.
     */
    private static final String PROCESS_SNAPSHOTS = "processSnapshots", REQUEST_SEGMENTS = "requestSegments";

    public UpdateRequestImpl(AgentLogger logger, String host, int port, String path) {
        super(host, port, path, logger);
    }

    public UpdateRequestImpl(ResultInfo resultInfo, AgentLogger logger) throws RestException {
        super(resultInfo, logger);
    }

    public UpdateRequestImpl(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
        super(request, logger);
    }

    @Override
    protected String getType() {
        return getClass().getSimpleName();
    }

    public void setProcessSnapshots(Collection<ProcessSnapshotData> snapshotList) {
        params.put(PROCESS_SNAPSHOTS, snapshotList);
    }

    public void setRequestSegments(Collection<RequestSegmentData> segmentList) {
        params.put(REQUEST_SEGMENTS, segmentList);
    }
}
