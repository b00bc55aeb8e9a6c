package com.fenvetra.ee;

import com.fenvetra.controller.api.dto.SystemAgentOperation;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;

import java.util.List;
import java.util.Map;

/**
 * The system operations the controller asks the agent to run, and the status of each per application.
 */
public interface OperationStatusProvider {
	List<SystemAgentOperation> getSystemOperations();

	Map<Long, AppAgentOperationStatus> getAppStatuses();
}
