/*
 * Static boolean flags shared across the agent, false until set.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

public class AgentFlags {
    public static boolean interceptDisabled;
    public static boolean loopGuard;
}
