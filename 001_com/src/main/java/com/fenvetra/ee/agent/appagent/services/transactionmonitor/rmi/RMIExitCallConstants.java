/*
 * Four constants; ordinals run from 0 (HOST) to 3 (TARGET).
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

public enum RMIExitCallConstants
{
    HOST,
    PORT,
    URL,
    TARGET;
}
