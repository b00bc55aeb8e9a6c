/*
 * Holds one call's entry state so the exit template can read what the entry template recorded.
 * methodStart pushes one per call onto a thread-local stack, and methodEnd pops it, which keeps
 * nested calls on a thread apart.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.hotspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.BootHotspotData;
import com.fenvetra.ee.agent.appagent.boot.hotspot.INonBootThreadCPUGetter;

class HotspotStackState {
    BootHotspotData bootData;
    int[] runData;
    short[] stack;
    int stackPtr;
    int startTime;
    INonBootThreadCPUGetter cpuGetter;
    long txnStartTime;
    final HotspotInlineTransformerTemplate template;

    boolean collectCPU;

    HotspotStackState(final HotspotInlineTransformerTemplate template) {
        this.template = template;
    }
}
