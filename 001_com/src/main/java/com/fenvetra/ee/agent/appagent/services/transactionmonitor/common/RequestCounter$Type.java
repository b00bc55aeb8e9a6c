/*
 * Lists seven request counter kinds; declaration order fixes each constant's ordinal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public enum RequestCounter$Type
{
    SLOW, STALL, ABANDONED, ERROR, DIAGNOSTIC, THROWABLE, HOTSPOT
}
