package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.ReregisterNodeTicket;
import com.fenvetra.ee.util.spi.ResultInfo;

/**
 * A request that moves a node: the re-registration ticket and whether the agent must restart.
 */
public interface ProbeRequest {
    boolean isRestartRequired();
    void markRestartRequired();
    ReregisterNodeTicket getReregisterTicket();
    void setReregisterTicket(ReregisterNodeTicket ticket);
    ResultInfo getRequestPipeline();
}
