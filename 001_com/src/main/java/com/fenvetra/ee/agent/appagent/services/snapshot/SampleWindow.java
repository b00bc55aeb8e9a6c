package com.fenvetra.ee.agent.appagent.services.snapshot;

class SampleWindow {
    long timestamp;

    SampleWindow(long timestamp) {
        this.timestamp = timestamp;
    }


}
