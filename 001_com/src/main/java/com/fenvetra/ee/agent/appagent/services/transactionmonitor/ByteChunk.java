/*
 * Pairs a fixed-size byte buffer with a separate count of bytes in use, which starts at 0.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class ByteChunk {
    byte[] data;
    int length;
    public ByteChunk(int size){ data= new byte[size];
    }
    
}
