package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * Records named events and durations
 */
public interface EventRecorder {
    
    /**
     * Records a duration between two times
     */
    public void recordDuration(String name, long startTime, long endTime);
    
    /**
     * Records an event without duration
     * @param name Event name
     */
    public void recordEvent(String name);
}
