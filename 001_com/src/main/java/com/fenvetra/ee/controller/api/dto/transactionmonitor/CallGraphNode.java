package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A node of the call graph: the request segment, its exit calls and its child nodes.
 */
public class CallGraphNode  implements Serializable {
    	
    private RequestSegmentData segmentData;
    private ExitCallRecord[] exitCalls; 
    private CallGraphNode[] children;

    private long timestamp;

    // Strings are stored XOR-masked with a five-character key.
    private static final String[] TEXT;

    static {
        String[] encoded = { "", "", "", "", "" };
        int[] key = { 50, 95, 60, 99, 76 };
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
     * @return the segmentData
     */
    public RequestSegmentData getSegmentData() {
        return segmentData;
    }
    /**
     * @param segmentData the segmentData to set
     */
    public void setSegmentData(RequestSegmentData segmentData) {
        this.segmentData = segmentData;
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
    /**
     * @return the children
     */
    public CallGraphNode[] getChildren() {
        return children;
    }
    /**
     * @param children the children to set
     */
    public void setChildren(CallGraphNode[] children) {
        this.children = children;
    }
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
    
    @Override
    public String toString() {
        return TEXT[1] + segmentData + TEXT[0] + Arrays.toString(exitCalls) + TEXT[3] + Arrays
                        .toString(children) + TEXT[4] + timestamp + TEXT[2] + super.toString();
    }
} // end of CallGraphNode class
