/*
 * Empty marker type that each handler exposes through getContext; it declares no members.
 */
package com.fenvetra.ee.agent.runbook;

public interface RunbookContext {
}
