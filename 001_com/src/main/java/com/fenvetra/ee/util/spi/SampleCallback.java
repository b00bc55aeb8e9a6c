/*
 * Receives a sample as blocked, waited and CPU time values.
 */
package com.fenvetra.ee.util.spi;

public interface SampleCallback {
    public void onSample(long blockedTime, long waitedTime, long cpuTime);
}
