/*
 * Declares a single test deciding whether an agent operation is accepted.
 */
package com.fenvetra.ee.agent.runbook;

import com.fenvetra.controller.api.dto.AppAgentOperation;

public interface RunbookFilter {
  boolean accepts(AppAgentOperation operation);
}
