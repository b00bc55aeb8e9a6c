/*
 * Contract for runbook handlers: expose a context and execute an operation into a result.
 */
package com.fenvetra.ee.agent.runbook;

import com.fenvetra.controller.api.dto.AppAgentOperation;

public interface RunbookHandler {

  RunbookContext getContext();

  RunbookResult execute(AppAgentOperation handle);

}
