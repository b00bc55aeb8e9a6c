/*
 * Five ratings of how a request went, from normal to stalled or failed.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum RequestUserExperience
{
    STALL,
    NORMAL,
    ERROR,
    VERY_SLOW,
    SLOW;
}
