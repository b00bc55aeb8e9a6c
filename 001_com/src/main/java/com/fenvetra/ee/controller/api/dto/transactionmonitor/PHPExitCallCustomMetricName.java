/*
 * Enum declaring no constants, so values() returns an empty array.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum PHPExitCallCustomMetricName
{
    ;
}
