/*
 * Lists how a property condition is tested: that the property exists, that its value compares, or
 * that it is absent.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms;

public enum PropertyMatchType
{
    CHECK_FOR_EXISTENCE,
    COMPARE_VALUE,
    CHECK_FOR_NON_EXISTENCE;
}
