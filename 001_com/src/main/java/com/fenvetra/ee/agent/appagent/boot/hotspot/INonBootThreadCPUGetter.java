package com.fenvetra.ee.agent.appagent.boot.hotspot;

/**
 * Gives the CPU time of the current thread; supplied by the agent to the boot class path code.
 */
public interface INonBootThreadCPUGetter {
    long getCPUTimeForCurrentThread();
}
