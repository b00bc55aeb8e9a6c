/*
 * Whether a parameter must be absent, must be present, or must have a matching value.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet;

public enum ParameterMatchType
{
    CHECK_FOR_NON_EXISTENCE,
    CHECK_FOR_EXISTENCE,
    COMPARE_VALUE;
}
