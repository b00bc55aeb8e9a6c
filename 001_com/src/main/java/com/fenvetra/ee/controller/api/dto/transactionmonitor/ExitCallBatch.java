package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import java.io.Serializable;

/**
 * Will hold array of ExitCallRecord 
 * 
 */
public class ExitCallBatch implements Serializable 
{
    
    private long timestamp;
    private ExitCallRecord[] exitCalls; // array of exitCallRecord
    
    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }
    /**
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    /**
     * @return the exitCalls
     */
    public ExitCallRecord[] getExitCalls() {
        return exitCalls;
    }
    /**
     * @param exitCalls the exitCalls to set
     */
    public void setExitCalls(ExitCallRecord[] exitCalls) {
        this.exitCalls = exitCalls;
    }
} // end of ExitCallBatch class
