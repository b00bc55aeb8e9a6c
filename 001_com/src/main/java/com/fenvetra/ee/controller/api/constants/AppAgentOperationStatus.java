/*
 * Two outcomes, failed and successful, for an app agent operation.
 */
package com.fenvetra.ee.controller.api.constants;

public enum AppAgentOperationStatus
{
    FAILED,
    SUCCESSFUL;
}
