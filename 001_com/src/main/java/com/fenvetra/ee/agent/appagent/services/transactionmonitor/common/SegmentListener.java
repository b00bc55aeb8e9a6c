/*
 * Receiver for request segment data with its context, exposing a readiness check and a flush.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;

public interface SegmentListener
{
    boolean isReady();
    
    void flush();
    
    void onSegment(SegmentContext context, RequestSegmentData segment);
}
