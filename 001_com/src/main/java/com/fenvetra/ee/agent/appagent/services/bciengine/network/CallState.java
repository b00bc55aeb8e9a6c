/*
 * Per-call record for one intercepted invocation, built from its (buffer, offset, length)
 * arguments. ThreadStateInterceptor pushes one per call, and the templates read and write its
 * timing, result and transaction fields.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import com.fenvetra.ee.agent.appagent.boot.transactionmonitor.IBootTransactionContext;

class CallState
{
    final ThreadStateInterceptor owner;
    long startTime;
    long returnValue;
    int length;
    int offset;
    byte[] buffer;
    IBootTransactionContext transactionContext;
    
    // args are the intercepted call's (buffer, offset, length)
    CallState(ThreadStateInterceptor owner, Object[] args) {
    	this.owner = owner;
        this.buffer = (byte[])((byte[])args[0]);
        this.offset = ((Integer)args[1]).intValue();
        this.length = ((Integer)args[2]).intValue();        
    }
}
