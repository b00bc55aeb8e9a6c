/*
 * Declares the two setters a snapshot upload needs, one for the process snapshots and one for the
 * request segments, both passed as collections.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;

import java.util.Collection;

/**
 * A request that uploads process snapshots and request segments.
 */
public interface SnapshotUploadRequest extends MetricSink {
    void setProcessSnapshots(Collection<ProcessSnapshotData> snapshotList);
    void setRequestSegments(Collection<RequestSegmentData> segmentList);
}
