/*
 * Declares no members; implementing it adds no methods to a class.
 */
package com.fenvetra.ee.controller.api.constants;

public interface J2EEServerMetrics
{
}
