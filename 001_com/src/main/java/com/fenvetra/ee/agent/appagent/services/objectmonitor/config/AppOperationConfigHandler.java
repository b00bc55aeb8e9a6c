/*
 * Carries application-operation state in each request/response exchange. populateRequest writes
 * the last known operation id and the owner's operation status into the outgoing context.
 * applyResponse hands newly defined operations and cancellation ids to the owning MemoryMonitor,
 * then stores the context's last operation id for the next request.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import com.fenvetra.ee.rest.controller.request.AppAgentOperationInfo;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.MemoryMonitor;

import java.util.Collection;

public class AppOperationConfigHandler implements AgentComponent {
    private MemoryMonitor owner;
    /**
     * Starts at -1, the same value populateRequest sends on a reset, until applyResponse first
     * stores a real id.
     */
    private long lastOperationId = -1;

    public AppOperationConfigHandler(MemoryMonitor owner) {
        this.owner = owner;
    }

    public void populateRequest(RequestContext context) {
        // On a reset the id sent is -1 and not the stored one. While CacheConfigRegistry.debugFlag
        // is 0, the method returns early and no operation status is attached.
        if (context.isReset()) {
            context.setLastOperationId(-1L);
            if (CacheConfigRegistry.debugFlag == 0) {
                return;
            }
        }
        context.setLastOperationId(lastOperationId);
        context.setOperationStatus(owner.getOperationStatus());
    }

    public void applyResponse(RequestContext context) {
        AppAgentOperationInfo operationsInfo = context.getAppAgentOperationInfo();
        if (null != operationsInfo) {
            Collection definitions = operationsInfo.getNewOperations();
            Collection statusRequests = operationsInfo.getCancelOperationIds();

            // Both collections must be non-null whenever operationsInfo is present, because size()
            // is called on them without a null check. Empty collections are not passed to the
            // owner.
            if (definitions.size() > 0) {
                owner.addOperations(definitions);
            }

            if (statusRequests.size() > 0) {
                owner.cancelOperations(statusRequests);
            }
        }
        // Runs even when the response carried no operation info, so the stored id always follows
        // the context after each response.
        lastOperationId = context.getLastOperationId();
    }
}
