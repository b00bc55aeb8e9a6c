package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import java.io.Serializable;

/**
 * Will hold the Exit call info 
 *
 */

public class ExitCallRecord  implements Serializable {
    
    private SnapshotExitCall exitCall;
     private long time;
     private CallGraphNode parent;

    // Strings are stored XOR-masked with a five-character key.
    private static final String[] TEXT;

    static {
        String[] encoded = { "", "", "", "" };
        int[] key = { 43, 7, 126, 48, 68 };
        TEXT = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            TEXT[n] = new String(chars).intern();
        }
    }
    
    
    /**
     * @return the exitCall
     */
    public SnapshotExitCall getExitCall() {
        return exitCall;
    }
    /**
     * @param exitCall the exitCall to set
     */
    public void setExitCall(SnapshotExitCall exitCall) {
        this.exitCall = exitCall;
    }
    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }
    /**
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }
    /**
     * @return the parent
     */
    public CallGraphNode getParent() {
        return parent;
    }
    /**
     * @param parent the parent to set
     */
    public void setParent(CallGraphNode parent) {
        this.parent = parent;
    } 
    
    @Override
    public String toString() {
        return TEXT[2] + exitCall + TEXT[1] + time + TEXT[0] + parent + TEXT[3] + super
                        .toString();
    }
    
    
} // end of ExitCallRecord class
