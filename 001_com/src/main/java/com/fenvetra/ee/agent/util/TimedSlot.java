/*
 * Records its owning AgentRegistry, a hit count that starts at zero, and the wall-clock time at
 * creation.
 */
package com.fenvetra.ee.agent.util;

class TimedSlot
{
    long startMillis;
    int hits;
    final AgentRegistry owner;


    TimedSlot(AgentRegistry owner)
    {
        this.owner = owner;
        this.startMillis = System.currentTimeMillis();
    }
}
