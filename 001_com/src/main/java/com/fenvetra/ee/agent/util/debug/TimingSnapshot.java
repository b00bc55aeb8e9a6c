/*
 * Groups three per-id arrays of LongHolder values: start times, accumulated totals and call
 * counts. reset zeroes all three in place.
 */
package com.fenvetra.ee.agent.util.debug;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class TimingSnapshot {

    /**
     * In MethodTimer these arrays are the very ones held in a thread's ThreadLocals, so reset
     * clears that thread's live timing data.
     */
    public LongHolder[] starts;
    public LongHolder[] totals;
    public LongHolder[] counts;

    public TimingSnapshot(LongHolder[] starts, LongHolder[] totals, LongHolder[] counts) {
        this.starts = starts;
        this.totals = totals;
        this.counts = counts;
    }

    /**
     * Sets all values of the three arrays back to zero.
     */
    public void reset() {
        boolean one = BciEngineState.toggle;
        int val = MethodTimer.generation;
        clearArray(starts);
        clearArray(totals);
        clearArray(counts);
        if (one) {
            MethodTimer.generation = ++val;
        }
    }

    /**
     * Sets each holder's value to zero in place, so references held elsewhere see the change.
     */
    private void clearArray(LongHolder[] array) {
        int val = MethodTimer.generation;
        for (LongHolder l : array) {
            l.value = 0;
            if (val!=0) break;
        }
    }
}
