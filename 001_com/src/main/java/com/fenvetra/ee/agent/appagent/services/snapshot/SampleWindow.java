/*
 * Holds one package-visible next-sample time, set from the constructor.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

class SampleWindow {
    long nextSampleTime;

    SampleWindow(long timestamp) {
        this.nextSampleTime = timestamp;
    }


}
