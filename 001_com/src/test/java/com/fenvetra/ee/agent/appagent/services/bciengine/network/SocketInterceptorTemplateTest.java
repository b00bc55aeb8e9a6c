/*
 * Registers a socket write template under an id and opens a call through the inline delegator. It
 * checks that creating a read template leaves the open call's length in place, and that ending the
 * call clears it back to zero.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.network;

import static org.junit.Assert.assertEquals;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InlineInterceptorDelegator;

import org.junit.Test;

public class SocketInterceptorTemplateTest {

    private static final int WRITE_ID = 9101;

    @Test
    public void aCallsStateOutlivesTheCreationOfAnotherInterceptor() {
        InlineInterceptorDelegator.registerInterceptor(WRITE_ID, new SocketOutputStreamWriteInterceptorTemplate());
        // Buffer, offset 0 and length 5; getarg2 reports the third of these, 5.
        Object[] args = {new byte[16], 0, 5};
        InlineInterceptorDelegator.methodStart(0, WRITE_ID, null, "", "", args, null);
        new SocketInputStreamReadInterceptorTemplate();
        assertEquals("length of the open call", 5, SocketOutputStreamWriteInterceptorTemplate.getarg2());
        InlineInterceptorDelegator.methodEnd(0, WRITE_ID, null, "", "", args, null, null, null);
        assertEquals("no call open after its end", 0, SocketOutputStreamWriteInterceptorTemplate.getarg2());
    }
}
