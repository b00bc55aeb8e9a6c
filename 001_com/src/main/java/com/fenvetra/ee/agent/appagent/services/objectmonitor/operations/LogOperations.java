package com.fenvetra.ee.agent.appagent.services.objectmonitor.operations;

import com.fenvetra.controller.api.dto.AppAgentOperation;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;

import java.util.Map;

/**
 * The log operations the controller asks for: one log upload (with an optional temporary logger level) at a time.
 */
public interface LogOperations {
    public boolean startUpload(AppAgentOperation appAgentOperation);

    /**
     * Ends the current upload operation if it has this id, giving its logger back its level.
     */
    public void cancelUpload(long operationId);

    public Map<Long, AppAgentOperationStatus> getOperationStatuses();
}
